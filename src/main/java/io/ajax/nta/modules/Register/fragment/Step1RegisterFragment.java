/*
 * First step of a registration form. The fragment inflates the form and wires up its clicks and
 * text-change callbacks. It forwards each edit to a Step1RegisterPresenter, which it creates in
 * onCreateView; the presenter validates the edits and writes them into the shared UserRegister.
 * The presenter replies through the View methods: on onResume it fills the fields through start,
 * sets the check icons, shows errors, and calls proceed to tell the host activity. Check icons
 * stay hidden until initializationFinished sets mInitialized, so validity reports that arrive
 * while the fields are being filled reveal no marks. onDetach stops the presenter, which drops its
 * view reference.
 */
package io.ajax.nta.modules.Register.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.Toast;

import io.ajax.nta.R;
import io.ajax.nta.api.model.Country;
import io.ajax.nta.api.params.UserExtraDTO;
import io.ajax.nta.api.params.UserRegister;
import io.ajax.nta.base.BaseFragment;
import io.ajax.nta.base.OnBackPressListener;
import io.ajax.nta.customview.CombineViewEditText;
import io.ajax.nta.customview.CountryView;
import io.ajax.nta.customview.CountryViewAdapter;
import io.ajax.nta.customview.CustomEditTextDob;
import io.ajax.nta.customview.DialogListText;
import io.ajax.nta.utils.DateUtils;
import io.ajax.nta.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Step1RegisterFragment extends BaseFragment
        implements Step1RegisterContract.View, View.OnClickListener, CombineViewEditText.ListentTextChange{

    private CombineViewEditText mFirstName, mLastName, mZipcode;
    private CountryView mCountry;
    private RelativeLayout btnMale,btnFemale;
    private CountryViewAdapter mCountryAdapter;
    private CustomEditTextDob mDate;
    private DatePickerDialog.OnDateSetListener mDateSetListener;

    private Step1RegisterContract.Presenter mPresenter;

    private Activity mActivity;
    private OnBackPressListener mOnBackPressListener;
    private OnStep1RegisterCompleteListener mOnCompleteListener;
    /**
     * Starts empty so the adapter has a list before the countries request answers;
     * getApiCountriesSuccess replaces it.
     */
    ArrayList<Country> allCountry = new ArrayList<>();
    private DialogListText dialogListText;
    /**
     * Last country read from mCountry on a text change, and the value handed to setData on Next;
     * it stays null until the country field reports a change.
     */
    private Country countrySelect;
    /**
     * Set only by initializationFinished; until then showFieldIsCorrect and showBirthDateValidity
     * update the icon state but leave the icons INVISIBLE as initViews set them.
     */
    private boolean mInitialized;

    public Step1RegisterFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment Step1RegisterFragment.
     */
    public static Step1RegisterFragment newInstance() {
        Step1RegisterFragment fragment = new Step1RegisterFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_step1_register, container, false);

        // initViews must run before the countries request because getApiCountriesSuccess writes
        // into mCountryAdapter, which initViews creates.
        initViews(view);

        // A new presenter is built on every onCreateView, and it reads UserRegister.getInstance()
        // at that moment.
        mPresenter = new Step1RegisterPresenter(this);
        mPresenter.getApiCountries();

        return view;
    }

    private void initViews(View view) {
        mFirstName = (CombineViewEditText) view.findViewById(R.id.edtFirstName);
        mLastName = (CombineViewEditText) view.findViewById(R.id.edtLastName);
        mCountry = (CountryView) view.findViewById(R.id.edtCountry);
        mZipcode = (CombineViewEditText) view.findViewById(R.id.edtZipcode);
        mDate = (CustomEditTextDob) view.findViewById(R.id.edtDate);

        btnMale = (RelativeLayout) view.findViewById(R.id.btnMale);
        btnFemale = (RelativeLayout) view.findViewById(R.id.btnFemale);

        mCountry.setOnClickListener(this);
        btnMale.setOnClickListener(this);
        btnFemale.setOnClickListener(this);

        view.findViewById(R.id.btnNext).setOnClickListener(this);

        view.findViewById(R.id.back).setOnClickListener(this);

        mFirstName.setVisibilityIconCheck(View.INVISIBLE);
        mLastName.setVisibilityIconCheck(View.INVISIBLE);
        mCountry.setVisibilityIconCheck(View.INVISIBLE);
        mZipcode.setVisibilityIconCheck(View.INVISIBLE);
        mDate.setVisibilityIconCheck(View.INVISIBLE);

        initTextChangeListeners();

        handleBack(view);

        // The date field has no text-change listener, so a date is entered only through this
        // picker and the presenter's dateOfBirthEntered.
        mDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String date = mDate.getEdt().getText().toString();
                Date dateDecoration = null;
                // An empty field or text that DateUtils cannot parse leaves dateDecoration null,
                // and the picker then opens on the 18-years-ago default.
                if (!date.isEmpty()) {
                    dateDecoration = DateUtils.convertDate(date, "dd/MM/yyyy");
                }

                // Default the picker to the entered date, or to 18 years ago
                final Calendar defaultDate = Calendar.getInstance();
                if (dateDecoration != null) {
                    defaultDate.setTime(dateDecoration);
                } else {
                    defaultDate.add(Calendar.YEAR, -18);
                }

                int year = defaultDate.get(Calendar.YEAR);
                int month = defaultDate.get(Calendar.MONTH);
                int day = defaultDate.get(Calendar.DAY_OF_MONTH);

                if (mActivity != null) {
                    DatePickerDialog datePickerDialog = new DatePickerDialog(mActivity, android.R.style.Theme_Holo_Light_Dialog_MinWidth, mDateSetListener, year, month, day);

                    // The picker only allows birth dates from 80 to 12 years before today; for
                    // example, if today's year is Y, the selectable years run from Y-80 to Y-12.
                    Calendar minDate = Calendar.getInstance();
                    minDate.add(Calendar.YEAR, -80);
                    datePickerDialog.getDatePicker().setMinDate(minDate.getTimeInMillis());

                    Calendar maxDate = Calendar.getInstance();
                    maxDate.add(Calendar.YEAR, -12);
                    datePickerDialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());

                    // The dialog is shown only when it has a window, because that window is needed
                    // for the transparent background.
                    if (datePickerDialog.getWindow() != null){
                        datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        datePickerDialog.show();
                    }
                }
            }
        });

        // The listener is assigned after the click listener above, but it is read only when the
        // date field is clicked, so it is already set by then.
        mDateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mPresenter.dateOfBirthEntered(year, monthOfYear, dayOfMonth);
            }
        };

        // The adapter first gets the empty allCountry list and is refilled when the countries
        // arrive.
        mCountryAdapter = new CountryViewAdapter();
        mCountryAdapter.setCountries(allCountry);
        mCountry.setAdapter(mCountryAdapter);
    }

    /**
     * Makes the root view focusable and focused so it receives key events. A back key press is
     * consumed on both down and up; on up only, it discards the shared registration data and a
     * fresh UserExtraDTO is created, then back navigation goes to the activity.
     */
    private void handleBack(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                if( keyCode == KeyEvent.KEYCODE_BACK )
                {
                    if( event.getAction() == KeyEvent.ACTION_UP )
                    {
                        UserRegister.release();
                        UserExtraDTO.newUserExtraDTO();
                        mActivity.onBackPressed();
                    }
                    return true;
                }
                return false;
            }
        } );
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        mPresenter.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The back button notifies the host and then starts a new UserRegister and UserExtraDTO. Next
     * first pushes the current texts through setData, which refreshes all five validity icons, and
     * then nextClicked runs the full validation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.back:
                if (mOnBackPressListener != null) mOnBackPressListener.onBackPressed();
                UserRegister.newInstance();
                UserExtraDTO.newUserExtraDTO();
                break;
            case R.id.btnMale:
                genderSelected(true);
                break;
            case R.id.btnFemale:
                genderSelected(false);
                break;
            case R.id.btnNext:
                mPresenter.setData(mFirstName.getText().toString(),
                        mLastName.getText().toString(),
                        countrySelect,
                        mZipcode.getText().toString(),
                        mDate.getEdt().getText().toString());
                mPresenter.nextClicked();
                break;
            default:
                break;
        }
    }

    /**
     * Highlights the chosen button, clears the other, and reports the choice. setGender from the
     * presenter also lands here, so restored gender is written back to the user as well.
     */
    private void genderSelected(boolean isMale){
        btnMale.setBackgroundResource(isMale ? R.drawable.bg_sex_selected : android.R.color.transparent);
        btnFemale.setBackgroundResource(isMale ? android.R.color.transparent : R.drawable.bg_sex_selected);
        mPresenter.genderSelected(isMale);
    }

    public void initTextChangeListeners(){
        mFirstName.setListentTextChange(this);
        mLastName.setListentTextChange(this);
        mCountry.setListentTextChange(this);
        mZipcode.setListentTextChange(this);
    }

    /**
     * Callbacks are routed by view id. Names and zip code are trimmed before they reach the
     * presenter; the country case reads the selected Country object rather than the typed text.
     */
    @Override
    public void onTextChanged(View view, CharSequence s, int start, int before, int count) {
        switch (view.getId()){
            case R.id.edtFirstName:
                mPresenter.firstNameEntered(mFirstName.getText().toString().trim());
                break;
            case R.id.edtLastName:
                mPresenter.lastNameEntered(mLastName.getText().toString().trim());
                break;
            case R.id.edtZipcode:
                mPresenter.zipCodeEntered(mZipcode.getText().toString().trim());
                break;
            case R.id.edtCountry:
                countrySelect = mCountry.getSelectedCountry();
                mPresenter.countryEntered(countrySelect);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A failing cast stops the assignments at that point, so the later listeners stay null;
        // proceed and the back button both check their listener for null.
        try {
            mActivity = (Activity) context;
            mOnBackPressListener = (OnBackPressListener) getActivity();
            mOnCompleteListener = (OnStep1RegisterCompleteListener) getActivity();

        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Stopping the presenter clears its view reference, so a countries response that arrives
        // after detach is not delivered to this fragment.
        mPresenter.stop();
        DialogListText.setNullStatic();
        mActivity = null;
        mOnBackPressListener = null;
        mOnCompleteListener = null;
    }

    /**
     * Replaces the list and refreshes the adapter with the server data.
     */
    @Override
    public void getApiCountriesSuccess(ArrayList<Country> data) {
        allCountry = data;
        mCountryAdapter.setCountries(allCountry);
    }

    @Override
    public void showError(String message) {
        ToastUtils.showToast(getContext(), message, Toast.LENGTH_SHORT);
    }

    @Override
    public void showBirthDate(String date) {
        mDate.setText(date);
    }

    @Override
    public void showFirstNameValidity(boolean isValid) {
        showFieldIsCorrect(mFirstName, isValid);
    }

    @Override
    public void showLastNameValidity(boolean isValid) {
        showFieldIsCorrect(mLastName, isValid);
    }

    @Override
    public void showCountryValidity(boolean isValid) {
        showFieldIsCorrect(mCountry, isValid);
    }

    @Override
    public void showBirthDateValidity(boolean isValid) {
        // Applies the same rule as showFieldIsCorrect to the date field.
        if (mInitialized) {
            mDate.setVisibilityIconCheck(View.VISIBLE);
        }
        mDate.setIconCheck(isValid);
    }

    @Override
    public void showZipCodeValidity(boolean isValid) {
        showFieldIsCorrect(mZipcode, isValid);
    }

    @Override
    public void proceed() {
        if (mOnCompleteListener != null) mOnCompleteListener.onStep1RegisterCompleted();
    }

    @Override
    public void setFirstName(String firstName) {
        mFirstName.setText(firstName);
    }

    @Override
    public void setLastName(String lastName) {
        mLastName.setText(lastName);
    }

    @Override
    public void setCountry(String country) {
        mCountry.setText(country);
    }

    @Override
    public void setBirthDate(String birthDate) {
        mDate.setText(birthDate);
    }

    @Override
    public void setZipCode(String zipCode) {
        mZipcode.setText(zipCode);
    }

    @Override
    public void setGender(boolean isMale) {
        genderSelected(isMale);
    }

    @Override
    public void setPresenter(Step1RegisterContract.Presenter presenter) {
        // Keeps an existing presenter; onCreateView assigns mPresenter directly, so this only
        // fills it while it is still null.
        if (mPresenter == null) mPresenter = presenter;
    }

    /**
     * The icon's valid or invalid state is always updated, but it becomes visible only after
     * initialization has finished.
     */
    private void showFieldIsCorrect(CombineViewEditText view, boolean isValid){
        if (mInitialized) {
            view.setVisibilityIconCheck(View.VISIBLE);
        }
        view.setIconCheck(isValid);
    }

    @Override
    public void initializationFinished() {
        mInitialized = true;
    }
}
