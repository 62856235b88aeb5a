/*
 * Shows the user's coin history as a refreshable list. onAttach takes the host activity as
 * MainActivity, menu handler and navigation callback, and these must be in place before
 * onCreateView uses them. onCreateView wires the views, adapter, info dialog and pull-to-refresh,
 * then asks the presenter for the history 200 ms later. The presenter answers through
 * getCoinHistorySuccess or getCoinHistoryError, which refill coinData and stop the loading overlay
 * and refresh spinner. The arguments bundle from newInstance supplies the starting coin total and
 * whether the back icon is shown and the bottom menu hidden.
 */
package io.ajax.nta.modules.Main.Account.coins

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.Toast

import io.ajax.nta.R
import io.ajax.nta.adapter.CoinHistoryAdapter
import io.ajax.nta.base.BaseFragment
import io.ajax.nta.customview.TopbarCustom
import io.ajax.nta.modals.Profile.CoinHistory
import io.ajax.nta.modules.Main.MainActivity
import io.ajax.nta.modules.Main.MainMenuHandler
import io.ajax.nta.utils.CustomInfoDialog
import io.ajax.nta.utils.DialogHandler
import io.ajax.nta.utils.DialogHandlerImpl

import java.util.ArrayList

class CoinHistoryFragment : BaseFragment(), CoinHistoryContract.View {

    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var recyclerTournament: RecyclerView? = null
    private var loadingLayout: FrameLayout? = null
    private var topbar: TopbarCustom? = null

    private lateinit var coinHistoryAdapter: CoinHistoryAdapter
    private lateinit var mPresenter: CoinHistoryContract.Presenter
    private lateinit var mActivity: MainActivity
    private lateinit var coinHistoryEvents: CoinHistoryEvents
    private lateinit var dialog : Dialog

    private val dialogHandler: DialogHandler = DialogHandlerImpl()

    /**
     * When true, runLayoutAnimation does the full setup (adapter, layout manager, entry
     * animation); when false it only redraws the rows.
     */
    private var shouldRunAnimations = true
    /**
     * Handed to the adapter in setupViewAction and later only cleared and refilled, never
     * reassigned.
     */
    private var coinData: MutableList<CoinHistory> = emptyList<CoinHistory>().toMutableList()
    private var isOpenedFromAccount = false
    private lateinit var mMainMenuHandler: MainMenuHandler

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val rootView: View = inflater.inflate(R.layout.fragment_coin_history, container, false)
        Log.i(TAG, "onCreateView")
        // setPresenter can later replace this presenter.
        mPresenter = CoinHistoryPresenter(this)
        // Must run before setupViewAction so the adapter is built around this list.
        coinData = mutableListOf()
        initView(rootView)
        initDialog()
        // Comes after initView because it uses swipeRefreshLayout, and before the arguments block
        // because that block uses the lateinit coinHistoryAdapter.
        setupViewAction()
        // getCoinHistorySuccess or getCoinHistoryError hides this overlay.
        loadingLayout!!.visibility = View.VISIBLE

        arguments?.let {
            // getInt returns 0 when the key is absent.
            val totalCoins = it.getInt(TOTAL_COINS)
            coinHistoryAdapter.setCoinsCount(totalCoins)
            isOpenedFromAccount = it.getBoolean(SHOULD_SHOW_BACK_BUTTON, false)
            if (isOpenedFromAccount) {
                // mMainMenuHandler was set in onAttach, which runs before onCreateView.
                mMainMenuHandler.hideBottomMenu()
                topbar!!.showLeftIcon(true)
            }
        }
        // Handler() posts to the looper of the calling thread, so the request starts about 200 ms
        // after the view is built.
        Handler().postDelayed({ mPresenter.getCoinHistory() }, 200)
        return rootView
    }

    private fun initDialog() {
        // activity!! throws if the fragment is not attached.
        dialog = CustomInfoDialog(activity!!)
        dialogHandler.initCoinsDialog(dialog, View.OnClickListener {
            dialog.dismiss()
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupOnBackPressedEvent()
    }

    private fun setupOnBackPressedEvent() {
        // view is non-null here because onActivityCreated runs after onCreateView has returned the
        // root view.
        view!!.apply {
            isFocusableInTouchMode = true
            requestFocus()
            // Restore the bottom menu when leaving via the hardware back key
            setOnKeyListener { _, keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (isOpenedFromAccount) {
                        mMainMenuHandler.showBottomMenu()
                    }
                }
                // Returning false leaves the key event unconsumed, so the normal back handling
                // still runs after the menu is restored.
                return@setOnKeyListener false
            }
        }
    }

    private fun runLayoutAnimation(recyclerView: RecyclerView?) {
        if (shouldRunAnimations) {
            // Uses the field recyclerTournament while the rest uses the parameter; the only caller
            // passes that same field.
            recyclerTournament!!.adapter = coinHistoryAdapter
            val layoutManager = LinearLayoutManager(context)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            recyclerTournament!!.layoutManager = layoutManager

            val context = recyclerView!!.context
            val controller =
                    AnimationUtils.loadLayoutAnimation(context, R.anim.coins_layout_animation)

            recyclerView.layoutAnimation = controller
            // Rows are redrawn before scheduleLayoutAnimation so the animation plays over the new
            // data.
            recyclerView.adapter!!.notifyDataSetChanged()
            recyclerView.scheduleLayoutAnimation()
        } else recyclerView!!.adapter!!.notifyDataSetChanged()
    }

    private fun initView(v: View) {
        swipeRefreshLayout = v.findViewById(R.id.refresh_list_coin)
        recyclerTournament = v.findViewById(R.id.recyclerCoinHistory)
        loadingLayout = v.findViewById(R.id.layout_loadding)
        topbar = v.findViewById(R.id.topbar)
        // Needs topbar, so it runs after the findViewById calls.
        setUpActionBar()
    }

    private fun setUpActionBar() {
        topbar!!.apply {
            setTitle(getString(R.string.wallet))
            showRightIcon(false)
            // Hidden by default; onCreateView shows it only when opened from the account screen.
            showLeftIcon(false)
            setImageLeftIcon(R.drawable.back)
            setDelegate(object : TopbarCustom.ITopbarCustom {
                override fun onClickLeftImage() {
                    // The bottom menu is restored here as well as in the back-key listener, so
                    // both ways out show it again.
                    finish()
                    if (isOpenedFromAccount) {
                        mMainMenuHandler.showBottomMenu()
                    }
                }

                override fun onClickRightImage() {
                }

                override fun onClickRightTextView() {
                }
            })
        }
    }

    private fun finish() {
        // Leaving goes through the activity's back handling.
        activity!!.onBackPressed()
    }

    private fun setupViewAction() {
        coinHistoryAdapter = CoinHistoryAdapter(coinData,
                object : CoinHistoryAdapter.CoinHistoryOnClick {
                    override fun onClickListener(
                            name: String,
                            value: String,
                            date: String,
                            url: String?,
                            coinHistoryArrayList: ArrayList<CoinHistory>
                    ) {
                        // Passes the tapped entry and the list to the host activity, which handles
                        // navigation.
                        coinHistoryEvents.moveToTournamentCoinsEventFragment(
                                name,
                                value,
                                date,
                                url,
                                coinHistoryArrayList
                                )
                    }

                    override fun showDialog() {
                        dialog.show()
                    }

                })
        swipeRefreshLayout!!.apply {
            // A pull sets the animation flag again and reloads; the result comes back through the
            // success or error callbacks.
            setOnRefreshListener {
                shouldRunAnimations = true
                mPresenter.getCoinHistory()
            }
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Each cast throws ClassCastException if the host activity is not a MainActivity or does
        // not implement MainMenuHandler and CoinHistoryEvents.
        mActivity = context as MainActivity
        mMainMenuHandler = context as MainMenuHandler
        coinHistoryEvents = context as CoinHistoryEvents
    }

    override fun setPresenter(presenter: CoinHistoryContract.Presenter) {
        mPresenter = presenter
    }

    override fun getCoinHistorySuccess(data: List<CoinHistory>) {
        // Clearing and adding into the same list object keeps the adapter's reference to coinData
        // pointing at the new data.
        coinData.clear()
        loadingLayout!!.visibility = View.GONE
        coinData.addAll(data)
        runLayoutAnimation(recyclerTournament)
        swipeRefreshLayout?.isRefreshing = false
    }

    /**
     * Leaves the list as it was and shows the message as a short toast.
     */
    override fun getCoinHistoryError(msg: String) {
        // The refresh spinner and the loading overlay are stopped; the list is left as it was.
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show()
        loadingLayout!!.visibility = View.GONE
        swipeRefreshLayout?.isRefreshing = false
    }

    override fun showCoins(coins: Int) {
        // Replaces the total from the arguments bundle and redraws every row.
        coinHistoryAdapter.setCoinsCount(coins)
        coinHistoryAdapter.notifyDataSetChanged()
    }

    /**
     * Implemented by the host activity, which onAttach casts to this type.
     */
    interface CoinHistoryEvents {
        fun moveToTournamentCoinsEventFragment(
                name: String,
                value: String,
                date: String,
                url: String?,
                events: kotlin.collections.ArrayList<CoinHistory>
        )
    }

    companion object {

        private const val TAG = "CoinHistoryFragment"
        private const val SHOULD_SHOW_BACK_BUTTON = "coinsHistoryFragment_shouldShowBackButton"
        private const val TOTAL_COINS = "TOTAL_COINS"

        /**
         * For example, newInstance(150, true) gives the adapter a total of 150, shows the back
         * icon and hides the bottom menu.
         */
        fun newInstance(
                totalCoin: Int,
                shouldShowBackButton: Boolean
        ): CoinHistoryFragment {
            val fragment = CoinHistoryFragment()
            val args = Bundle()
            args.putInt(TOTAL_COINS, totalCoin)
            args.putBoolean(SHOULD_SHOW_BACK_BUTTON, shouldShowBackButton)
            fragment.arguments = args
            return fragment
        }
    }
}
