/*
 * Shows the terms and conditions as HTML in a single TextView under a top bar with only a back
 * icon, and hides the host's bottom menu while the fragment is attached. onAttach takes the host
 * as MainMenuHandler and creates a TermsAndConditionsPresenter, so it must run before
 * onCreateView, which builds the views and starts the presenter. The presenter shows loading, then
 * hands over a TermsData through initListOfTermsAndConditionsTexts or reports an error. onPause
 * stops the current presenter and puts a new one in its place, which onResume starts, and onDetach
 * shows the bottom menu again.
 */
package io.ajax.nta.modules.Main.CenterMenu.SubFragment.termsandconditions;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.ajax.nta.R;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.customview.TopbarCustom;
import io.ajax.nta.customview.ViewLoading;
import io.ajax.nta.modules.Main.CenterMenu.TermsAndConditionAdapter;
import io.ajax.nta.modules.Main.MainMenuHandler;
import io.ajax.nta.utils.CommonActions;

import java.util.ArrayList;
import java.util.List;

public class TermConditionFragment extends Fragment implements TermsAndConditionsContract.View {

    public static TermConditionFragment newInstance() {
        return new TermConditionFragment();
    }

    private TopbarCustom topbar;

    /**
     * Set in onAttach and cleared in onDetach; setupViews and onDetach use it without a null
     * check.
     */
    private MainMenuHandler mMainMenuHandler;

    private TermsAndConditionsContract.Presenter mPresenter;

    private TermsAndConditionAdapter adapter;

    private TextView content;

    private List<String> texts = new ArrayList<>();

    private ViewLoading viewLoading;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_term_condition, container, false);
        setupViews(view);
        initRecyclerView();
        // mPresenter is non-null here only because onAttach already ran; onResume then calls start
        // as well.
        mPresenter.start();
        return view;

    }

    private void setupViews(View view) {
        mMainMenuHandler.hideBottomMenu();
        topbar = (TopbarCustom) view.findViewById(R.id.top_bar);
        content = (TextView)view.findViewById(R.id.content);
        setUpActionBar();
        // The dialog is built from the host activity, so showLoading before setupViews would hit a
        // null field.
        viewLoading = new ViewLoading(getActivity());
    }

    private void initRecyclerView() {
    }

    private void setUpActionBar(){
        topbar.setTitle(getString(R.string.term_conditions_title));
        topbar.showLeftIcon(true);
        topbar.showRightIcon(false);
        topbar.setImageLeftIcon(R.drawable.back);

        topbar.setDelegate(new TopbarCustom.ITopbarCustom() {
            @Override
            public void onClickLeftImage() {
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
        mPresenter = new TermsAndConditionsPresenter(this);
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
        mPresenter = new TermsAndConditionsPresenter(this);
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
    public void setPresenter(TermsAndConditionsContract.Presenter presenter) {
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
    public void showData(String title) {

    }

    @Override
    public void showError(ErrorMessage msg) {
        CommonActions.showErrorCallApi(getContext(), msg);
    }

    @Override
    public void initListOfTermsAndConditionsTexts(TermsData texts) {
        // From API 24 (Nougat) fromHtml needs a mode flag, and compact mode is used. Older
        // releases only have the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The value from component1 is parsed as HTML, so tags in it become styled text, not
            // literal characters.
            content.setText(Html.fromHtml(texts.component1(),Html.FROM_HTML_MODE_COMPACT));
        } else {
            content.setText(Html.fromHtml(texts.component1()));
        }

    }
}
