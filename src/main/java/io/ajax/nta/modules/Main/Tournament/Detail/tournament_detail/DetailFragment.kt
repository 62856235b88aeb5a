/*
 * Runs the tournament detail screen as the view half of a DetailsPresenter, which calls the
 * override methods back to fill in the title, dates, console, participant counts and which action
 * button is shown. The order of lifecycle calls matters. onAttach reads the arguments, creates the
 * presenter and keeps the host as LiveEvents and DetailFragmentEvents. onActivityCreated then
 * builds the dialogs, the participant adapter, the listeners and the search animator. onResume
 * swaps in a fresh presenter, and onPause and onDetach stop it. The participant panel keeps the
 * full list in participantList and copies it, or a filtered subset, into the adapter's own list.
 */
package io.ajax.nta.modules.Main.Tournament.Detail.tournament_detail

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.support.constraint.ConstraintSet
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.transition.ChangeBounds
import android.transition.TransitionManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AnticipateOvershootInterpolator
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.squareup.picasso.Picasso

import io.ajax.nta.App
import io.ajax.nta.R
import io.ajax.nta.modals.TournamentModel.TourMatchDTO
import io.ajax.nta.modals.TournamentModel.Tournament
import io.ajax.nta.modules.Main.Account.mystats.StatsFragment
import io.ajax.nta.modules.Main.MainActivity
import io.ajax.nta.modules.Main.Tournament.InviteFriend.InviteFriendActivity
import io.ajax.nta.modules.Main.Tournament.live.LiveEvents
import io.ajax.nta.utils.CustomAcceptDialog
import io.ajax.nta.utils.CustomInfoDialog
import io.ajax.nta.utils.DialogHandler
import io.ajax.nta.utils.DialogHandlerImpl
import io.ajax.nta.utils.DymanicLinkBuilder
import io.ajax.nta.utils.SharedPrefsUtil
import io.ajax.nta.utils.ShareIntentService
import io.ajax.nta.utils.ToastUtils

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.fragment_detail.*
import kotlinx.android.synthetic.main.fragment_detail.view.*

class DetailFragment : Fragment(), DetailsContract.DetailsView, StatsFragment.StatsParentActions {

    // Navigation the host activity performs for this screen; onAttach keeps the host as this type
    // only if it implements it, and spectatorEvenets is lateinit, so every forward through it
    // needs such a host.
    interface DetailFragmentEvents {
        fun moveToSpectator(tournamentId: Int, console: Int, tournamentStatus: Int, tournamentName : String)
        fun moveToChat(tournamentId: Int)
        fun openChooseConsole()
    }

    // Set in onAttach only when the host implements LiveEvents; onCreateView, the back button and
    // onDetach all use it, so the fragment depends on such a host.
    private lateinit var events: LiveEvents
    private lateinit var spectatorEvenets: DetailFragmentEvents
    private lateinit var presenter: DetailsPresenter
    // Stays -1 until onAttach reads the argument; it goes to every DetailsPresenter and to the
    // chat, invite and share actions.
    private var tournamentId = -1
    private lateinit var checkInDialog: Dialog
    private lateinit var reportDialog : Dialog
    private lateinit var invalidConsoleDialog: Dialog
    private lateinit var unsubscribeDialog : Dialog
    private lateinit var addToAgendaDialog : Dialog
    // hideLoading schedules the loaded-layout transition only while this is false;
    // showSpectateButton resets it so the next hideLoading plays the transition again.
    private var isLoadingAnimationPlayed: Boolean = false
    // Decides whether the back button calls events.backToHome or events.back.
    private var openFromHome: Boolean = false
    private lateinit var deleteFromAgendaDialog : Dialog
    // Holds the full list from the last presenter update; the adapter's own list is refilled from
    // here or from filteredParticipantList, so filtering never loses entries.
    private val participantList: ArrayList<Participant> = arrayListOf()
    private lateinit var participantAdapter: ParticipantAdapter
    private val filteredParticipantList: ArrayList<Participant> = arrayListOf()
    private val dialogHandler: DialogHandler = DialogHandlerImpl()
    // Becomes true once a scroll has collapsed the search bar; while true, focus changes leave the
    // guideline alone. Closing the participant panel resets it.
    private var alreadyScrolled: Boolean = false
    // Moves top_line_of_search from 0.4 to 0.0. It is only assigned in setValueAnimator, which
    // runs after setupListeners, so the listeners that start it rely on it existing by the time
    // they fire.
    private lateinit var valueAnimator: ValueAnimator
    // Drives the animated dots of the loading text from a background thread; it is cancelled when
    // participants arrive, before a new animation starts, and on detach.
    private var myTimer : Timer? = null
    // Keeps the Picasso target for sharing strongly reachable; Picasso holds targets weakly, so an
    // anonymous target alone could be collected before onBitmapLoaded runs.
    private var shareTarget: com.squareup.picasso.Target? = null

    // Used as both the back-stack name and the fragment tag of the StatsFragment opened from the
    // participant list.
    private val STATS_FRAGMENT = "STATS_FRAGMENT"
    companion object {
        /**
         * Shared-preferences key read before the check-in dialog is shown.
         */
        private const val CHECK_IN_DIALOG_TAG = "check_in_dialog_status"
        private var TAG = "DetailFragment"
        private const val TOURNAMENT_ID_TAG = "tournament_id"
        private const val OPEN_FROM_HOME = "open_from_home"
        /**
         * Factory
         */
        fun newInstance(tournamentId: Int, openFromHome : Boolean = false): DetailFragment {
            // onAttach reads both keys back, so newInstance(42) yields tournamentId 42 and
            // openFromHome false.
            val args = Bundle()
            args.putInt(TOURNAMENT_ID_TAG, tournamentId)
            args.putBoolean(OPEN_FROM_HOME, openFromHome)
            val fragment = DetailFragment()
            fragment.arguments = args
            return fragment
        }
    }


    private fun initRecyclerView() {
        // The adapter starts empty and is filled by updateTournamentParticipants. A click replaces
        // the content of this fragment's root view, by its id, with StatsFragment in the child
        // fragment manager, and puts it on the back stack so back() can pop it.
        participantAdapter = ParticipantAdapter(arrayListOf(), object : ParticipantAdapter.ParticipantAdapterEvents{
            override fun participantClicked(participantId: Long) {
                childFragmentManager
                    .beginTransaction()
                    .addToBackStack(STATS_FRAGMENT)
                    .replace(view!!.id, StatsFragment.newInstance(participantId), STATS_FRAGMENT)
                    .commit()
            }
        })

        view!!.participants_recycler_view.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        view!!.participants_recycler_view.adapter = participantAdapter
    }


    override fun hideOpenRegistrationField() {

    }

    // Builds each dialog once and wires its buttons. The click lambdas read presenter and
    // spectatorEvenets at click time, so they reach whichever presenter onResume last created.
    private fun initDialogs(){
        checkInDialog = CustomInfoDialog(activity!!)
        dialogHandler.initNewInfoDialog("",
                resources.getString(R.string.check_in_pop_up_title),
                resources.getString(R.string.check_in_pop_up_first_st),
                resources.getString(R.string.check_in_pop_up_second_st),
                resources.getString(R.string.check_in_pop_up_third_st),
                checkInDialog,
                R.drawable.ic_green_check,
                R.drawable.green_background_for_image_in_pop_up,
                R.drawable.ic_green_circle_with_check,
                R.drawable.green_check,
                View.OnClickListener {
                    checkInDialog.dismiss()
                })

        reportDialog = CustomAcceptDialog(activity!!)
        // Confirming the report opens this tournament's chat through the host.
        dialogHandler.initNewAcceptDialog("",
            "Would you like to report?",
            "This report can only be used if you have a problem with joining or checking in.",
            "",
            reportDialog,
            R.drawable.ic_green_check,
            R.drawable.ic_blue_circle,
            R.drawable.ic_green_circle_with_check,
            R.drawable.green_check,
            View.OnClickListener {
                spectatorEvenets.moveToChat(tournamentId)
                reportDialog.dismiss()
                                 },
            View.OnClickListener {
                reportDialog.dismiss()
            })

        invalidConsoleDialog = CustomInfoDialog(activity!!)
        dialogHandler.initNewInfoDialog("",
                resources.getString(R.string.invalid_console_pop_up_title),
                resources.getString(R.string.invalid_console_pop_up_first_st),
                resources.getString(R.string.invalid_console_pop_up_second_st),
                "",
                invalidConsoleDialog,
                R.drawable.ic_x,
                R.drawable.ic_red_circle,
                R.drawable.ic_red_circle_with_check,
                R.drawable.red_check,
                View.OnClickListener {
                    invalidConsoleDialog.dismiss()
                })

        unsubscribeDialog = CustomAcceptDialog(activity!!)
        dialogHandler.initNewAcceptDialog("",
                resources.getString(R.string.unsubscribe_title),
                resources.getString(R.string.unsubscribe_description),
                "",
                unsubscribeDialog,
                R.drawable.ic_x,
                R.drawable.ic_red_circle,
                R.drawable.ic_red_circle_with_check,
                R.drawable.red_check,
                View.OnClickListener {
                    presenter.callApiUnsubTournament()
                    unsubscribeDialog.dismiss()
                },
                View.OnClickListener {
                    unsubscribeDialog.dismiss()
                })

        addToAgendaDialog = CustomAcceptDialog(activity!!)
        dialogHandler.initNewAcceptDialog("",
                resources.getString(R.string.add_to_agenda_pop_up_title),
                resources.getString(R.string.add_to_agenda_pop_up_first_st),
                "",
                addToAgendaDialog,
                R.drawable.ic_green_check,
                R.drawable.ic_blue_circle,
                R.drawable.ic_green_circle_with_check,
                R.drawable.green_check,
                View.OnClickListener {
                    addToAgendaDialog.dismiss()
                    // Sends the reminder change through the presenter and switches the reminder
                    // view to its active state at once, without waiting for a reply.
                    presenter.addReminder(true)
                    setReminder(true)
                                    },
                View.OnClickListener {
                    addToAgendaDialog.dismiss()
                })

            deleteFromAgendaDialog = CustomAcceptDialog(activity!!)
            dialogHandler.initNewAcceptDialog("",
                    resources.getString(R.string.delete_from_agenda_pop_up_title),
                    resources.getString(R.string.delete_from_agenda_pop_up_first_st),
                    "",
                    deleteFromAgendaDialog,
                    R.drawable.ic_red_sad_smile,
                    R.drawable.ic_red_circle,
                    R.drawable.ic_red_small_circle,
                    R.drawable.red_check,
                    View.OnClickListener {
                        deleteFromAgendaDialog.dismiss()
                        // Mirrors the add case: the reminder change is sent and the view switches
                        // back to inactive at once.
                        presenter.addReminder(false)
                        setReminder(false)
                                            },
                    View.OnClickListener {
                        deleteFromAgendaDialog.dismiss()
                    })

    }

    // button is the single shared action button; each show method replaces its text, background
    // and click listener, so the last one called decides what it does.
    override fun hideMainButton() {
        button.visibility = View.GONE
    }


    override fun showGoToYourMatchButton() {
        button.visibility = View.VISIBLE
        button.text = resources.getString(R.string.go_to_your_match)
        button.setBackgroundResource(R.drawable.red_background_button)
        button.setOnClickListener {
            presenter.getDetailTourMatch()
        }
    }

    override fun updateParticipantsNumber(partisipants: Int) {
        // Only the progress changes here; the upper bound and title come from
        // setParticipantsLimit.
        view!!.participants_limit.setProgress(partisipants)
    }

    override fun setParticipantsLimit(joined: Int, needed: Int, text: String) {
        // For example, 12 joined of 16 needed sets the bound to 16 and the progress to 12, with
        // the presenter's text as the title.
        view!!.participants_limit.setUpperBound(needed)
        view!!.participants_limit.setProgress(joined)
        view!!.participants_limit.setTitleText(text)
    }

    override fun showUnsubscribeButton() {
        button.visibility = View.VISIBLE
        button.text = resources.getString(R.string.unsubcribe)
        button.setBackgroundResource(R.drawable.background_reminder_not_active)
        button.setOnClickListener {
            unsubscribeDialog.show()
        }
    }

    override fun showSpectateButton(text: String) {
        button.visibility = View.VISIBLE
        button.text = text
        button.setBackgroundResource(R.drawable.red_background_button)
        // Clearing the flag lets the next hideLoading replay the loaded-layout transition.
        isLoadingAnimationPlayed = false
        button.setOnClickListener {
            presenter.spectateButtonClicked()
        }
    }

    // Matches the search text as a case-insensitive substring of each nickname. For example, "Ace"
    // matches "TheAce" and "ACE_1" but not "Acid". A blank query restores the full list. A
    // non-blank query is not trimmed, so " ace" only matches nicknames containing a space before
    // "ace". The no-result label is only updated in the non-blank branch.
    private fun filter() {
        closeKeyboard()
        // The filtered list is rebuilt from scratch on each search.
        filteredParticipantList.clear()
        val query = view!!.search_edit_text.text.toString().toLowerCase()
        if (!query.isBlank()) {
            for (item in participantList) {
                val postTitle = item.nickname.toLowerCase()
                if (postTitle.contains(query)) {
                    filteredParticipantList.add(item)
                }
            }
            participantAdapter.participantList.clear()
            participantAdapter.participantList.addAll(filteredParticipantList)
            participantAdapter.notifyDataSetChanged()
            if (filteredParticipantList.isEmpty()) {
                view!!.no_result_found.visibility = View.VISIBLE
            } else {
                view!!.no_result_found.visibility = View.GONE
            }

        } else {
            participantAdapter.participantList.clear()
            participantAdapter.participantList.addAll(participantList)
            participantAdapter.notifyDataSetChanged()
        }
    }

    private fun setValueAnimator() {
        // 0.4 is the resting guideline position restored on close and on focus loss; 0.0 pulls the
        // search line to the top.
        valueAnimator = ValueAnimator.ofFloat(0.4f, 0.0f)
        valueAnimator.duration = 500
        valueAnimator.interpolator = AccelerateDecelerateInterpolator()
        // A safe call is used because animation frames can still arrive after the view is gone.
        valueAnimator.addUpdateListener { animation ->
            view?.top_line_of_search?.setGuidelinePercent(animation.animatedValue as Float)
        }
    }


    private fun setupListeners() {

        view!!.back_button.setOnClickListener {
            if (openFromHome){
                events.backToHome()
            }else{
                events.back()
            }
        }

        // Opens the participant panel by showing the list and blur, making the search area
        // transparent and animating to the participants layout's constraints.
        view!!.seek_bar_clicked_view.setOnClickListener {
            view!!.participants_recycler_view.visibility = View.VISIBLE
            view!!.realtimeBlurView.visibility = View.VISIBLE
            view!!.search_participants_container.setBackgroundColor(resources.getColor(android.R.color.transparent))
            showComponents(R.layout.fragment_detailed_participants)

        }

        // Undoes the panel: hides the list, blur and label, clears the search, restores the
        // guideline, refills the adapter from the full list and resets alreadyScrolled so the next
        // opening can collapse the bar again.
        view!!.close_participants_button.setOnClickListener {
            closeKeyboard()
            view!!.participants_recycler_view.visibility = View.GONE
            view!!.realtimeBlurView.visibility = View.GONE
            view!!.no_result_found.visibility = View.GONE
            // Clearing the text fires onTextChanged with empty text, which also hides
            // no_result_found.
            view!!.search_edit_text.setText("")
            view!!.top_line_of_search.setGuidelinePercent(0.4f)
            view!!.search_participants_container.setBackgroundColor(resources.getColor(R.color.colorPrimaryDark))
            showComponents(R.layout.fragment_detailed_loaded)
            participantAdapter.participantList.clear()
            participantAdapter.participantList.addAll(participantList)
            participantAdapter.notifyDataSetChanged()
            alreadyScrolled = false
        }

        view!!.search_button.setOnClickListener {
            filter()
        }
        // The keyboard's done action runs the same filter as the search button; returning true
        // consumes the action.
        view!!.search_edit_text.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            var handled = false
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                filter()
                handled = true
            }
            return@OnEditorActionListener handled
        })

        // The else belongs to the inner if. Until a scroll has collapsed the bar, gaining focus
        // empties only the adapter's list and animates the bar up, and losing focus snaps the
        // guideline back to 0.4. After that, focus changes do nothing.
        view!!.search_edit_text.setOnFocusChangeListener { v, hasFocus ->
            if (!alreadyScrolled)
                if (hasFocus) {
                    participantAdapter.participantList.clear()
                    participantAdapter.notifyDataSetChanged()
                    valueAnimator.start()
                } else {
                    view!!.top_line_of_search.setGuidelinePercent(0.4f)
                }
        }

        view!!.search_edit_text.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Only empty text hides the label; while text is present, the label keeps whatever
                // state the last filter left it in.
                if (p0 != null && p0.isEmpty()){
                    view!!.no_result_found.visibility = View.GONE
                }
            }

            override fun afterTextChanged(p0: Editable?) {

            }

        })

        view!!.participants_recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only a change to scroll state 2 reacts. The first one collapses the search bar,
                // and the flag makes the animation run once per panel opening.
                if (newState == 2) {
                    if (!alreadyScrolled) {
                        valueAnimator.start()
                        alreadyScrolled = true
                    }

                }
            }
        })

        view!!.reportContainer.setOnClickListener {
            reportDialog.show()
        }

        view!!.invite_text.setOnClickListener {
            // The invite screen gets this tournament's id under the "tournamentId" extra.
            startActivity(Intent(activity, InviteFriendActivity::class.java).putExtra("tournamentId", tournamentId))
        }
    }


    private fun closeKeyboard() {
        // The keyboard is hidden only when some view in the activity has focus, using that view's
        // window token.
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val focusedView = activity?.currentFocus
        if (focusedView != null) {
            imm.hideSoftInputFromWindow(focusedView.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    override fun showTournamentLoadingError() {
        ToastUtils.showToast(context, "Tournament Loading Failed", Toast.LENGTH_SHORT)
    }

    override fun showUnsubscribeError() {
        ToastUtils.showToast(context, "Unsubscribe Failed", Toast.LENGTH_SHORT)
    }

    override fun showLoading() {

    }

    override fun showCheckInError() {
        ToastUtils.showToast(context, "Check In Failed", Toast.LENGTH_SHORT)
    }

    override fun showLoadingMatchError() {
        ToastUtils.showToast(context, "Loading Match Failed", Toast.LENGTH_SHORT)
    }

    override fun back() {
        childFragmentManager.popBackStack()
    }

    override fun setTournamentName(name: String) {
        view!!.title.text = name
    }

    override fun setTournamentImage(url: String) {

        // A path without "http" gets a fixed https base prepended; any url containing "http"
        // anywhere is used as is.
        val newUrl = if (!url.contains("http")){
            "https://api.tournaments.example$url"
        }else{
            url
        }
        loadImage(newUrl)

    }

    private fun loadImage(url: String){
        // Both listener methods hide the progress bar and return false, so Glide still performs
        // its default handling of the result.
        Glide.with(App.self()).load(url).listener(object : RequestListener<Drawable>{
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                view?.image_progress_bar?.visibility = View.GONE
                return false
            }

            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                view?.image_progress_bar?.visibility = View.GONE
                return false
            }
        }).into(image_background)
        // The share click listener is attached only once an image url is known. Each click reloads
        // the image with Picasso and shares the bitmap with an invitation link; a failed load does
        // nothing.
        view!!.invite_friends_button.setOnClickListener {
            Picasso.get().load(url).into(object : com.squareup.picasso.Target {
                override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {

                }

                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                }

                override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                    val shareMessage = "Tournament: https://" + DymanicLinkBuilder.createLinkForTournamentInvitation(tournamentId)
                    ShareIntentService.sendShareIntent(context, bitmap, shareMessage)
                }
            }.also { shareTarget = it })
       }
    }

    override fun setRegionText(text: String) {

    }

    override fun setConsoleToPlayStation() {
        Log.i(TAG, "setConsoleToPlayStation")
        view!!.console_image_view.setImageResource(R.drawable.ps_blue)
    }

    override fun setConsoleToXBox() {
        Log.i(TAG, "setConsoleToXBox")
        view!!.console_image_view.setImageResource(R.drawable.xbox_blue)
    }

    override fun showAddFriend() {
        view!!.invite_text.visibility = View.VISIBLE
        view!!.invite_friends_button.visibility = View.VISIBLE
    }

    override fun hideAddFriend() {
        view!!.invite_text.visibility = View.GONE
        view!!.invite_friends_button.visibility = View.GONE
    }

    override fun showJoinButton() {
        button.visibility = View.VISIBLE
        button.text = resources.getString(R.string.join)
        button.setBackgroundResource(R.drawable.red_background_button)
        button.setOnClickListener {
            presenter.joinButtonClicked()
        }
    }

    override fun showCheckInButton() {
        button.visibility = View.VISIBLE
        button.text = resources.getString(R.string.check_in)
        button.setBackgroundResource(R.drawable.red_background_button)
        button.setOnClickListener {
            presenter.checkInTournament()
            // The hint is shown at click time, before the presenter reports whether the check-in
            // succeeded.
            showHintText(resources.getString(R.string.you_have_already_checked_in))
            // the check-in dialog is shown until the user has opted out of it
            if (!(SharedPrefsUtil.getInstance().getBoolean(CHECK_IN_DIALOG_TAG) ?: false)) {
                checkInDialog.show()
            }
        }
    }

    override fun hideLoading() {
        // The flag is set only inside the delayed runnable, so each hideLoading call made within
        // the 400 ms delay posts its own transition.
        if (!isLoadingAnimationPlayed) {
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    isLoadingAnimationPlayed = true
                    showComponents(R.layout.fragment_detailed_loaded)
                }
            }, 400)
        }
    }

    // Animates container_live to the constraints of another layout resource. It clones that
    // layout's ConstraintSet, starts a delayed ChangeBounds transition (800 ms, overshoot), then
    // applies the set so the change animates. It returns early without an activity, because
    // cloning needs a context. For example, fragment_detailed_participants expands the panel and
    // fragment_detailed_loaded returns to the normal layout.
    private fun showComponents(id: Int) {
        val constraintSet = ConstraintSet()
        if (activity == null) {
            return
        }
        constraintSet.clone(activity, id)
        val changeBounds = ChangeBounds()
        changeBounds.interpolator = AnticipateOvershootInterpolator(1.0f)
        changeBounds.duration = 800

        val container = view!!.container_live
        if (container != null) {
            TransitionManager.beginDelayedTransition(container, changeBounds)
            constraintSet.applyTo(view!!.container_live)
        }
    }

    override fun setStartTense(text: String) {
        view!!.starts_text.text = text
    }

    override fun setEndTense(text: String) {
        view!!.ends_text.text = text
    }

    override fun changeRegistrationEndStatus() {
        view!!.registration_ends.setText(R.string.registration_ended)
    }

    override fun changeRegistrationStartStatus() {
        view!!.registration_starts.setText(R.string.registration_started)
    }

    // Replaces all the registration-end date views with a single free-text message.
    override fun setConcreteTextOnEnd(text: String) {
        view!!.registration_ends.visibility = View.GONE
        view!!.day_number_reg_end.visibility = View.GONE
        view!!.day_reg_end.visibility = View.GONE
        view!!.month_reg_end.visibility = View.GONE
        view!!.time_reg_end.visibility = View.GONE
        view!!.message_text.visibility = View.VISIBLE
        view!!.message_text.text = text
    }

    override fun setTournamentStartDate(month: String, year: Int, day: Int, dayName: String) {
        view!!.month_start.text = month
        view!!.day_number.text = day.toString()
        view!!.year_start.text = year.toString()
        view!!.day_start.text = dayName
    }

    override fun updateTimeText(text: String) {
        // Timer-driven updates can arrive after the fragment is detached, so the text is written
        // only while it is added.
        if (isAdded) {
            view!!.timer_text.text = text
        }
    }

    override fun setTournamentRegistrationStartDate(month: String, time: String, day: Int, dayName: String) {
        view!!.day_number_reg.text = day.toString()
        view!!.day_reg.text = dayName
        view!!.month_reg.text = month
        view!!.time_reg.text = time
    }

    override fun setTournamentRegistrationEndDate(month: String, time: String, day: Int, dayName: String) {
        view!!.day_number_reg_end.text = day.toString()
        view!!.day_reg_end.text = dayName
        view!!.month_reg_end.text = month
        view!!.time_reg_end.text = time
    }

    override fun setPresenter(presenter: DetailsContract.Presenter) {

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Without arguments, tournamentId stays -1 and openFromHome stays false.
        arguments?.let {
            tournamentId = it.getInt(TOURNAMENT_ID_TAG)
            openFromHome  = it.getBoolean(OPEN_FROM_HOME)
        }
        // The presenter receives this fragment as its view and talks back through the override
        // methods.
        presenter = DetailsPresenter(tournamentId, context, this)
        if (context is LiveEvents){
            events = context
        }
        if (context is DetailFragmentEvents) {
            spectatorEvenets = context
        }
    }

    override fun checkInTournamentSuccess() {
        button.visibility = View.GONE
    }

    override fun isAttached(): Boolean {
        return this.isAdded
    }

    // On every resume the current presenter is stopped and replaced by a new one for the same
    // tournament. On first display this replaces the one started in onActivityCreated.
    override fun onResume() {
        super.onResume()
        presenter.stop()
        presenter = DetailsPresenter(tournamentId, context, this)
        presenter.start()
    }

    override fun onPause() {
        super.onPause()
        presenter.stop()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Hides the host menu while this screen is open; onDetach and showBottomMenu show it
        // again.
        events.hideMenu()
        return inflater.inflate(R.layout.fragment_detail, container, false)
    }

    override fun hideReminder() {
        view!!.reminder.visibility = View.GONE
    }

    override fun showReminder() {
        view!!.reminder.visibility = View.VISIBLE
    }

    // Toggles the reminder view. When interested, the active background makes a click offer
    // removal; otherwise the inactive background makes a click offer to add. The presenter calls
    // this, and so do the agenda dialogs after a confirmation.
    override fun setReminder(isInterested : Boolean) {
        if (isInterested) {
            view!!.reminder.setBackgroundResource(R.drawable.background_reminder_active)
            view!!.reminder.setOnClickListener {
                deleteFromAgendaDialog.show()
            }
        } else {
            view!!.reminder.setBackgroundResource(R.drawable.background_reminder_not_active)
            view!!.reminder.setOnClickListener {
                addToAgendaDialog.show()
            }
        }
    }

    override fun showLoadingParticipants() {
        // Animates only while no participants are known. The timer fires every 500 ms off the main
        // thread and posts the text change to the UI thread. The loop runs counter+1 times, so
        // counter 0, 1 and 2 give 1, 2 and 3 dots with as many leading spaces. Reaching 3 resets
        // the counter to 0.
        if (participantList.isEmpty()) {
            view!!.loading_participants_text.visibility = View.VISIBLE
            // A running timer is cancelled first so repeated calls do not stack animations.
            myTimer?.cancel()
            myTimer = Timer()
            var counter = 0
            myTimer?.schedule(object : TimerTask() {
                override fun run() {
                    if (activity != null) {
                        val addDots = StringBuilder()
                        val addSpaces = StringBuilder()
                        for (i in 0..counter) {
                            addDots.append(".")
                            addSpaces.append(" ")
                        }
                        activity!!.runOnUiThread {
                            view?.loading_participants_text
                                    ?.text = (addSpaces.toString() + resources.getString(R.string.loading_participants) + addDots.toString())
                        }
                        counter++
                        if (counter == 3) {
                            counter = 0
                        }
                    }
                }
            }, 0, 500)
        }
    }



    // The match found for the "go to your match" button is opened through the host by its id.
    override fun getDetailTourMatchSuccess(data: TourMatchDTO) {
        events.goToYourMatch(data.id)
    }

    // Replaces both the full list and the adapter's list, so an active search filter is dropped.
    // It also stops the dot animation and hides the loading text.
    override fun updateTournamentParticipants(participants: List<Participant>) {
        participantList.clear()
        participantList.addAll(participants)
        participantAdapter.participantList.clear()
        participantAdapter.participantList.addAll(participants)
        participantAdapter.notifyDataSetChanged()
        myTimer?.cancel()
        view?.loading_participants_text?.visibility = View.GONE
    }

    override fun unsubTournamentSuccess(dataToSave: Tournament) {

        // Restores the menu and goes back only when the host is MainActivity; with any other host
        // nothing happens.
        if (activity is MainActivity){
            showBottomMenu()
            (activity as MainActivity).onBackPressed()
        }
    }



    override fun showIncorrectConsolePopup() {
        invalidConsoleDialog.show()
    }

    override fun showHintText(text : String) {
        view!!.hint_text.text = text
        view!!.hint_text.visibility = View.VISIBLE
    }

    override fun hideHintText() {
        view!!.hint_text.visibility = View.GONE
    }

    override fun launchRulesFragment() {
       events.launchRules()
    }

    // The request is passed on to the host activity.
    override fun openChooseConsole() {
        spectatorEvenets.openChooseConsole()
    }

    // Dialogs and the adapter are built before the presenter starts, so they exist if it calls
    // back into methods that use them. setValueAnimator runs last, which works because the
    // listeners only use the animator when they fire.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initDialogs()
        initRecyclerView()
        presenter.start()
        setupListeners()
        setValueAnimator()
    }


    fun showBottomMenu() {
        events.showMenu()
    }

    override fun scrollToBottom() {
        // The content's bottom coordinate is used as the scroll target, which reaches the end
        // of the content.
        view!!.scroll_view.scrollTo(0, view!!.scroll_view.getChildAt(0).bottom)
    }

    // Restores the host menu, stops the presenter and cancels the dot timer so nothing keeps
    // running for a detached fragment.
    override fun onDetach() {
        super.onDetach()
        events.showMenu()
        presenter.stop()
        myTimer?.cancel()
    }

    // The spectator screen is opened by the host with the presenter's id, console, status and
    // name.
    override fun moveToSpectatorFragment(tournamentId: Int, console : Int, tournamentStatus : Int, tournamentName: String) {
        spectatorEvenets.moveToSpectator(tournamentId, console, tournamentStatus, tournamentName)
    }

}
