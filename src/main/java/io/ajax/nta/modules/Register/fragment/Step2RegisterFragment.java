/*
 * Runs the second registration screen, where the user enters a nickname and picks a country from a
 * list loaded from the server. onCreateView builds the views, creates the presenter and asks it
 * for the countries; onResume starts it, which fills in any stored nickname and then calls
 * initializationFinished. Each text change in either field goes to the presenter, which answers
 * through showNickNameValidity or showCountryValidity. Next sends both values to the presenter,
 * and when they pass it calls proceed, which tells the hosting activity. The check icons stay
 * hidden until mInitialized is set.
 */
package io.ajax.nta.modules.Register.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import io.ajax.nta.R;
import io.ajax.nta.api.model.Country;
import io.ajax.nta.base.BaseFragment;
import io.ajax.nta.base.OnBackPressListener;
import io.ajax.nta.customview.CombineViewEditText;
import io.ajax.nta.customview.CountryView;
import io.ajax.nta.customview.CountryViewAdapter;
import io.ajax.nta.customview.ViewLoading;
import io.ajax.nta.utils.ToastUtils;

import java.util.ArrayList;

/**
 * Register Step 2
 */
public class Step2RegisterFragment extends BaseFragment implements Step2RegisterContract.View, View.OnClickListener,
        CombineViewEditText.ListentTextChange {
    /**
     * Starts empty so the adapter has a list before the server answers; getApiCountriesSuccess
     * later replaces the reference.
     */
    ArrayList<Country> allCountry = new ArrayList<>();
    private CombineViewEditText mNickName;
    private CountryView mCountry;
    /**
     * Set only when the country view reports a text change, so it stays null until then and is
     * passed as null to setData on Next.
     */
    private Country countrySelect;
    private Step2RegisterContract.Presenter mPresenter;
    private Activity mActivity;
    private OnBackPressListener mOnBackPressListener;
    private CountryViewAdapter mCountryAdapter;
    /**
     * Set by initializationFinished; until then showFieldIsCorrect updates a field's icon state
     * but does not make it visible.
     */
    private boolean mInitialized = false;
    private ViewLoading viewLoading;
    private OnStep2RegisterCompleteListener mOnCompleteListener;

    public Step2RegisterFragment() {
    }

    /**
     * @return A new instance of fragment Step2RegisterFragment.
     */
    public static Step2RegisterFragment newInstance() {
        // The arguments bundle is empty; the fragment takes no parameters.
        Step2RegisterFragment fragment = new Step2RegisterFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initViews must run before the presenter exists, and getApiCountries is asynchronous, so
        // the list arrives later through getApiCountriesSuccess.
        View view = inflater.inflate(R.layout.fragment_step2_register, container, false);
        initViews(view);
        mPresenter = new Step2RegisterPresenter(this);
        mPresenter.getApiCountries();
        return view;
    }

    private void initViews(View view) {

        mNickName = (CombineViewEditText) view.findViewById(R.id.edtNickName);

        mCountry = (CountryView) view.findViewById(R.id.edtCountry);

        // The adapter first gets the empty allCountry list and is refilled when the server list
        // arrives.
        mCountryAdapter = new CountryViewAdapter();
        mCountryAdapter.setCountries(allCountry);
        mCountry.setAdapter(mCountryAdapter);

        // Plain text input that capitalises the first letter of each sentence.
        mNickName.getEdt().setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        view.findViewById(R.id.btnNext).setOnClickListener(this);
        view.findViewById(R.id.back).setOnClickListener(this);
        mCountry.setOnClickListener(this);
        mCountry.setVisibilityIconCheck(View.INVISIBLE);
        // Country changes come to this fragment's onTextChanged, where the current selection is
        // read from the view.
        mCountry.setListentTextChange(this);

        // mActivity is already set here because onAttach runs before onCreateView.
        viewLoading = new ViewLoading(mActivity);
        listenTextChangeAndCheck();
        handleBack(view);
    }

    public void listenTextChangeAndCheck() {
        mNickName.setListentTextChange(this);
        mNickName.setVisibilityIconCheck(View.INVISIBLE);
    }

    private void handleBack(View v) {
        // The root view must be focusable and hold focus, or the key listener below never receives
        // the back key.
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back is consumed on both key down and key up, but the listener is called
                    // only on key up, so one press triggers it once.
                    if (event.getAction() != KeyEvent.ACTION_UP) return true;
                    if (mOnBackPressListener != null) {
                        mOnBackPressListener.onBackPressed();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void getApiCountriesSuccess(ArrayList<Country> countries) {
        // Keeps the new list as the fragment's list and hands it to the adapter so the country
        // view shows it.
        allCountry = countries;
        mCountryAdapter.setCountries(allCountry);
    }

    @Override
    public void showCountryValidity(boolean isValid) {
        showFieldIsCorrect(mCountry, isValid);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                if (mOnBackPressListener != null) {
                    mOnBackPressListener.onBackPressed();
                }
                break;
            case R.id.btnNext:
                // setData re-reads and trims the field text so the presenter validates what is on
                // screen, then nextClicked validates and may proceed.
                mPresenter.setData(mNickName.getText().toString(), countrySelect);
                mPresenter.nextClicked();
                break;
        }

    }

    @Override
    public void onTextChanged(View view, CharSequence charSequence, int start, int before, int count) {
        // Both fields share this listener, so the view id tells which one changed.
        switch (view.getId()) {
            case R.id.edtNickName:
                mPresenter.nickNameEntered(mNickName.getText().toString());
                break;
            case R.id.edtCountry:
                countrySelect = mCountry.getSelectedCountry();
                mPresenter.countryEntered(countrySelect);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen refills the nickname from the stored
        // registration data.
        mPresenter.start();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A failed cast is only printed; fields assigned after the failing one stay null, and back
        // and proceed then do nothing.
        try {
            mActivity = (Activity) context;
            mOnBackPressListener = (OnBackPressListener) getActivity();
            mOnCompleteListener = (OnStep2RegisterCompleteListener) getActivity();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the presenter's view reference, so server answers that arrive later stop updating
        // this detached fragment.
        mPresenter.stop();
        mActivity = null;
        mOnBackPressListener = null;
        mOnCompleteListener = null;
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showError(String error) {
        // Uses mActivity as the context for the toast; it is set in onAttach.
        ToastUtils.showToast(mActivity, error, Toast.LENGTH_SHORT);
    }

    @Override
    public void proceed() {
        // Send data to next step
        if (this.mOnCompleteListener != null) {
            this.mOnCompleteListener.onStep2RegisterCompleted();
        }
    }

    @Override
    public void setPresenter(Step2RegisterContract.Presenter presenter) {
        // Only the first presenter is kept; later calls are ignored.
        if (mPresenter == null) {
            mPresenter = presenter;
        }
    }

    private void showFieldIsCorrect(CombineViewEditText view, boolean isCorrect) {
        // Show the checkmark only if the initialization is finished
        if (mInitialized) {
            // Once the icon is made visible this method never hides it again; it only switches
            // between correct and incorrect.
            view.setVisibilityIconCheck(View.VISIBLE);
        }
        view.setIconCheck(isCorrect);
    }

    @Override
    public void showNickNameValidity(boolean isValid) {
        showFieldIsCorrect(mNickName, isValid);
    }

    @Override
    public void setNickName(String nickName) {
        mNickName.setText(nickName);
    }

    @Override
    public void initializationFinished() {
        // Initialization finished, the program will show the checkmark only if it's needed.
        mInitialized = true;
    }
}
