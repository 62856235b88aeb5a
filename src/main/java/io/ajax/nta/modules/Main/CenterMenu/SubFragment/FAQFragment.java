/*
 * Shows a list of FAQ entries fetched from the settings repository, under a top bar whose left
 * arrow returns to the previous screen. onAttach requires the host activity to be a
 * MainMenuHandler; onCreateView then hides its bottom menu, builds the views and starts the fetch,
 * and onDetach shows the menu again. The loading dialog is shown before the request and hidden on
 * both success and failure, and a successful result becomes the list's adapter. The hardware back
 * key and the top-bar arrow both pop the back stack. newInstance reuses one instance held in a
 * static field, which onDestroy clears.
 */
package io.ajax.nta.modules.Main.CenterMenu.SubFragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.ajax.nta.R;
import io.ajax.nta.adapter.FAQAdapter;
import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.model.FAQResponse;
import io.ajax.nta.api.repository.SettingRepository;
import io.ajax.nta.customview.TopbarCustom;
import io.ajax.nta.customview.ViewLoading;
import io.ajax.nta.modules.Main.MainMenuHandler;
import io.ajax.nta.utils.CommonActions;

import java.util.ArrayList;
import java.util.List;

public class FAQFragment extends Fragment {
    private TopbarCustom topbar;
    private MainMenuHandler mMainMenuHandler;
    /**
     * Read and set by newInstance, and reset in onDestroy only while it still refers to the
     * instance being destroyed.
     */
    public  static  FAQFragment faqFragment;
    //recycler
    private RecyclerView recyclerViewFAQ;
    private ViewLoading viewLoading;

    /**
     * Returns one shared instance kept in the static field. The first call creates it, and later
     * calls return that same object until it is destroyed.
     */
    public static FAQFragment newInstance() {
        if (faqFragment == null)
            faqFragment = new FAQFragment();

        return faqFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_faq, container, false);
        topbar = view.findViewById(R.id.topbar);

        // onAttach runs before onCreateView, so the handler is normally set here; the bottom menu
        // stays hidden until onDetach shows it again.
        if (mMainMenuHandler != null)
            mMainMenuHandler.hideBottomMenu();
        // Must follow the topbar lookup above, because setUpActionBar calls methods on topbar.
        setUpActionBar();
        // Created before callApi, which shows this dialog straight away.
        viewLoading = new ViewLoading(getActivity());
        recyclerViewFAQ = (RecyclerView) view.findViewById(R.id.recyclerFAQ);
        //init layout manager for recycler view
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The layout manager is set before callApi can attach an adapter, so rows can be laid out
        // as soon as data arrives.
        recyclerViewFAQ.setLayoutManager(mLayoutManager);
        //callApi
        callApi();

        handleBack(view);
        return view;
    }


    private void setUpActionBar() {
        topbar.setTitle(getString(R.string.faq_screen));
        topbar.showLeftIcon(true);
        topbar.showRightIcon(false);
        topbar.setImageLeftIcon(R.drawable.back);

        topbar.setDelegate(new TopbarCustom.ITopbarCustom() {
            @Override
            public void onClickLeftImage() {
                if (getFragmentManager() != null)
                    getFragmentManager().popBackStack();
            }

            @Override
            public void onClickRightImage() {

            }

            @Override
            public void onClickRightTextView() {

            }
        });
    }

    public void callApi() {
        // The dialog appears at once, but the request goes out 300 ms later through a Handler tied
        // to the calling thread's Looper, which is the main thread when called from onCreateView.
        viewLoading.showDialog();
        Handler handler= new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SettingRepository.getInstance().getFAQ(new OnResponseListener<List<FAQResponse>>() {
                    @Override
                    public void onSuccess(List<FAQResponse> result) {
                        viewLoading.hideDialog();
                        //set adapter
                        try {
                            // The list cast and the item-animator cast below are inside the try,
                            // so any exception while building the adapter is only printed and the
                            // list stays empty.
                            FAQAdapter adapter = new FAQAdapter((ArrayList<FAQResponse>) result, recyclerViewFAQ);
                            SimpleItemAnimator simpleItemAnimator = (SimpleItemAnimator) recyclerViewFAQ.getItemAnimator();
                            // With change animations off, the default animator redraws an item in
                            // place on a change notification instead of cross-fading the old and
                            // new views.
                            simpleItemAnimator.setSupportsChangeAnimations(false);
                            recyclerViewFAQ.setAdapter(adapter);

                        }catch (Exception e){
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onFailure(ErrorMessage error) {
                        viewLoading.hideDialog();
                        CommonActions.showErrorCallApi(getContext(), error);

                    }
                });
                
            }
        }, 300);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement MainMenuHandler, the cast fails and attachment stops
            // with a RuntimeException naming the context.
            mMainMenuHandler = (MainMenuHandler) context;
        } catch (ClassCastException e) {
            throw new RuntimeException(context.toString() + " must implement MenuShower interface");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Undoes hideBottomMenu from onCreateView, then drops the reference so the fragment keeps
        // no link to the activity it left.
        mMainMenuHandler.showBottomMenu();
        mMainMenuHandler = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The identity check keeps an older instance's destruction from clearing a newer instance
        // already stored in the field.
        if (faqFragment == this)
            faqFragment = null;
    }

    /**
     * Manually BackPress for Fragment
     */
    private void handleBack(View view) {
        // The root view only receives key events while it holds focus, so it is made focusable in
        // touch mode and focused before the listener is set.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // ACTION_DOWN is consumed without acting, so one press of back pops the stack
                    // once, on ACTION_UP.
                    if (event.getAction() != KeyEvent.ACTION_UP) return true;
                    if (getFragmentManager() != null)
                        getFragmentManager().popBackStack();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }


}
