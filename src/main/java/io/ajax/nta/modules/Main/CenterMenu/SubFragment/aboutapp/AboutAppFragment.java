/*
 * Shows the about text under a top bar with only a back icon, and hides the host's bottom menu
 * while the fragment is attached. onAttach takes the host as MainMenuHandler and creates an
 * AboutAppPresenter, so it must run before onCreateView, which builds the views and starts the
 * presenter. The presenter calls back into showLoading, hideLoading, initData and showError.
 * onPause stops the current presenter and puts a new one in its place, which onResume starts, and
 * onDetach shows the bottom menu again.
 */
package io.ajax.nta.modules.Main.CenterMenu.SubFragment.aboutapp;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.ajax.nta.R;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.customview.TopbarCustom;
import io.ajax.nta.customview.ViewLoading;
import io.ajax.nta.modules.Main.MainMenuHandler;
import io.ajax.nta.utils.CommonActions;

public class AboutAppFragment  extends Fragment implements AboutAppContract.View {

    public static AboutAppFragment newInstance() {
        return new AboutAppFragment();
    }

    private TopbarCustom topbar;

    private TextView     description;

    /**
     * Set in onAttach and cleared in onDetach; setupViews and onDetach call it without a null
     * check.
     */
    private MainMenuHandler mMainMenuHandler;

    private AboutAppContract.Presenter mPresenter;

    private ViewLoading viewLoading;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_app, container, false);
        setupViews(view);
        // mPresenter is non-null here only because onAttach already ran; onResume then calls start
        // as well.
        mPresenter.start();
        return view;

    }

    private void setupViews(View view) {
        topbar = (TopbarCustom) view.findViewById(R.id.top_bar);
        description = (TextView)view.findViewById(R.id.description);
        setUpActionBar();
        mMainMenuHandler.hideBottomMenu();
        // The dialog is built from the host activity, so showLoading before setupViews would hit a
        // null field.
        viewLoading = new ViewLoading(getActivity());
    }

    private void setUpActionBar(){
        topbar.setTitle(getString(R.string.about_app));
        topbar.showLeftIcon(true);
        topbar.showRightIcon(false);
        topbar.setImageLeftIcon(R.drawable.back);

        topbar.setDelegate(new TopbarCustom.ITopbarCustom() {
            @Override
            public void onClickLeftImage() {
                // The back icon pops the fragment back stack rather than finishing the activity.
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

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainMenuHandler) {
            mMainMenuHandler = (MainMenuHandler) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement MenuShower interface");
        }
        mPresenter = new AboutAppPresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.start();
    }


    @Override
    public void onPause() {
        super.onPause();
        mPresenter.stop();
        // A stopped presenter has dropped its view and cannot update it again, so a new one is
        // made for the next onResume.
        mPresenter = new AboutAppPresenter(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mMainMenuHandler.showBottomMenu();
        mMainMenuHandler = null;
        // This stops whichever presenter onPause left in place, or the one from onAttach.
        mPresenter.stop();
    }

    @Override
    public void setPresenter(AboutAppContract.Presenter presenter) {
        // A null presenter is ignored, keeping the one built in onAttach or onPause.
        if (presenter != null) {
            mPresenter = presenter;
        }
    }

    @Override
    public void showLoading() {
        viewLoading.showDialog();
    }

    @Override
    public void hideLoading() {
        viewLoading.hideDialog();
    }

    @Override
    public void initData(String text) {
        description.setText(text);
    }

    @Override
    public void showError(ErrorMessage msg) {
        CommonActions.showErrorCallApi(getContext(), msg);
    }
}
