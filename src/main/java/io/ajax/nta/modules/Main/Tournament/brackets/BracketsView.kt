/*
 * Draws a single-elimination tournament bracket from a flat list of matches and reports taps and
 * horizontal paging. setItems stores the list, drops any old tiles and inflates a layout chosen
 * from the match count. In that list the final is matches[0] and each earlier stage follows with
 * two, four and eight tiles; the bind functions fill each tile from its match, and
 * bindClickListeners wires taps to the same indices. The horizontal scroller is split into 425dp
 * pages, one per stage, and scrollToStage animates to a page and moves the vertical scroller to
 * that stage's first tile. setItems must run before scrollToStage, because the scrollers and the
 * layout only exist after it.
 */
package io.ajax.nta.modules.Main.Tournament.brackets

import android.animation.ValueAnimator
import android.content.Context
import android.support.annotation.LayoutRes
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import de.hdodenhof.circleimageview.CircleImageView

import io.ajax.nta.App
import io.ajax.nta.R
import io.ajax.nta.modals.TournamentModel.TourMatchDTO
import io.ajax.nta.utils.CommonActions
import io.ajax.nta.utils.FlagUtils
import io.ajax.nta.utils.SharedPrefsUtil

import kotlin.math.roundToInt

/**
 * The attrs constructor lets the view be declared in XML; it is filled only through setItems.
 */
class BracketsView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    /**
     * Receives the match behind whichever tile was tapped; taps are ignored while this is null.
     */
    var itemClickListener: ItemClickListener? = null
    /**
     * Flat list read by index: 0 is the final, 1–2 the semifinals, 3–6 the quarterfinals and 7–14
     * the round of sixteen.
     */
    lateinit private var matches: List<TourMatchDTO>
    /**
     * Root of the inflated bracket layout, which holds the scrollers and all tiles looked up by
     * id.
     */
    lateinit private var view: View
    private var finalView: View? = null
    /**
     * Each of listViews4, listViews8 and listViews16 holds a stage's tiles in layout order, so
     * position i pairs with the match at the stage's offset plus i. A list stays empty when its
     * stage is not shown, which is how bindClickListeners knows to skip it.
     */
    private val listViews8: MutableList<View> = mutableListOf()
    private val listViews16: MutableList<View> = mutableListOf()
    private val listViews4: MutableList<View> = mutableListOf()
    private var horizontalScroll: HorizontalScrollView? = null
    private var verticalScroll: ScrollView? = null
    private var pagingEnabled = false
    private var pageScrollListener: PageScrollListener? = null
    private val currentUserId: Int? = SharedPrefsUtil.getInstance().getInt("USER_ID")
    /**
     * Stays true until scrollToStage first runs; while it is true, addPaging attaches no page
     * listener, so page callbacks begin with the first programmatic scroll.
     */
    private var initialScroll = true

    fun setItems(items: List<TourMatchDTO>) {
        matches = items.toMutableList()
        // A second call replaces the bracket drawn before, together with its tiles.
        removeAllViews()
        finalView = null
        listViews4.clear()
        listViews8.clear()
        listViews16.clear()

        fillView()
    }

    /**
     * Inflation must come first, because the click wiring iterates over the tile lists that
     * inflation fills.
     */
    private fun fillView() {
        inflate()
        bindClickListeners()
    }

    /**
     * Only stages the data can fill are bound. For example, 7 matches pass the thresholds 1, 3 and
     * 7 and bind the final, semifinals and quarterfinals, but not the round of sixteen. An empty
     * list inflates the layout and binds nothing.
     */
    private fun inflate() {
        view = ConstraintLayout.inflate(context, getLayoutIdForBracketsSize(), this)
        addPaging()
        if (matches.isNotEmpty()) {
            inflateFinal(view)
            bindFinal()
            if (matches.size >= 3) {
                inflate4View(view)
                bind4Players()
                if (matches.size >= 7) {
                    inflate8View(view)
                    bind8Players()
                    if (matches.size >= 15) {
                        inflate16View(view)
                        bind16Players()
                    }
                }
            }
        }
    }

    /**
     * The tree observer fires for scrolling anywhere in the hierarchy, so the last offsets are
     * kept and the callback runs only when this view's own scrollX or scrollY has changed.
     */
    internal fun View?.onScroll(callback: (x: Int, y: Int) -> Unit) {
        var oldX = 0
        var oldY = 0
        this?.viewTreeObserver?.addOnScrollChangedListener {
            if (oldX != this.scrollX || oldY != this.scrollY) {
                callback(this.scrollX, this.scrollY)
                oldX = this.scrollX
                oldY = this.scrollY
            }
        }
    }

    /**
     * Keeps references to both scrollers for scrollToStage. The page listener is attached here
     * only after scrollToStage has run at least once.
     */
    private fun addPaging() {
        view.apply {
            horizontalScroll = findViewById(R.id.hScroll)
            verticalScroll = findViewById(R.id.vScroll)
            if (!initialScroll)
                horizontalScroll.onScroll { scrollX, scrollY ->
                    // each bracket stage is a page of 425dp
                    val f = scrollX / (425 * resources.displayMetrics.density)
                    pageScrollListener?.onPageSelected(f.roundToInt())
                }
        }

    }

    /**
     * Semifinal tiles take matches 1 and 2.
     */
    private fun bind4Players() {
        for (i in 0..1) {
            val match = matches[i + 1]
            bindMatch(
                    match,
                    listViews4[i]
            )
        }
    }

    /**
     * Quarterfinal tiles take matches 3 to 6.
     */
    private fun bind8Players() {
        for (i in 0..3) {
            val match = matches[i + 3]
            bindMatch(
                    match,
                    listViews8[i]
            )
        }
    }

    /**
     * First-round tiles take matches 7 to 14. Each stage with n tiles starts at index n - 1.
     */
    private fun bind16Players() {
        for (i in 0..7) {
            val match = matches[i + 7]
            bindMatch(
                    match,
                    listViews16[i]
            )
        }
    }

    /**
     * Fills one non-final tile. The view and each child lookup are nullable, so a tile that lacks
     * a child id just skips that field.
     */
    private fun bindMatch(match: TourMatchDTO, view: View?) {

        val flag1 = view?.findViewById(R.id.flag_playerA) as TextView?
        val flag2 = view?.findViewById(R.id.flag_playerB) as TextView?
        val imgPlayer1 = view?.findViewById(R.id.img_player_A) as ImageView?
        val imgPlayer2 = view?.findViewById(R.id.img_player_B) as ImageView?
        val scoreA = view?.findViewById(R.id.scoreA) as TextView?
        val scoreB = view?.findViewById(R.id.scoreB) as TextView?
        val playerA = view?.findViewById(R.id.name_player_A) as TextView?
        val playerB = view?.findViewById(R.id.name_player_B) as TextView?
        val winnerBackgroundBottom = view?.findViewById<View>(R.id.winner_background_bottom)
        val winnerBackgroundTop = view?.findViewById<View>(R.id.winner_background_top)

        // A node whose isNodeIsByte is set shows "-" instead of a nickname.
        playerA?.text = if (match.nodeA.isNodeIsByte) "-" else match.nodeA.userExtraNickName
        playerB?.text = if (match.nodeB.isNodeIsByte) "-" else match.nodeB.userExtraNickName

        // A missing country passes an empty code to the flag helper rather than null.
        flag1?.text = FlagUtils.getFlagEmojiFromIsoCode(match.nodeA.userExtraCountry?.isoCode ?: "")
        flag2?.text = FlagUtils.getFlagEmojiFromIsoCode(match.nodeB.userExtraCountry?.isoCode ?: "")

        imgPlayer1?.apply {
            Glide.with(App.self())
                    .load(CommonActions.convertLinkImage(match.nodeA.userExtraImageUrl))
                    .apply(RequestOptions().placeholder(R.drawable.default_avatar))
                    .into(this)
        }

        imgPlayer2?.apply {
            Glide.with(App.self())
                    .load(CommonActions.convertLinkImage(match.nodeB.userExtraImageUrl))
                    .apply(RequestOptions().placeholder(R.drawable.default_avatar))
                    .into(this)
        }

        // Status 2 shows a result, status 0 shows dashes, and any other status shows Live.
        if (match.status == 2) {
            // With distinct scores the higher side gets its highlight: the top background belongs
            // to player A and the bottom one to player B.
            if (match.nodeResult.scoreA != match.nodeResult.scoreB) {
                scoreA?.text = match.nodeResult.scoreA.toString()
                scoreB?.text = match.nodeResult.scoreB.toString()
                winnerBackgroundTop?.visibility = if (match.nodeResult.scoreA > match.nodeResult.scoreB) View.VISIBLE else View.INVISIBLE
                winnerBackgroundBottom?.visibility = if (match.nodeResult.scoreA < match.nodeResult.scoreB) View.VISIBLE else View.INVISIBLE
            } else {
                // On a tie, a result with user id 0 marks both sides X in red and returns at once.
                // Otherwise each side is judged on its own: a node with id 0 gets a red X and no
                // highlight, and any other node gets the bye text in white with its highlight
                // shown.
                if (match.nodeResult != null && match.nodeResult.userExtraId == 0) {
                    scoreB?.setTextColor(resources.getColor(R.color.red))
                    scoreB?.text = "X"
                    winnerBackgroundBottom?.visibility = View.INVISIBLE
                    scoreA?.text = "X"
                    scoreA?.setTextColor(resources.getColor(R.color.red))
                    winnerBackgroundTop?.visibility = View.INVISIBLE
                    return
                } else if (match.nodeA != null && match.nodeA.userExtraId == 0) {
                    scoreA?.text = "X"
                    scoreA?.setTextColor(resources.getColor(R.color.red))
                    winnerBackgroundTop?.visibility = View.INVISIBLE
                } else {
                    scoreA?.setTextColor(resources.getColor(R.color.ef_white))
                    scoreA?.text = resources.getString(R.string.bye_name)
                    winnerBackgroundTop?.visibility = View.VISIBLE
                }
                if (match.nodeB != null && match.nodeB.userExtraId == 0) {
                    scoreB?.setTextColor(resources.getColor(R.color.red))
                    scoreB?.text = "X"
                    winnerBackgroundBottom?.visibility = View.INVISIBLE

                } else {
                    scoreB?.setTextColor(resources.getColor(R.color.ef_white))
                    scoreB?.text = resources.getString(R.string.bye_name)
                    winnerBackgroundBottom?.visibility = View.VISIBLE
                }
            }
        } else if (match.status == 0) {
            scoreA?.text = "-"
            scoreB?.text = "-"
        } else {
            scoreA?.text = "Live"
            scoreB?.text = "Live"
        }
    }

    /**
     * Fills the final tile from matches[0]. It has extra fields the stage tiles lack: country
     * codes, winner avatars and a winner caption.
     */
    private fun bindFinal() {
        val match = matches[0]

        val imgWinnerPlayerA = finalView?.findViewById(R.id.img_player_A_winner) as CircleImageView?
        val imgWinnerPlayerB = finalView?.findViewById(R.id.img_player_B_winner) as CircleImageView?
        val imgPlayer1 = finalView?.findViewById<CircleImageView>(R.id.img_player_A) as ImageView
        // These two casts are non-nullable, unlike the other lookups, so the final tile must
        // contain both avatar views or binding throws.
        val imgPlayer2 = finalView?.findViewById<CircleImageView>(R.id.img_player_B) as ImageView
        val scoreA = finalView?.findViewById(R.id.scoreA) as TextView?
        val scoreB = finalView?.findViewById(R.id.scoreB) as TextView?
        val playerA = finalView?.findViewById(R.id.name_player_A) as TextView?
        val playerB = finalView?.findViewById(R.id.name_player_B) as TextView?
        val flag1 = finalView?.findViewById(R.id.flag_playerA) as TextView?
        val flag2 = finalView?.findViewById(R.id.flag_playerB) as TextView?
        val country1 = finalView?.findViewById(R.id.country_playerA) as TextView?
        val country2 = finalView?.findViewById(R.id.country_playerB) as TextView?
        val winner = finalView?.findViewById(R.id.winnerTextView) as TextView?
        val winnerNickname = finalView?.findViewById(R.id.txt_nickname_winner) as TextView?
        val liveTile = finalView?.findViewById(R.id.live_tile) as LinearLayout?
        val scoreView = finalView?.findViewById(R.id.score_view) as LinearLayout?
        liveTile?.visibility = if (match.status == 1) View.VISIBLE else View.GONE
        // Status 1 swaps the score row for the live tile; the score row becomes INVISIBLE rather
        // than GONE, so it keeps its space.
        scoreView?.visibility = if (match.status != 1) View.VISIBLE else View.INVISIBLE

        // Unlike stage tiles, the final shows the bye text for a bye node instead of "-".
        playerA?.text = if (match.nodeA.isNodeIsByte) resources.getString(R.string.bye_name) else match.nodeA.userExtraNickName
        playerB?.text = if (match.nodeB.isNodeIsByte) resources.getString(R.string.bye_name) else match.nodeB.userExtraNickName

        flag1?.text = FlagUtils.getFlagEmojiFromIsoCode(match.nodeA.userExtraCountry?.isoCode ?: "")
        flag2?.text = FlagUtils.getFlagEmojiFromIsoCode(match.nodeB.userExtraCountry?.isoCode ?: "")

        // The text shows the raw ISO code, or a default string resource when the country is
        // missing.
        country1?.text = match.nodeA.userExtraCountry?.isoCode ?: resources.getString(R.string.default_flag_iso_code)
        country2?.text = match.nodeB.userExtraCountry?.isoCode ?: resources.getString(R.string.default_flag_iso_code)

        Glide.with(App.self())
                .load(CommonActions.convertLinkImage(match.nodeA.userExtraImageUrl))
                .apply(RequestOptions().placeholder(R.drawable.default_avatar))
                .into(imgPlayer1)

        Glide.with(App.self())
                .load(CommonActions.convertLinkImage(match.nodeB.userExtraImageUrl))
                .apply(RequestOptions().placeholder(R.drawable.default_avatar))
                .into(imgPlayer2)

        // A winner avatar appears only when the result id matches that side and is non-zero, so an
        // id of 0 never marks anyone as the winner.
        imgWinnerPlayerA?.visibility = if (match.nodeResult.userExtraId == match.nodeA.userExtraId && match.nodeResult.userExtraId != 0) View.VISIBLE else View.INVISIBLE

        imgWinnerPlayerB?.visibility = if (match.nodeResult.userExtraId == match.nodeB.userExtraId && match.nodeResult.userExtraId != 0) View.VISIBLE else View.INVISIBLE

        // The caption text depends on whether the result node is a bye, but it is shown only once
        // a finish time exists.
        winner?.setText(if (match.nodeResult.nodeIsByte) R.string.there_is_no_winner else R.string.winner_is)

        winner?.visibility = if (match.finishDateTime != null) View.VISIBLE else View.INVISIBLE

        winnerNickname?.text = if (match.nodeResult.nodeIsByte) "" else match.nodeResult.userExtraNickName

        // Equal scores, including a 0–0 not yet played, show dashes instead of numbers.
        if (match.nodeResult.scoreA != match.nodeResult.scoreB) {
            scoreA?.text = match.nodeResult.scoreA.toString()
            scoreB?.text = match.nodeResult.scoreB.toString()
        } else {
            scoreA?.text = "-"
            scoreB?.text = "-"
        }
    }

    /**
     * The index offsets repeat those in the bind functions: final 0, semifinals i + 1,
     * quarterfinals i + 3, first round i + 7. Each lambda captures its own i, so a tap reports the
     * right match.
     */
    private fun bindClickListeners() {
        finalView?.apply {
            setOnClickListener {
                itemClickListener?.onClick(matches[0])
            }
        }
        if (listViews4.isNotEmpty()) {
            for (i in 0..1) {
                listViews4[i].apply {
                    setOnClickListener {
                        itemClickListener?.onClick(matches[i + 1])
                    }
                }
            }
        }
        if (listViews8.isNotEmpty()) {
            for (i in 0..3) {
                listViews8[i].apply {
                    setOnClickListener {
                        itemClickListener?.onClick(matches[i + 3])
                    }
                }
            }
        }
        if (listViews16.isNotEmpty()) {
            for (i in 0..7) {
                listViews16[i].apply {
                    setOnClickListener {
                        itemClickListener?.onClick(matches[i + 7])
                    }
                }
            }
        }
    }

    /**
     * The tile ids below come from the inflated bracket layout; a stage is looked up only when
     * inflate decides to bind it.
     */
    private fun inflateFinal(view: View) {
        finalView = view.findViewById(R.id.item_final_1)
    }

    private fun inflate4View(view: View) {
        view.apply {
            listViews4.add(findViewById(R.id.item_4_1))
            listViews4.add(findViewById(R.id.item_4_2))
        }
    }

    private fun inflate8View(view: View) {
        view.apply {
            listViews8.add(findViewById(R.id.item_8_1))
            listViews8.add(findViewById(R.id.item_8_2))
            listViews8.add(findViewById(R.id.item_8_3))
            listViews8.add(findViewById(R.id.item_8_4))
        }
    }

    private fun inflate16View(view: View) {
        view.apply {
            listViews16.add(findViewById(R.id.item_16_1))
            listViews16.add(findViewById(R.id.item_16_2))
            listViews16.add(findViewById(R.id.item_16_3))
            listViews16.add(findViewById(R.id.item_16_4))
            listViews16.add(findViewById(R.id.item_16_5))
            listViews16.add(findViewById(R.id.item_16_6))
            listViews16.add(findViewById(R.id.item_16_7))
            listViews16.add(findViewById(R.id.item_16_8))
        }
    }

    /**
     * matches.size + 1 is the player count of a full bracket, since n players need n - 1 matches.
     * For example 3 matches give 4 and the semifinal layout. Any count that does not fit 1, 3 or
     * 7, including 0 or 14, falls back to the sixteen-player layout.
     */
    @LayoutRes
    private fun getLayoutIdForBracketsSize(): Int {
        return when (matches.size + 1) {
            2 -> R.layout.view_bracket_final
            4 -> R.layout.view_bracket_4
            8 -> R.layout.view_bracket_8
            else -> R.layout.view_bracket_16
        }
    }

    fun setPageScrollListener(listener: PageScrollListener) {
        this.pageScrollListener = listener
    }

    /**
     * Stage index counts from the leftmost page, i.e. the earliest round the layout holds.
     */
    fun scrollToStage(index: Int) {
        val offset = 425 * resources.displayMetrics.density
        // Posting waits until the scroller has been laid out, so the scroll offsets apply to real
        // sizes.
        horizontalScroll?.post {

            // The animation always starts from offset 0, not from the current position. Example:
            // index 2 at density 3.0 animates 0 to 2550px over 700ms.
            val anim = ValueAnimator.ofInt(0, (index * offset).toInt())
            anim.addUpdateListener { animation -> horizontalScroll?.scrollTo(animation.animatedValue as Int, 0) }
            anim.duration = 700
            anim.repeatCount = 0
            anim.start()
            // From here on addPaging also attaches the page listener when setItems rebuilds the
            // bracket.
            initialScroll = false
            horizontalScroll.onScroll { scrollX, scrollY ->
                val f = scrollX / (425 * resources.displayMetrics.density)
                pageScrollListener?.onPageSelected(f.roundToInt())
            }
        }

        verticalScroll?.post {
            // Picks the top of the first tile of the target stage, using the same player-count
            // mapping as the layout choice. For example, in the eight-player layout index 1 lands
            // on item_4_1. An index past the last stage lands on the final.
            val scrollY = when (matches.size + 1) {
                2 -> {
                    view.findViewById<View>(R.id.item_final_1).top
                }
                4 -> {
                    when (index) {
                        0 -> view.findViewById<View>(R.id.item_4_1).top
                        else -> view.findViewById<View>(R.id.item_final_1).top
                    }
                }
                8 -> {
                    when (index) {
                        0 -> view.findViewById<View>(R.id.item_8_1).top
                        1 -> view.findViewById<View>(R.id.item_4_1).top
                        else -> view.findViewById<View>(R.id.item_final_1).top
                    }
                }
                else -> {
                    when (index) {
                        0 -> view.findViewById<View>(R.id.item_16_1).top
                        1 -> view.findViewById<View>(R.id.item_8_1).top
                        2 -> view.findViewById<View>(R.id.item_4_1).top
                        else -> view.findViewById<View>(R.id.item_final_1).top
                    }
                }
            }

            verticalScroll?.smoothScrollTo(0, scrollY)
        }
    }

    /**
     * Receives the page derived from horizontal scroll position, rounded to the nearest 425dp
     * page.
     */
    interface PageScrollListener {
        fun onPageSelected(page: Int)
    }

    /**
     * Called with the match whose tile was tapped, taken from the same list index used to bind
     * that tile.
     */
    interface ItemClickListener {
        fun onClick(match: TourMatchDTO)
    }
}
