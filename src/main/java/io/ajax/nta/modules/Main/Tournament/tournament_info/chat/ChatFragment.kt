/*
 * Shows a tournament chat screen and passes user actions to a ChatPresenter, which is built with
 * the tournament id from the fragment arguments. The lifecycle drives setup: onAttach reads the
 * arguments, onCreateView creates the conversation, presenter and adapter, and onActivityCreated
 * wires the toolbar, list and buttons before it calls presenter.start(). onDestroyView stops the
 * presenter. The presenter answers through the View contract to clear the input, append a message,
 * start the camera or report an upload failure. A photo goes from the camera (request 103) to the
 * crop popup and then to presenter.uploadImage. Permission request 100 retries the camera launch.
 * Message notifications are suppressed while the fragment is resumed, and are turned back on by
 * onPause, onDetach and the toolbar back action.
 */
package io.ajax.nta.modules.Main.Tournament.tournament_info.chat

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import io.ajax.nta.R
import io.ajax.nta.customview.TopbarCustom
import io.ajax.nta.modals.ChatModel.Conversation
import io.ajax.nta.modals.ChatModel.Message
import io.ajax.nta.modules.Main.MainMenuHandler
import io.ajax.nta.modules.Main.Tournament.live.chat.ListMessageAdapter
import io.ajax.nta.modules.Register.CropImageScreen
import io.ajax.nta.notification.NotificationHandler
import io.ajax.nta.notification.NotificationType
import io.ajax.nta.utils.AvatarUtils
import io.ajax.nta.utils.HandlePopup
import io.ajax.nta.utils.SharedPrefsUtil
import io.ajax.nta.utils.ToastUtils

class ChatFragment : Fragment(), ChatFragmentContract.View {

    /**
     * Stays -1 only when the fragment has no arguments; both factories set it.
     */
    private var tournamentId: Int = -1
    /**
     * True only through newInstanceFromPush. In that case toolbar back also asks a MainMenuHandler
     * activity to show its bottom menu.
     */
    private var openMenuOnBack: Boolean = false
    private lateinit var presenter: ChatFragmentContract.Presenter
    private lateinit var messageAdapter: ListMessageAdapter
    /**
     * Created in onCreateView and handed to the adapter; updateMessages appends to it and then
     * notifies the adapter.
     */
    private lateinit var conversation: Conversation
    /**
     * Kept as a field so that updateMessages can scroll to the last message.
     */
    private lateinit var linearLayoutManager:LinearLayoutManager

    companion object {
        private const val TOURNAMENT_ID = "TOURNAMENT_ID"
        private const val OPEN_MENU_ON_BACK = "open_menu_on_back"

        /**
         * Builds a chat whose toolbar back leaves the activity's bottom menu alone.
         */
        @JvmStatic
        fun newInstance(tournamentId: Int): ChatFragment {
            val chatFragment = ChatFragment()

            val args = Bundle()
            args.putInt(TOURNAMENT_ID, tournamentId)
            args.putBoolean(OPEN_MENU_ON_BACK, false)
            chatFragment.arguments = args
            return chatFragment
        }

        /**
         * Same as newInstance, except OPEN_MENU_ON_BACK is true, so toolbar back also shows the
         * bottom menu.
         */
        fun newInstanceFromPush(tournamentId: Int): ChatFragment {
            val chatFragment = ChatFragment()
            val args = Bundle()
            args.putInt(TOURNAMENT_ID, tournamentId)
            args.putBoolean(OPEN_MENU_ON_BACK, true)
            chatFragment.arguments = args
            return chatFragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Read here so the id is set before onCreateView passes it to ChatPresenter.
        arguments?.let {
            tournamentId = it.getInt(TOURNAMENT_ID)
            openMenuOnBack = it.getBoolean(OPEN_MENU_ON_BACK)
        }
    }

    override fun onResume() {
        super.onResume()
        // Stops NotificationHandler from showing both chat notification types while this screen is
        // in front.
        NotificationHandler.invoke().doNotShowType(NotificationType.MESSAGE)
        NotificationHandler.invoke().doNotShowType(NotificationType.MODERATOR_MESSAGE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        conversation = Conversation()
        // ADJUST_RESIZE lets the keyboard shrink the list, which fires the layout listener set in
        // initRecyclerView; onDetach switches to ADJUST_PAN.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // A new presenter is made for each view. It must exist before onActivityCreated calls
        // start and before any click listener uses it.
        presenter = ChatPresenter(this, tournamentId)
        // The adapter receives the USER_ID stored in shared preferences along with the
        // conversation.
        messageAdapter = ListMessageAdapter(context, conversation, SharedPrefsUtil.getInstance().getInt("USER_ID"))

        return inflater.inflate(R.layout.fragment_chat, container, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 103 is the capture started by getImage and by the permission callback. Cancelled
        // captures are ignored. On success the crop popup opens with a URI from
        // AvatarUtils.createAvatarUri(); nothing is read from data.
        if (requestCode == 103) {
            if (resultCode == Activity.RESULT_OK) {
                val tempUri = AvatarUtils.createAvatarUri()
                showCropImage(tempUri)
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // These steps reach the inflated layout through view!!, so they must run after
        // onCreateView. start runs last so that the adapter and listeners are ready before the
        // presenter acts.
        initActionBar()
        initRecyclerView()
        setupListeners()

        presenter.start()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // 100 is the request that getImage makes for the camera and both storage permissions.
            100 -> {
                // Only the first two of the three results, camera and read storage, are checked.
                // An empty result array falls through to the toast.
                if (grantResults.size > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    val intent = Intent("android.media.action.IMAGE_CAPTURE")
                    // Điều hướng danh sách mục đích của hành động sang ứng dụng camera, và camera chụp hình xong sẽ quay lại ứng dụng của mình
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, AvatarUtils.createAvatarUri())
                    // Uses the same request code as getImage, so onActivityResult handles both
                    // launches the same way.
                    startActivityForResult(intent, 103)
                } else {
                    ToastUtils.showToast(context, "You need allow permission \n if you want use device camera !", Toast.LENGTH_LONG)
                }
            }
        }
    }

    private fun initActionBar() {
        // Only the left icon is shown, and the right-side callbacks below do nothing.
        view!!.findViewById<TopbarCustom>(R.id.toolbar).showRightIcon(false)
        view!!.findViewById<TopbarCustom>(R.id.toolbar).showLeftIcon(true)
        view!!.findViewById<TopbarCustom>(R.id.toolbar).setTitle("CHAT")
        view!!.findViewById<TopbarCustom>(R.id.toolbar).setDelegate(object : TopbarCustom.ITopbarCustom {
            override fun onClickRightImage() {

            }

            override fun onClickLeftImage() {
                // The keyboard is hidden before leaving, while the focused view still belongs to
                // this screen.
                hideKeyboard()
                if(openMenuOnBack && activity is MainMenuHandler){
                    (activity as MainMenuHandler).showBottomMenu()
                }
                // A parent fragment that implements ChatParentActions handles back; otherwise the
                // activity's own back handling runs.
                if(this@ChatFragment.parentFragment != null && this@ChatFragment.parentFragment is ChatParentActions){
                    (this@ChatFragment.parentFragment as ChatParentActions).back()
                }else{
                    activity?.onBackPressed()
                }
                // Turns notifications back on here too, because leaving through the toolbar does
                // not wait for onPause.
                NotificationHandler.invoke().showType(NotificationType.MESSAGE)
                NotificationHandler.invoke().showType(NotificationType.MODERATOR_MESSAGE)
            }

            override fun onClickRightTextView() {

            }
        })
    }

    private fun initRecyclerView() {
        linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        view!!.findViewById<RecyclerView>(R.id.chat_recycler_view).layoutManager = linearLayoutManager
        view!!.findViewById<RecyclerView>(R.id.chat_recycler_view).adapter = messageAdapter
        view!!.findViewById<RecyclerView>(R.id.chat_recycler_view).addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                // The list shrank (e.g. the keyboard opened), so scroll the content back into view
                if (bottom < oldBottom) {
                    // The scroll runs 100 ms later, after this layout pass.
                    view!!.findViewById<RecyclerView>(R.id.chat_recycler_view).postDelayed(object : Runnable {
                        override fun run() {
                            // Scrolls by the old bottom coordinate, not by the height lost. For
                            // example, with oldBottom 1600 and bottom 900 it asks for 1600 px, and
                            // RecyclerView stops at the end of the list.
                            view!!.findViewById<RecyclerView>(R.id.chat_recycler_view).smoothScrollBy(0, oldBottom)
                        }
                    }, 100)
                }
            }
        })
    }

    private fun setupListeners() {
        view!!.findViewById<ImageButton>(R.id.send_message_button).setOnClickListener {
            // Sends the raw text, empty or not. The field is cleared only when the presenter calls
            // messageSent.
            presenter.sendMessage(view!!.findViewById<EditText>(R.id.message_edit_text).text.toString())
        }

        view!!.findViewById<ImageButton>(R.id.take_image_button).setOnClickListener {
            // The tap only goes to the presenter; the camera itself is started from getImage
            // through the View contract.
            presenter.takeImage()
        }

        view!!.findViewById<TextView>(R.id.opponent_text).setOnClickListener {
            // Always shows this fixed toast.
            ToastUtils.showToast(context, "There is no opponent yet.", Toast.LENGTH_SHORT)
        }
    }

    override fun messageSent() {
        view!!.findViewById<EditText>(R.id.message_edit_text).setText("")
    }

    override fun getImage() {
        // The camera opens directly only when all three permissions are already granted.
        if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(context!!, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(context!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            val intent = Intent("android.media.action.IMAGE_CAPTURE")
            // Điều hướng danh sách mục đích của hành động sang ứng dụng camera, và camera chụp hình xong sẽ quay lại ứng dụng của mình
            intent.putExtra(MediaStore.EXTRA_OUTPUT, AvatarUtils.createAvatarUri())
            startActivityForResult(intent, 103)
        } else {
            // Below API 23 permissions are granted at install, so nothing is requested and a
            // missing permission makes the tap do nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), 100)
            }
        }
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun uploadImageError() {
        ToastUtils.showToast(context, R.string.upload_image_fail, Toast.LENGTH_SHORT)
    }

    /**
     * A null argument is ignored, keeping the presenter created in onCreateView.
     */
    override fun setPresenter(presenter: ChatFragmentContract.Presenter?) {
        presenter?.let {
            this.presenter = it
        }
    }

    override fun updateMessages(newMessage: Message) {
        // Appends the message, redraws the whole list, then jumps to lastPosition so the newest
        // message is in view.
        conversation.add(newMessage)
        messageAdapter.notifyDataSetChanged()
        linearLayoutManager.scrollToPosition(conversation.lastPosition)
    }

    private fun showCropImage(uri: Uri) {
        Log.i("CHAT", "showCropImage")
        // When the crop returns a null bitmap, nothing is uploaded; upload failures come back
        // through uploadImageError.
        HandlePopup.showCropImageScreen(fragmentManager, uri, null, object : CropImageScreen.OnCropImage {
            override fun onSuccess(bitmap: Bitmap?) {
                bitmap?.let{ presenter.uploadImage(it) }
            }
        })
    }

    /**
     * Does nothing when the fragment has no activity or no view holds focus.
     */
    fun hideKeyboard() {
        activity?.let {
            val imm = it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            //Find the currently focused view, so we can grab the correct window token from it.
            val view: View? = it.currentFocus
            if (view != null) {
                imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
    }

    // The presenter started in onActivityCreated is stopped with its view; a new view gets a new
    // presenter.
    override fun onDestroyView() {
        // Called before super.onDestroyView, so the presenter is stopped while the fragment still
        // has its view.
        presenter.stop()
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        // Sets ADJUST_PAN regardless of which mode the window had before onCreateView changed it.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        NotificationHandler.invoke().showType(NotificationType.MESSAGE)
        NotificationHandler.invoke().showType(NotificationType.MODERATOR_MESSAGE)
    }

    override fun onPause() {
        // Pairs with onResume, so notifications are suppressed only while the chat is resumed.
        super.onPause()
        NotificationHandler.invoke().showType(NotificationType.MESSAGE)
        NotificationHandler.invoke().showType(NotificationType.MODERATOR_MESSAGE)
    }

    /**
     * A hosting parent fragment implements this to take over the toolbar back action.
     */
    interface ChatParentActions{
        fun back()
    }
}
