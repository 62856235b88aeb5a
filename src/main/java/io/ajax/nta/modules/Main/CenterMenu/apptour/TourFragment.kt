/*
 * Shows a titled, swipeable gallery of images with dot indicators, keeping the host's bottom menu
 * hidden while attached. newInstance packs the image ids and title into the arguments, and
 * onCreateView parses them into fields. onActivityCreated then uses those fields to build the
 * toolbar and pager before installing a back-key handler. The toolbar's left icon and the hardware
 * back key both leave through finish, which delegates to the activity's back handling.
 */
package io.ajax.nta.modules.Main.CenterMenu.apptour

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.ajax.nta.R
import io.ajax.nta.base.BaseFragment
import io.ajax.nta.customview.TopbarCustom
import io.ajax.nta.modules.Main.MainMenuHandler
import me.relex.circleindicator.CircleIndicator

class TourFragment : BaseFragment() {

    companion object {
        private const val IMAGES_IDS_KEY = "io.nta.ajax.modules.Main.CenterMenu.apptour_IMAGES_IDS_KEY"
        private const val TITLE_KEY = "io.nta.ajax.modules.Main.CenterMenu.apptour_TITLE_KEY"

        /**
         * imagesIds must actually be an ArrayList, because the cast throws ClassCastException for
         * any other List implementation.
         */
        fun newInstance(imagesIds: List<Int>, title: String): Fragment {

            val bundle = Bundle()
            bundle.putIntegerArrayList(IMAGES_IDS_KEY, imagesIds as ArrayList<Int>)
            bundle.putString(TITLE_KEY, title)

            val fragment = TourFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private var title = ""
    private var imagesIds = ArrayList<Int>()
    private var mainMenuHandler: MainMenuHandler? = null

    /**
     * A host that is not a MainMenuHandler makes attach fail with a RuntimeException. As a result,
     * mainMenuHandler is non-null from here until onDetach.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if(context is MainMenuHandler) {
            mainMenuHandler = context
            mainMenuHandler!!.hideBottomMenu()
        }else {
            throw RuntimeException("${context!!} must implement MenuShower interface")
        }
    }

    override fun onDetach() {
        super.onDetach()
        if(mainMenuHandler != null) {
            mainMenuHandler!!.showBottomMenu()
        }
        mainMenuHandler = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        parseBundle()
        return inflater.inflate(R.layout.fragment_tour, container, false)
    }

    private fun parseBundle() {
        // Prefixes the info string and a space to the passed title, so a title argument "Coins"
        // yields the info string followed by " Coins". Without a title argument, only the prefix
        // and a trailing space remain. Missing image ids leave the empty list in place.
        title = resources.getString(R.string.info).plus(" ").plus(arguments?.getString(TITLE_KEY, "") ?: "")
        imagesIds = arguments?.getIntegerArrayList(IMAGES_IDS_KEY) ?: imagesIds
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        view?.run { handleBack(this) }
    }

    private fun initView() {
        view!!.findViewById<TopbarCustom>(R.id.toolbar).setTitle(title)
        view!!.findViewById<TopbarCustom>(R.id.toolbar).showRightIcon(false)
        view!!.findViewById<TopbarCustom>(R.id.toolbar).showLeftIcon(true)
        view!!.findViewById<TopbarCustom>(R.id.toolbar).setDelegate(object : TopbarCustom.ITopbarCustom {
            override fun onClickLeftImage() {
                finish()
            }

            override fun onClickRightImage() { }

            override fun onClickRightTextView() { }
        })
        // The adapter is set before the indicator is bound on the next line, so the indicator can
        // read the page count from the pager.
        view!!.findViewById<ViewPager>(R.id.view_pager).adapter = TourImagePagerAdapter(view!!.findViewById<ViewPager>(R.id.view_pager).context, imagesIds)
        view!!.findViewById<CircleIndicator>(R.id.circle).setViewPager(view!!.findViewById(R.id.view_pager))
    }

    private fun handleBack(view: View) {
        // The root view must be focusable and focused to receive key events through its
        // OnKeyListener.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // The back key's down event is consumed with no action, and finish runs only
                    // on the up event, so one press leaves only once.
                    if (event.action != KeyEvent.ACTION_UP) return true
                    finish()
                    return true
                }
                return false
            }
        })
    }

    private fun finish() {
        activity?.onBackPressed()
    }
}
