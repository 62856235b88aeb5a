/*
 * Shows the available characters as pages in a ViewPager so the user can pick one. It also drives
 * a registration flow when Skip is pressed. On creation it hides the host's bottom menu, shows a
 * loading dialog and asks the presenter for all characters. When they arrive it builds the adapter
 * and preselects the character saved in the account data. Next sends the chosen character's id; on
 * success the id is written back into the account data and the screen goes back. Skip chains
 * optional image upload, registration, a thank-you popup and an activation-code popup, with
 * resend-email, problem-report and exit-warning branches. The bottom menu is restored on finish
 * and on detach.
 */
package io.ajax.nta.modules.Main.Account;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import io.ajax.nta.R;
import io.ajax.nta.adapter.FragmentRegisterAdapter;
import io.ajax.nta.api.model.AccountData;
import io.ajax.nta.api.params.Characters;
import io.ajax.nta.api.params.UserExtraDTO;
import io.ajax.nta.api.params.UserRegister;
import io.ajax.nta.base.BaseFragment;
import io.ajax.nta.customview.ViewLoading;
import io.ajax.nta.listener.OnlistenerViewDialogClick;
import io.ajax.nta.modules.Main.MainActivity;
import io.ajax.nta.modules.Main.MainMenuHandler;
import io.ajax.nta.utils.HandlePopup;
import io.ajax.nta.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;

public class CharacterFragment extends BaseFragment implements CharacterContract.View, View.OnClickListener {

    private CharacterContract.Presenter mPresenter;
    private MainActivity mActivity;
    private ViewPager pageCharacter;
    /**
     * Position of the currently chosen page. It is set when the saved character is preselected and
     * on every page selection, and Next reads it.
     */
    private int index = 0;
    private AccountData accountData;
    /**
     * Read from the arguments; when true the Skip button is hidden, leaving only Next and Back.
     */
    private boolean isFromProfile = false;
    private MainMenuHandler mMainMenuHandler;
    private ViewLoading viewLoading;
    private FragmentRegisterAdapter adapter;
    private TextView tvResentEmail;

    /**
     * Passing the flag through the arguments keeps it in the Bundle the system restores when it
     * recreates the fragment.
     */
    public static CharacterFragment newInstance(boolean isFromProfile) {
        CharacterFragment fragment = new CharacterFragment();
        Bundle args = new Bundle();
        args.putBoolean(AccountFragment.IS_FROM_PROFILE, isFromProfile);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_character_account, container, false);
        // mMainMenuHandler is set in onAttach, which runs before onCreateView, so it is non-null
        // here. The menu comes back in finish and onDetach.
        mMainMenuHandler.hideBottomMenu();
        mPresenter = new CharacterPresenter(this);
        Button btnNext = view.findViewById(R.id.btnNext);
        Button btnBack = view.findViewById(R.id.back);
        View btnSkip = view.findViewById(R.id.btnSkip);
        btnSkip.setOnClickListener(this);

        pageCharacter = view.findViewById(R.id.pageCharacter);
        // Keeps up to three pages on each side of the current one alive instead of rebuilding them
        // while swiping.
        pageCharacter.setOffscreenPageLimit(3);
        viewLoading = new ViewLoading(mActivity);
        // This dialog is closed by getAllCharactersSuccess or getAllCharactersError once the
        // request below answers.
        viewLoading.showDialog();
        accountData = mActivity.getAccountData();
        handleBack(view);

        if (null != getArguments()) {
            isFromProfile = getArguments().getBoolean(AccountFragment.IS_FROM_PROFILE);
        }

        if (isFromProfile) {
            btnSkip.setVisibility(View.INVISIBLE);
        }

        // The adapter is built only when this request succeeds; until then adapter stays null and
        // Next does nothing.
        mPresenter.getAllCharacters();


        btnNext.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSkip:
                // Marks that no character was chosen, then starts registration.
                UserRegister.getInstance().setSkipSelectCharactor(true);
                actionRegisterAccount();
                break;
            case R.id.btnNext:
                if (adapter == null) {
                    break;
                }
                viewLoading.showDialog();
                // index is the preselected page or the last page reported by onPageSelected, and is
                // the position sent as the chosen character.
                mPresenter.updateCharacter(adapter.getIdCharacter(index));
                break;
            case R.id.back:
                finish();
        }
    }

    /**
     * The root view takes focus so that it receives key events. The Back press-down is swallowed
     * and only the release calls the activity's onBackPressed, so one press acts once.
     */
    private void handleBack(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() != KeyEvent.ACTION_UP) return true;
                    mActivity.onBackPressed();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Nothing happens unless a country is set. Otherwise the country id goes into UserExtraDTO as
     * a string, and the loading dialog stays up for the whole chain. With no local bitmap, or when
     * avatar upload was skipped, registration is sent at once. Otherwise the image is uploaded
     * first, and getUriFileImageSuccess stores its URL and then registers.
     */
    private void actionRegisterAccount() {
        if (UserRegister.getInstance().getCountry() != null) {
            UserExtraDTO.getUserExtraDTO().setCountryId(UserRegister.getInstance().getCountry().getId().toString());
            viewLoading.showDialog();
            if (UserRegister.getInstance().getImgBitmapLocal() == null || UserRegister.getInstance().
                    isSkipUploadAvatar()) {
                mPresenter.callApiRegister();
            } else {
                mPresenter.getUriFileImage();
            }
        }
    }


    /**
     * Closing and confirming the thank-you popup both lead to the activation-code popup.
     */
    private void showThankRegistration() {
        HandlePopup.showPopupThank(mActivity, new OnlistenerViewDialogClick() {
            @Override
            public void onClose(Object data, Dialog dialog) {
                showActiveCode();
            }

            @Override
            public void onOk(Object data) {
                showActiveCode();
            }
        });
    }


    /**
     * Closing asks whether to leave registration. Confirming dismisses the popup and sends the
     * entered code as text. Resend keeps the popup's TextView so getResendEmailSuccess can reveal
     * it. The problem link opens the report form.
     */
    private void showActiveCode() {
        HandlePopup.showPopupActiveCode(mActivity, new HandlePopup.OnViewClickPopUpThank() {
            @Override
            public void onClose(Object data, Dialog dialog) {
                showWarningExitsRegister();
            }

            @Override
            public void onOk(Object data, Dialog dialog) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();

                viewLoading.showDialog();
                mPresenter.getActiveCode(data.toString());
            }

            @Override
            public void onOk(Object data) {

            }

            @Override
            public void onResendEmail(TextView tvResentEmail) {
                viewLoading.showDialog();
                CharacterFragment.this.tvResentEmail = tvResentEmail;
                mPresenter.getResendEmail();
            }

            @Override
            public void onProblemRegister() {
                showProblemRegister();
            }
        });
    }

    private void showProblemRegister() {
        // Closing the report form sends nothing; OK sends the form's key/value map to the
        // presenter.
        HandlePopup.showPopupProblemRegister(mActivity, new OnlistenerViewDialogClick<HashMap<String, String>>() {
            @Override
            public void onClose(HashMap<String, String> data, Dialog dialog) {
            }

            @Override
            public void onOk(HashMap<String, String> data) {
                viewLoading.showDialog();
                mPresenter.problemToRegisterReport(data);
            }
        });
    }

    /**
     * Yes and close both end registration through finishAndGotoLogin; No does nothing.
     */
    private void showWarningExitsRegister() {
        HandlePopup.showPopupWarningExitRegister(mActivity, new HandlePopup.OnWarningDialogClick() {
            @Override
            public void onYes() {
                finishAndGotoLogin();
            }

            @Override
            public void onNo() {

            }

            @Override
            public void onClose() {
                finishAndGotoLogin();
            }
        });
    }


    private void showThankRegisterFinish() {
        HandlePopup.showPopupThankFinishRegister(mActivity, new OnlistenerViewDialogClick() {
            @Override
            public void onClose(Object data, Dialog dialog) {
                finishAndGotoLogin();
            }

            @Override
            public void onOk(Object data) {

            }
        });
    }

    /**
     * Releases the shared UserRegister state built up during registration.
     */
    private void finishAndGotoLogin() {
        UserRegister.release();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts require the host to be a MainActivity that also implements MainMenuHandler;
        // any other host throws ClassCastException here.
        this.mActivity = (MainActivity) context;
        mMainMenuHandler = (MainMenuHandler) context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setPresenter(CharacterContract.Presenter presenter) {
        // Only the first presenter is kept. onCreateView already assigns its own presenter, so a
        // later call here does not replace it.
        if (mPresenter == null) {
            mPresenter = presenter;
        }
    }

    @Override
    public void getAllCharactersSuccess(List<Characters> obj) {
        adapter = new FragmentRegisterAdapter(getChildFragmentManager(), obj);
        pageCharacter.setAdapter(adapter);

        // Without account data the pager stays on its first page and index keeps its current
        // value.
        if (accountData != null) {
            int pos = 0;
            // Scans every entry and keeps the last one whose id equals the saved character id.
            // With ids [3, 7, 9] and a saved id of 7, pos ends as 1. A null saved id or no match
            // leaves pos at 0.
            for (int i = 0; i < obj.size(); i++) {
                if (accountData.getUserExtraDTO().getAjaxCharacterId() != null
                        && accountData.getUserExtraDTO().getAjaxCharacterId().longValue() == obj.get(i).getId()) {
                    pos = i;
                }
            }
            pageCharacter.setCurrentItem(pos);
            // The page listener is added only below, so this preselection never reaches
            // onPageSelected and index has to be set by hand.
            index = pos;
        }
        pageCharacter.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                index = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        viewLoading.hideDialog();

    }

    @Override
    public void getAllCharactersError() {
        viewLoading.hideDialog();
    }

    @Override
    public void updateCharacterSuccess(int characterId) {
        viewLoading.hideDialog();
        if (accountData != null) {
            // The int id is widened to a Long so the cached account data holds the chosen
            // character before the screen goes back.
            accountData.getUserExtraDTO().setAjaxCharacterId(Long.valueOf(characterId));
        }
        mActivity.onBackPressed();
    }

    @Override
    public void updateCharacterError() {
        viewLoading.hideDialog();
    }

    @Override
    public void callApiRegisterSuccess() {
        viewLoading.hideDialog();
        showThankRegistration();
    }

    @Override
    public void callApiRegisterError() {
        viewLoading.hideDialog();
        ToastUtils.showToast(mActivity, mActivity.getResources().
                getString(R.string.error_call_api), Toast.LENGTH_SHORT);
    }

    @Override
    public void getUriFileImageSuccess(String result) {
        // The loading dialog stays open here because registration follows at once and its own
        // callbacks close the dialog.
        UserRegister.getInstance().setImageUrl(result);
        mPresenter.callApiRegister();
    }

    @Override
    public void getUriFileImageError() {
        viewLoading.hideDialog();
        ToastUtils.showToast(mActivity, R.string.upload_image_fail, Toast.LENGTH_SHORT);
    }

    @Override
    public void getActiveCodeSuccess() {
        viewLoading.hideDialog();
        showThankRegisterFinish();
    }

    @Override
    public void getActiveCodeError(String error) {
        viewLoading.hideDialog();
        ToastUtils.showToast(mActivity, error, Toast.LENGTH_SHORT);
    }

    @Override
    public void getResendEmailSuccess() {
        viewLoading.hideDialog();
        // tvResentEmail is the view saved by onResendEmail in the activation-code popup.
        tvResentEmail.setVisibility(View.VISIBLE);
    }

    @Override
    public void getResendEmailError(String error) {
        viewLoading.hideDialog();
        ToastUtils.showToast(mActivity, error, Toast.LENGTH_SHORT);
    }

    @Override
    public void problemToRegisterReportSuccess() {
        ToastUtils.showToast(mActivity, R.string.report_success, Toast.LENGTH_SHORT);
        viewLoading.hideDialog();
    }

    @Override
    public void problemToRegisterReportError(String error) {
        viewLoading.hideDialog();
        ToastUtils.showToast(mActivity, error, Toast.LENGTH_SHORT);
    }

    /**
     * Restores the bottom menu and then goes back; each step is skipped when its reference is
     * gone.
     */
    private void finish() {
        if (mMainMenuHandler != null) {
            mMainMenuHandler.showBottomMenu();
        }
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mMainMenuHandler != null) {
            mMainMenuHandler.showBottomMenu();
        }
        // Cleared after the menu is restored, so a later finish does not touch the handler again.
        mMainMenuHandler = null;
    }
}
