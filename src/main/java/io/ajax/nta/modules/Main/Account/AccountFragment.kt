/*
 * Shows the player's account screen: name, avatar, match stats, level and rank, coin, badge and
 * coupon counts, and a carousel of upcoming tournaments. onAttach captures the host activity's
 * roles (cached data, tournament detail navigation, screen callbacks), and onActivityCreated looks
 * up views, builds the presenter, and asks it for the profile and, when the activity holds no
 * cached copy, for the account. The presenter's success callbacks bind the data and start entrance
 * animations, and each callback returns early once the fragment's view is gone. Tapping level or
 * rank stacks an info child fragment and disables the root view until closeInfoAccount reverses
 * both. Most animations are unstarted 700 ms ValueAnimators from getValueAnimator, started in an
 * order chosen by each caller.
 */
package io.ajax.nta.modules.Main.Account

import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.yarolegovich.discretescrollview.DSVOrientation
import com.yarolegovich.discretescrollview.DiscreteScrollView
import com.yarolegovich.discretescrollview.transform.ScaleTransformer

import de.hdodenhof.circleimageview.CircleImageView

import io.ajax.nta.R
import io.ajax.nta.adapter.TournamentAccountAdapter
import io.ajax.nta.api.model.AccountData
import io.ajax.nta.base.BaseActivity
import io.ajax.nta.base.BaseFragment
import io.ajax.nta.customview.TopbarCustom
import io.ajax.nta.modals.Profile.ProfileData
import io.ajax.nta.modals.Profile.ProfileDataResponse
import io.ajax.nta.modals.TournamentModel.Tournament
import io.ajax.nta.modules.Main.MainActivity
import io.ajax.nta.modules.Main.Tournament.Detail.tournament_detail.DetailFragment
import io.ajax.nta.modules.Main.TournamentDetailLoader
import io.ajax.nta.utils.AvatarUtils
import io.ajax.nta.utils.FileUtils
import io.ajax.nta.utils.ToastUtils

import java.util.ArrayList

import kotlin.jvm.JvmStatic

import net.futuredrama.jomaceld.circularpblib.CircularProgressBarView

/**
 * Acts as the presenter's view through the contract callbacks, as the info child fragment's
 * listener through closeInfoAccount, and as the click listener for the three earnings icons
 * registered in initView.
 */
class AccountFragment : BaseFragment(), AccountContract.View, InfoAccountFragment.InfoAccountFragmentEvents, View.OnClickListener{
    /**
     * Implemented by the host activity and captured in onAttach; launchCoins receives the coin
     * total from the most recent profile bind.
     */
    interface AccountFragmentEvents {
        fun launchCoins(totalCoin : Int)

        fun launchStats()

        fun launchCoupons()

        fun launchBadges()
    }

    /**
     * Request code used for the share chooser; onActivityResult acts only on code 110, so a share
     * result goes to the superclass alone.
     */
    private val SHARE_RESULT_FRAGMENT = 201
    /**
     * Stays null unless the host implements AccountFragmentEvents; the !! calls in onClick and on
     * the stats tab then throw.
     */
    private var accountEvents: AccountFragmentEvents? = null

    /**
     * Set in onStop and cleared in onResume, so the keyboard is hidden only when returning from a
     * stopped state, not on the first resume.
     */
    private var isStop = false
    /**
     * Root view from onCreateView; it is also used as the container id for the info child fragment
     * and is disabled while that fragment is shown.
     */
    private var v: View? = null

    //UI
    private lateinit var recyclerView: DiscreteScrollView
    private lateinit var imageCoupons: ImageView
    private lateinit var imageBadges: ImageView
    private lateinit var imageCoins: ImageView
    private var topbar: TopbarCustom? = null
    private var progressBar: ProgressBar? = null
    private var mUserName: TextView? = null
    private var tvNbMatches: TextView? = null
    private var tvNbWin: TextView? = null
    private var tvNbLost: TextView? = null
    private var tvNbCoin: TextView? = null
    private var tvNbBadges: TextView? = null
    private var tvNbCoupons: TextView? = null
    private var circularProgressBarView: CircularProgressBarView? = null
    private var persentToLvUp: TextView? = null
    private var rankTextView: TextView? = null
    private var lvlTextView: TextView? = null
    private var upcomingTournamentTextView: TextView? = null
    private var tournamentAccountAdapter: TournamentAccountAdapter? = null
    /**
     * Percent toward the next level from the last profile bind, passed to InfoAccountFragment; it
     * stays 0 until a profile arrives.
     */
    private var xpProgress: Float = 0f
    /**
     * Coin total handed to launchCoins; it stays 0 if the icon is tapped before the profile loads.
     */
    private var totalCoin = 0
    /**
     * Null before any account bind, an empty string when the account has no image URL, otherwise
     * that URL; passed on to InfoAccountFragment.
     */
    private var profileImgUrl: String? = null
    private var main: ConstraintLayout? = null


    /**
     * Set only when the host is a MainActivity; initDataCreated, onActivityResult and the profile
     * callback dereference it with !!.
     */
    private var mActivity: MainActivity? = null

    /**
     * Starts as the empty list given to the adapter, then is reassigned to the profile's list; the
     * adapter gets those items through addAll, not through this reference.
     */
    private var listTournament: List<Tournament>? = null
    /**
     * Set only when the host implements TournamentDetailLoader; the carousel click handler
     * dereferences it with !!.
     */
    private var tournamentDetailLoader: TournamentDetailLoader? = null

    /**
     * initDataCreated assigns this unconditionally, so it ends up holding the AccountPresenter
     * built there; setPresenter fills it only while it is still unset.
     */
    private lateinit var mPresenter: AccountContract.Presenter

    /**
     * Used both as the back stack name and as the fragment tag for the info child fragment.
     */
    private val INFO_ACCOUNT_FRAGMENT = "INFO_ACCOUNT_FRAGMENT"


    /**
     * The inflated root is kept in v because onActivityCreated does its view lookups on it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        v = inflater.inflate(R.layout.fragment_account, container, false)
        return v
    }

    /**
     * Order matters: initView must run first because every later step dereferences the view fields
     * it fills, and initDataCreated also needs mActivity from onAttach and the recyclerView
     * configured in initView.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView(v)
        setUpActionBar()
        initDataCreated()
        setupListeners()
        showTab()
    }

    /**
     * Routes taps from the three icons registered in initView; any other id is ignored.
     */
    override fun onClick(v: View) {
        when (v.getId()) {
            R.id.im_coin -> accountEvents!!.launchCoins(totalCoin)
            R.id.im_star -> accountEvents!!.launchBadges()
            R.id.im_card -> accountEvents!!.launchCoupons()
        }
    }

    /**
     * Shows both tab buttons, fades them in and slides them from opposite sides, then wires their
     * clicks. The slide values come from each button's current x, so with x = 40 the profile tab's
     * translationX runs from -460 to 40.
     */
    private fun showTab() {
        requireView().findViewById<TextView>(R.id.btn_tab_profile)!!.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.btn_tab_character)!!.visibility = View.VISIBLE

        if (requireView().findViewById<TextView>(R.id.btn_tab_profile) != null && requireView().findViewById<TextView>(R.id.btn_tab_character) != null) {
            val  profileAlphaAnimator = getValueAnimator(0f, 1f, AccelerateDecelerateInterpolator()) { value -> requireView().findViewById<TextView>(R.id.btn_tab_profile)?.alpha = value }
            val  profilePositionAnimator = getValueAnimator(requireView().findViewById<TextView>(R.id.btn_tab_profile)!!.x - 500, requireView().findViewById<TextView>(R.id.btn_tab_profile)!!.x, AccelerateDecelerateInterpolator()) { value -> requireView().findViewById<TextView>(R.id.btn_tab_profile)?.translationX = value }
            val  characterAlphaAnimator = getValueAnimator(0f, 1f, AccelerateDecelerateInterpolator()) { value -> requireView().findViewById<TextView>(R.id.btn_tab_character)?.alpha = value }
            val  characterPositionAnimator = getValueAnimator(requireView().findViewById<TextView>(R.id.btn_tab_character)!!.x + 500, requireView().findViewById<TextView>(R.id.btn_tab_character)!!.x, AccelerateDecelerateInterpolator()) { value -> requireView().findViewById<TextView>(R.id.btn_tab_character)?.translationX = value }

            // All four animators share the 700 ms duration and interpolator, so the fades and
            // slides finish together.
            profileAlphaAnimator.start()
            characterAlphaAnimator.start()
            profilePositionAnimator.start()
            characterPositionAnimator.start()

            // The character tab opens stats through the host callback.
            requireView().findViewById<TextView>(R.id.btn_tab_character)!!.setOnClickListener {
                accountEvents!!.launchStats()
            }

            // The profile tab opens SettingActivity with request code 110, whose result
            // onActivityResult reads back as ACCOUNT_DATA.
            requireView().findViewById<TextView>(R.id.btn_tab_profile)!!.setOnClickListener {
                val i =
                    Intent(getActivity(), SettingActivity::class.java)
                startActivityForResult(i, 110)
            }
        }
    }

    /**
     * Fills the view fields from the inflated root; v must be non-null, and the as-casts throw if
     * a view has a different type.
     */
    private fun initView(v: View?) {
        main = v!!.findViewById(R.id.main) as ConstraintLayout
        topbar = v.findViewById(R.id.top_bar)
        circularProgressBarView = v.findViewById(R.id.progress_circular)
        mUserName = v.findViewById(R.id.tv_user_name)
        progressBar = v.findViewById(R.id.progress_bar)
        persentToLvUp = v.findViewById(R.id.percent_to_lv_up)
        tvNbMatches = v.findViewById(R.id.tv_nb_matches)
        tvNbWin = v.findViewById(R.id.tv_nb_win)
        tvNbLost = v.findViewById(R.id.tv_nb_lost)
        tvNbCoin = v.findViewById(R.id.tv_score_coin)
        tvNbBadges = v.findViewById(R.id.tv_score_achi)
        tvNbCoupons = v.findViewById(R.id.tv_score_coupons)
        recyclerView = v.findViewById(R.id.recycler_my_tour) as DiscreteScrollView
        // Carousel items change over 200 ms, scroll horizontally, and items away from the center
        // are drawn at 80% scale.
        recyclerView.setItemTransitionTimeMillis(200)
        recyclerView.setItemTransformer(ScaleTransformer.Builder()
            .setMinScale(0.8f)
            .build())
        recyclerView.setOrientation(DSVOrientation.HORIZONTAL)
        // Each icon routes its click to this fragment's onClick.
        imageCoins = v.findViewById(R.id.im_coin) as ImageView
        imageCoins.setOnClickListener(this)
        imageBadges = v.findViewById(R.id.im_star) as ImageView
        imageBadges.setOnClickListener(this)
        imageCoupons = v.findViewById(R.id.im_card) as ImageView
        imageCoupons.setOnClickListener(this)
        rankTextView = v.findViewById(R.id.rankTextView) as TextView
        lvlTextView = v.findViewById(R.id.lvlTextView) as TextView
        upcomingTournamentTextView = v.findViewById(R.id.my_upcoming_tournament_text_view) as TextView
    }

    /**
     * Builds the presenter and the carousel adapter, then always requests the profile, but
     * requests the account only when MainActivity has no cached copy; a cached copy is bound at
     * once.
     */
    private fun initDataCreated() {
        mPresenter = AccountPresenter(this)
        listTournament = ArrayList()
        tournamentAccountAdapter = TournamentAccountAdapter(listTournament!!, object : TournamentAccountAdapter.TournamentAccountOnClick {
            override fun onClickListener(tour: Tournament, position: Int) {
                // Tours that can neither be joined nor have already been joined are ignored; a
                // tour with canJoin false and alreadyJoined true still opens. Both flags must be
                // non-null.
                if (!tour.canJoin!! && !tour.alreadyJoined!!) {
                    return
                }

                DetailFragment.newInstance(tour.id, false).retainInstance = true
                // Navigation to the tournament details is left to the host's loader.
                tournamentDetailLoader!!.launchTournamentDetailsNotFromHome(tour);
            }

        })
        recyclerView.setAdapter(tournamentAccountAdapter)
        mPresenter.getUserProfile();
        if (mActivity!!.getAccountData() == null) {
            mPresenter.getUserAccount();
        } else {
            val data = mActivity!!.getAccountData()
            bindDataToView(data!!)
        }
    }

    /**
     * Sets up one bar 5 units thick with a transparent background and animates it to the given
     * percent. The bar color is applied only while an activity is attached.
     */
    private fun initProgressBar(percentLvUp: Float) {
        circularProgressBarView!!.setNumberOfBars(1)
        circularProgressBarView!!.setBarsThickness(5f, 1)
        if (getActivity() != null) {
            circularProgressBarView!!.setBarsColors(intArrayOf(ContextCompat.getColor(getActivity()!!, R.color.bar_color)))
        }
        circularProgressBarView!!.setPbBackgroundColor(Color.TRANSPARENT)
        circularProgressBarView!!.setProgressWithAnimation(percentLvUp)
    }

    /**
     * Level and rank open the same InfoAccountFragment and differ only in the first flag (false
     * for level, true for rank). It receives the texts currently on screen, so a tap before the
     * profile loads passes the default values.
     */
    private fun setupListeners() {
        lvlTextView!!.setOnClickListener{
            // The root view is disabled while the child fragment is shown; closeInfoAccount turns
            // it back on.
            v!!.setClickable(false)
            v!!.setEnabled(false);
            childFragmentManager
                .beginTransaction()
                .addToBackStack(INFO_ACCOUNT_FRAGMENT)
                .add(v!!.id, InfoAccountFragment.newInstance(
                    false,
                    true,
                    xpProgress, rankTextView!!.text.toString(), lvlTextView!!.text.toString(), persentToLvUp!!.text.toString(), profileImgUrl, mUserName!!.text.toString()), INFO_ACCOUNT_FRAGMENT)
                .commit()
        }

        rankTextView!!.setOnClickListener{
            v!!.setClickable(false)
            v!!.setEnabled(false);
            childFragmentManager
                .beginTransaction()
                .addToBackStack(INFO_ACCOUNT_FRAGMENT)
                .add(v!!.id, InfoAccountFragment.newInstance(
                    true,
                    true,
                    xpProgress, rankTextView!!.text.toString(), lvlTextView!!.text.toString(), persentToLvUp!!.text.toString(), profileImgUrl, mUserName!!.text.toString()), INFO_ACCOUNT_FRAGMENT)
                .commit()
        }
    }

    /**
     * Each icon pulses after 1000 ms and spins after 1500 ms, 500 ms each; a repeatCount of 0
     * means each runs once. These delays start after the 700 ms entrance animations have ended.
     */
    private fun animateEarnings() {
        // Animate coins
        animatePulse(imageCoins, 500, 1000, 0)
        animateRotation(imageCoins, 500, 1500, 0)

        // Animate coupons
        animatePulse(imageCoupons, 500, 1000, 0)
        animateRotation(imageCoupons, 500, 1500, 0)

        // Animate badges
        animatePulse(imageBadges, 500, 1000, 0)
        animateRotation(imageBadges, 500, 1500, 0)
    }

    /**
     * Turns the view one full 360 degrees through its rotation property.
     */
    private fun animateRotation(view: ImageView, duration: Int, startDelay: Int, repeatCount: Int) {
        val animator = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f)
        animator.startDelay = startDelay.toLong()
        animator.duration = duration.toLong()
        animator.repeatCount = repeatCount
        animator.start()
    }

    /**
     * Two animators with the same timing keep X and Y scale in step. The keyframes rise to 1.25
     * and come back to 1, starting at 1.05, so the icon jumps slightly larger on the first frame.
     */
    private fun animatePulse(view: ImageView, duration: Int, startDelay: Int, repeatCount: Int) {
        var animator = ObjectAnimator.ofFloat(view, "scaleX", 1.05f, 1.1f, 1.15f, 1.2f, 1.25f, 1.2f, 1.15f, 1.1f, 1.05f, 1f)
        animator.startDelay = startDelay.toLong()
        animator.duration = duration.toLong()
        animator.repeatCount = repeatCount
        animator.start()

        animator = ObjectAnimator.ofFloat(view, "scaleY", 1.05f, 1.1f, 1.15f, 1.2f, 1.25f, 1.2f, 1.15f, 1.1f, 1.05f, 1f)
        animator.startDelay = startDelay.toLong()
        animator.duration = duration.toLong()
        animator.repeatCount = repeatCount
        animator.start()
    }

    /**
     * Sets the title and both icon images but hides both icons; only the right-image handler has
     * behavior.
     */
    private fun setUpActionBar() {
        topbar!!.setTitle(getString(R.string.profile_title))
        topbar!!.showLeftIcon(false)
        topbar!!.showRightIcon(false)
        topbar!!.setImageLeftIcon(R.drawable.ic_inbox)
        topbar!!.setImageRightIcon(R.drawable.share)
        topbar!!.setDelegate(object : TopbarCustom.ITopbarCustom {
            override fun onClickLeftImage() {
            }

            override fun onClickRightTextView() {
            }

            // Screenshots the main layout, saves it to a URI from AvatarUtils, and opens a share
            // chooser only if saving succeeded; a failed save gives no feedback.
            override fun onClickRightImage() {
                val screenshot = FileUtils.takeScreenshotOfRootView(main)
                val shareIntent = Intent(Intent.ACTION_SEND)
                val uri = AvatarUtils.createAvatarUri()
                val saved = FileUtils.saveBitmapToFile(screenshot, uri)
                if (saved) {
                    shareIntent.setType("image/*")
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivityForResult(
                        Intent.createChooser(
                            shareIntent,
                            ""
                        ), SHARE_RESULT_FRAGMENT
                    )
                }
            }
        })
    }

    /**
     * Binds the profile counts, level and rank, then starts the entrance and earnings animations.
     * The match, win and loss lines update only when the stats object is present, and otherwise
     * keep their earlier text.
     */
    fun bindDataToViewProfile(profileData: ProfileData) {
        if (profileData.getPlayerStatDTO() != null) {
            tvNbMatches!!.text = tvNbMatches!!.resources.getString(
                R.string.amount_of_games,
                profileData.getPlayerStatDTO()!!.getMatches()
            )
            tvNbWin!!.text = tvNbWin!!.resources.getString(
                R.string.amount_of_wins,
                profileData.getPlayerStatDTO()!!.getWin()
            )
            tvNbLost!!.text = tvNbLost!!.resources.getString(
                R.string.amount_of_lost,
                profileData.getPlayerStatDTO()!!.getLost()
            )
        }

        tvNbCoin!!.text = "" + profileData.getCoin()
        // Kept for launchCoins.
        totalCoin = profileData.getCoin()
        tvNbBadges!!.text = "" + profileData.getBadges()
        tvNbCoupons!!.text = "" + profileData.getCoupons()
        // Formatted with no decimals and half-up rounding, so 67.5 shows as "68 %".
        persentToLvUp!!.text = String.format("%.0f", profileData.getPercentToLvUp()) + " %"
        initProgressBar(profileData.getPercentToLvUp())

        // Stored for InfoAccountFragment, which receives the raw value rather than the rounded
        // text.
        xpProgress = profileData.getPercentToLvUp()
        val level = lvlTextView!!.context.resources.getString(R.string.lvl)
        // The level resource is a format string filled with the level number. Level and rank are
        // underlined over their full length, and both are the click targets set in setupListeners.
        val spanString = SpannableString(String.format(level, profileData.getLevel()))
        spanString.setSpan(UnderlineSpan(), 0 , spanString.length, 0)
        lvlTextView!!.text = spanString
        val rank = profileData.getRank();
        val rankSpanString = SpannableString(rank)
        rankSpanString.setSpan(UnderlineSpan(), 0, rankSpanString.length, 0)
        rankTextView!!.text = rankSpanString

        // Entrance animations start before the earnings animations, which wait at least 1000 ms.
        initAndStartValueAnimators()

        animateEarnings()
    }

    /**
     * Coins, badges and coupons shrink from 3x to normal size while fading in, and the avatar
     * shrinks from 1.7x. Each frame looks its view up again through requireView.
     */
    private fun initAndStartValueAnimators() {
        val coinsAnimator = getValueAnimator(3f, 1f, AccelerateDecelerateInterpolator()) { value ->
            requireView().findViewById<RelativeLayout>(R.id.coinsView)?.scaleY = value
            requireView().findViewById<RelativeLayout>(R.id.coinsView)?.scaleX = value
        }

        val coinsAlphaAnimator = getValueAnimator(0f, 1f, AccelerateDecelerateInterpolator()) { value -> requireView().findViewById<RelativeLayout>(R.id.coinsView)?.alpha = value }

        // badges
        val badgesAnimator = getValueAnimator(3f, 1f, AccelerateDecelerateInterpolator()) { value ->
            requireView().findViewById<RelativeLayout>(R.id.badgesView)?.scaleY = value
            requireView().findViewById<RelativeLayout>(R.id.badgesView)?.scaleX = value
        }

        val badgesAlphaAnimator = getValueAnimator(0f, 1f, AccelerateDecelerateInterpolator()) { value -> requireView().findViewById<RelativeLayout>(R.id.badgesView)?.alpha = value }

        // Coupons
        val couponsAnimator = getValueAnimator(3f, 1f, AccelerateDecelerateInterpolator()) { value ->
            requireView().findViewById<RelativeLayout>(R.id.couponsView)?.scaleY = value
            requireView().findViewById<RelativeLayout>(R.id.couponsView)?.scaleX = value
        }

        val couponsAlphaAnimator = getValueAnimator(0f, 1f, AccelerateDecelerateInterpolator()) { value -> requireView().findViewById<RelativeLayout>(R.id.couponsView)?.alpha = value }

        // Character
        val characterAnimator = getValueAnimator(1.7f, 1f, AccelerateDecelerateInterpolator()) { value ->
            requireView().findViewById<CircleImageView>(R.id.img_console)?.scaleY = value
            requireView().findViewById<CircleImageView>(R.id.img_console)?.scaleX = value
        }


        // Play
        requireView().findViewById<RelativeLayout>(R.id.badgesView)?.setVisibility(View.VISIBLE)
        badgesAnimator.start()
        badgesAlphaAnimator.start()

        requireView().findViewById<CircleImageView>(R.id.img_console)?.setVisibility(View.VISIBLE)
        characterAnimator.start()

        // Badges and the character animate at once, while coins and coupons both start 100 ms
        // later. The delayed runnables do nothing once the fragment's view no longer exists.
        Handler().postDelayed(Runnable {
            if (view == null) return@Runnable
            requireView().findViewById<RelativeLayout>(R.id.coinsView)?.setVisibility(View.VISIBLE)
            coinsAnimator.start()
            coinsAlphaAnimator.start()
        }, 100)

        Handler().postDelayed(Runnable {
            if (view == null) return@Runnable
            requireView().findViewById<RelativeLayout>(R.id.couponsView)?.setVisibility(View.VISIBLE)
            couponsAnimator.start()
            couponsAlphaAnimator.start()
        }, 100)
    }

    /**
     * Returns the animator unstarted, so callers can make views visible and start several
     * animators in the order they choose.
     */
    private fun getValueAnimator(
        from: Float,
        to: Float,
        interpolator: TimeInterpolator,
        updateListener: (Float) -> Unit
    ): ValueAnimator {
        // Every animator built here lasts 700 ms. The animated value is cast to Float, which holds
        // because it comes from ofFloat. Updates are skipped once the fragment's view is gone.
        val animator = ValueAnimator.ofFloat(from, to)
        animator.addUpdateListener { if (view != null) updateListener(it.animatedValue as Float) }
        animator.duration = 700
        animator.interpolator = interpolator
        return animator
    }

    /**
     * Shows the nickname when set, otherwise the first and last names joined by a space;
     * userExtraDTO must be non-null. Also loads the avatar and records its URL.
     */
    fun bindDataToView(accountData: AccountData) {
        if (accountData.userExtraDTO!!.nickName != null) {
            mUserName!!.text = accountData.userExtraDTO!!.nickName
        } else {
            mUserName!!.text = accountData.firstName + " " + accountData.lastName
        }

        // Reset first, so a rebind without an image replaces any earlier URL.
        profileImgUrl = "";
        if (accountData.imageUrl != null) {
            // Glide loads the image URL into the avatar view, using the activity as its context.
            Glide.with(mActivity!!).load(accountData.imageUrl).into(requireView().findViewById<CircleImageView>(R.id.img_console))
            profileImgUrl = accountData.imageUrl
        } else {
            requireView().findViewById<CircleImageView>(R.id.img_console)!!.setImageResource(R.drawable.default_avatar)
        }
    }

    /**
     * Handles only the settings result (code 110, RESULT_OK). The returned account data updates
     * the activity's cache before it is bound, so later initDataCreated calls reuse it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 110 && resultCode == Activity.RESULT_OK) {
            val accountData = data?.getParcelableExtra<AccountData>("ACCOUNT_DATA")
            if (accountData != null) {
                mActivity!!.setAccountData(accountData)
                bindDataToView(accountData)
            }
        }
    }

    /**
     * Each reference is taken only when the host implements the matching type; the remaining ones
     * stay null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if(context is MainActivity)
            mActivity = context
        if(context is TournamentDetailLoader)
            tournamentDetailLoader = context
        if(context is AccountFragmentEvents)
            accountEvents = context
    }

    override fun onDetach() {
        super.onDetach()
    }

    /**
     * Only fills the presenter while it is still unset.
     */
    override fun setPresenter(presenter: AccountContract.Presenter) {
        if(!::mPresenter.isInitialized)
            mPresenter = presenter
    }

    /**
     * Returns early without a view, because binding looks up views through requireView.
     */
    override fun getUserAccountSuccess(data: AccountData) {
        if (view == null) return
        bindDataToView(data)
    }

    /**
     * Shows the presenter's message as a short toast.
     */
    override fun getUserAccountError(errorMessage: String) {
        ToastUtils.showToast(context, errorMessage, Toast.LENGTH_SHORT)
    }

    /**
     * The profile is cached in MainActivity even when the view is gone. When the user has no
     * upcoming tournaments, joinable tours in the home data are counted: with three upcoming and
     * one joinable the count is 1, so the carousel is hidden and a join button appears; with none
     * joinable, a no-tournaments message appears instead.
     */
    override fun getUserProfileSuccess(response: ProfileDataResponse) {
        mActivity!!.setProfileData(response.getData())
        if (view == null) return
        bindDataToViewProfile(response.getData()!!)
        // Takes the user's own upcoming tournaments from the profile; a null list would throw at
        // the isEmpty check.
        listTournament = response.getData()!!.getMyUpcommingTournaments();
        if (listTournament!!.isEmpty()) {
            var indexJoinable = 0;
            if (mActivity != null) {
                if (mActivity!!.getHomeData() != null) {
                    val homeData = mActivity!!.getHomeData()
                    for (tour in homeData!!.getUpcommingTournaments()!!) {
                        if (tour.canJoin!!)
                            indexJoinable++;
                    }
                }
            }
            if (indexJoinable > 0) {
                recyclerView.visibility = View.GONE
                if (requireView().findViewById<ImageView>(R.id.join_now_button) != null) {
                    val joinNowButtonAlphaAnimator = getValueAnimator(0f, 1f, AccelerateDecelerateInterpolator()) { value -> requireView().findViewById<ImageView>(R.id.join_now_button)?.alpha = value }
                    // Slides the button in from 100 px to the right of its current x while it
                    // fades in, starting 800 ms later, after the 700 ms entrance animations.
                    val joinNowButtonPositionAnimator = getValueAnimator(requireView().findViewById<ImageView>(R.id.join_now_button)!!.x + 100, requireView().findViewById<ImageView>(R.id.join_now_button)!!.x, AccelerateDecelerateInterpolator()) { value ->
                        requireView().findViewById<ImageView>(R.id.join_now_button)?.x = value
                    }
                    Handler().postDelayed(Runnable {
                        if (view == null) return@Runnable
                        requireView().findViewById<ImageView>(R.id.join_now_button)?.visibility = View.VISIBLE
                        joinNowButtonAlphaAnimator.start()
                        joinNowButtonPositionAnimator.start()
                    }, 800)

                    requireView().findViewById<ImageView>(R.id.join_now_button)!!.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            // The join button sends the user to MainActivity's tournaments
                            // section.
                            mActivity!!.tournamentsClicked()
                        }
                    })
                }
            } else {
                if (requireView().findViewById<TextView>(R.id.no_upcoming_tournaments) != null) {
                    val noUpcomingTournamentsAnimator = getValueAnimator(0f, 1f, AccelerateDecelerateInterpolator()) { value -> requireView().findViewById<TextView>(R.id.no_upcoming_tournaments)?.alpha = value }
                    // Same slide and fade as the join button, but applied to the no-tournaments
                    // message.
                    val noUpcomingTournamentsPositionAnimator = getValueAnimator(requireView().findViewById<TextView>(R.id.no_upcoming_tournaments)!!.x + 100, requireView().findViewById<TextView>(R.id.no_upcoming_tournaments)!!.x, AccelerateDecelerateInterpolator()) { value -> requireView().findViewById<TextView>(R.id.no_upcoming_tournaments)?.x = value }
                    Handler().postDelayed(Runnable {
                        if (view == null) return@Runnable
                        requireView().findViewById<TextView>(R.id.no_upcoming_tournaments)?.visibility = View.VISIBLE
                        noUpcomingTournamentsAnimator.start()
                        noUpcomingTournamentsPositionAnimator.start()
                    }, 800)
                }
            }
        }
        // The heading reads "my upcoming" only when the user has tournaments of their own.
        upcomingTournamentTextView!!.setText(if (listTournament!!.size > 0) R.string.my_upcoming_tournament else R.string.upcoming_tournament)
        // Items are appended to the adapter's contents, then the whole carousel is refreshed.
        tournamentAccountAdapter!!.addAll(listTournament!!)
        tournamentAccountAdapter!!.notifyDataSetChanged()
    }

    override fun getUserProfileError(errorMessage: String) {
        ToastUtils.showToast(context, errorMessage, Toast.LENGTH_SHORT)
    }

    /**
     * Hides the soft keyboard only when resuming after onStop.
     */
    override fun onResume() {
        super.onResume()
        if (isStop) {
            isStop = false
            BaseActivity.hideSoftKeyboard(mActivity)
        }
    }

    override fun onStop() {
        super.onStop()
        isStop = true
    }

    /**
     * Reverses setupListeners: re-enables the root view, resets the status bar to the primary
     * color, and pops the info fragment at once instead of on a later frame. The activity must
     * still be attached.
     */
    override fun closeInfoAccount() {
        v!!.setClickable(true);
        v!!.setEnabled(true);
        activity!!.window.statusBarColor = resources.getColor(R.color.colorPrimary)
        childFragmentManager.popBackStackImmediate()
    }

    /**
     * IS_FROM_PROFILE is a public mutable key visible from Java as a field.
     */
    companion object {
        @JvmField
        var IS_FROM_PROFILE = "isFromProfile"
        private const val SHARE_PROFILE = 200
        private const val ANIMATION_TYPE = "animation type"
        @JvmStatic
        fun newInstance(): AccountFragment {
            return AccountFragment()
        }

        /**
         * Unlike newInstance, this sets arguments carrying ANIMATION_TYPE.
         */
        @JvmStatic
        fun loadFragmentWithoutStartAnimation(): AccountFragment {
            val fragment = AccountFragment()
            val args = Bundle()
            args.putInt(ANIMATION_TYPE, 1) // value 1 for without anim
            fragment.arguments = args
            return fragment
        }
    }
}
