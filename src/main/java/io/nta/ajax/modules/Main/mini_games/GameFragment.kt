/*
 * Shows one game page inside a WebView. newInstance stores the page URL in the arguments bundle
 * under GAME_URL. onActivityCreated, which runs after onCreateView has set view, reads that URL
 * back, hides the toolbar's right icon, routes the left icon to MainActivity, sets up the WebView
 * and loads the URL.
 */
package io.nta.ajax.modules.Main.mini_games

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import io.ajax.nta.R
import io.ajax.nta.customview.TopbarCustom
import io.ajax.nta.modules.Main.MainActivity

class GameFragment : Fragment() {

    private lateinit var viewModel: GameViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.game_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(GameViewModel::class.java)

        // The fragment must be built through newInstance. Without that argument gameUrl stays
        // null, and the !! at loadUrl throws.
        val gameUrl = arguments?.getString(GAME_URL)
        Log.i("GAME","Game url: $gameUrl")

        view!!.findViewById<TopbarCustom>(R.id.toolbar).showRightIcon(false)

        view!!.findViewById<TopbarCustom>(R.id.toolbar).setDelegate(object : TopbarCustom.ITopbarCustom {
            override fun onClickLeftImage() {
                (activity as MainActivity).couponsClicked()
            }

            override fun onClickRightImage() {
                TODO("Not yet implemented")
            }

            override fun onClickRightTextView() {
                TODO("Not yet implemented")
            }

        })

        val webView = view!!.findViewById<WebView>(R.id.game_view)
        val webSettings = webView.getSettings()
        // JavaScript and DOM storage are switched on. The next two settings stop pages loaded from
        // file URLs from reading other file URLs or content from any other origin.
        webSettings.javaScriptEnabled = true
        webSettings.setAllowFileAccessFromFileURLs(false)
        webSettings.setAllowUniversalAccessFromFileURLs(false)
        webSettings.domStorageEnabled = true
        webView.loadUrl(gameUrl!!)

    }

    companion object {
        fun newInstance(gameUrl: String): GameFragment {
            val fragment = GameFragment()
            val args = Bundle()
            args.putString(GAME_URL,gameUrl)
            fragment.arguments = args

            return fragment
        }

        private const val GAME_URL = "game_url"
    }
}
