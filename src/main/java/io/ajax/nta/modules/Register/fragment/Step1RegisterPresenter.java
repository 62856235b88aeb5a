/*
 * Holds the step-1 form values, validates them and copies them into the shared UserRegister
 * returned by UserRegister.getInstance(). Each per-field callback updates one value, stores it on
 * the user, and reports validity without a message. nextClicked runs all the checks with messages,
 * in field order, stopping at the first failure; only on success does it write every value and
 * call proceed. start fills the view from values already on the user and then calls
 * initializationFinished, and stop clears the view reference so later guarded view calls do
 * nothing.
 */
package io.ajax.nta.modules.Register.fragment;

import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.Country;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.params.UserRegister;
import io.ajax.nta.api.repository.AuthRepository;
import io.ajax.nta.modules.Register.RegistrationErrors;
import io.ajax.nta.utils.CommonActions;
import io.ajax.nta.utils.DateUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Step1RegisterPresenter implements Step1RegisterContract.Presenter {

    private Step1RegisterContract.View mView;
    private UserRegister mUser;

    /**
     * Strings default to empty so the validators can call isEmpty and length without null checks;
     * gender defaults to MALE.
     */
    private String mFirstName = "";
    private String mLastName = "";
    private Country mCountry = null;
    private String mZipCode = "";
    private String mBirthDate = "";
    private String mGender = "MALE";


    Step1RegisterPresenter(Step1RegisterContract.View view) {
        mView = view;
        mUser = UserRegister.getInstance();
    }

    @Override
    public void getApiCountries() {
        // The response is cast to ArrayList because the view method takes that type; the view
        // check skips delivery after stop.
        AuthRepository.getInstance().getAllCounties(new OnResponseListener<List<Country>>() {
            @Override
            public void onSuccess(List<Country> responseData) {
                if (mView != null) mView.getApiCountriesSuccess((ArrayList<Country>) responseData);
            }

            @Override
            public void onFailure(ErrorMessage message) {

            }
        });
    }

    @Override
    public void genderSelected(boolean isMale) {
        // Gender is kept as the string MALE or FEMALE; fillViews turns it back into a boolean by
        // comparing with MALE.
        mGender = isMale ? "MALE" : "FEMALE";
      mUser.getUserExtraDTO().setGender(mGender);
    }

    @Override
    public void firstNameEntered(String firstName) {
        mFirstName = firstName.trim();
        mUser.setFirstName(firstName);
        if (mView != null) mView.showFirstNameValidity(validateFirstName(false));
    }

    @Override
    public void lastNameEntered(String lastName) {
        mLastName = lastName.trim();
        mUser.setLastName(mLastName);
        if (mView != null) mView.showLastNameValidity(validateLastName(false));
    }

    @Override
    public void countryEntered(Country country) {
        mCountry = country;
        mUser.setCountry(country);
        if (mView != null) mView.showCountryValidity(validateCountry(false));
    }

    @Override
    public void zipCodeEntered(String zipCode) {
        mZipCode = zipCode.trim();
        mUser.getUserExtraDTO().setZipCode(zipCode);
        if (mView != null) mView.showZipCodeValidity(validateZipCode(false));
    }

    /**
     * Example: with a first name of "A", validateFirstName(true) fails and shows the short-name
     * message, and no later field is checked. The user record and proceed are touched only when
     * all five checks pass.
     */
    @Override
    public void nextClicked() {
        if(validate()) {
            mUser.setFirstName(mFirstName);
            mUser.setLastName(mLastName);
            mUser.setCountry(mCountry);
            mUser.getUserExtraDTO().setDateOfBirth(mBirthDate);
            mUser.getUserExtraDTO().setGender(mGender);
            mUser.getUserExtraDTO().setZipCode(mZipCode);

            if (mView != null) {
                mView.proceed();
            }
        }
    }

    /**
     * monthOfYear comes from DatePicker, which counts January as 0; the formatted dd/MM/yyyy
     * string is shown, stored and validated.
     */
    @Override
    public void dateOfBirthEntered(int year, int monthOfYear, int dayOfMonth) {
        mBirthDate = DateUtils.convertDate(year, monthOfYear, dayOfMonth, "dd/MM/yyyy");
        mView.showBirthDate(mBirthDate);
        mUser.getUserExtraDTO().setDateOfBirth(mBirthDate);
        if (mView != null) mView.showBirthDateValidity(validateBirthDate(false));
    }

    /**
     * Overwrites all five values from the view's texts and refreshes every validity icon without
     * messages; nothing is written to mUser here, and nextClicked does that.
     */
    @Override
    public void setData(String firstName, String lastName, Country country, String zipCode, String birthDate) {
        mFirstName = firstName.trim();
        mLastName = lastName.trim();
        mCountry = country;
        mBirthDate = birthDate.trim();
        mZipCode = zipCode.trim();
        if (mView != null) {
            mView.showFirstNameValidity(validateFirstName(false));
            mView.showLastNameValidity(validateLastName(false));
            mView.showCountryValidity(validateCountry(false));
            mView.showZipCodeValidity(validateZipCode(false));
            mView.showBirthDateValidity(validateBirthDate(false));
        }
    }

    @Override
    public void start() {
        fillViews();
    }

    /**
     * Only non-null values on the user replace the local defaults. The country name is pushed only
     * when it is non-empty. Birth date validity is reported explicitly because the date field has
     * no text listener. initializationFinished comes last, so only validity reports after it make
     * icons visible.
     */
    private void fillViews() {
        if (mUser.getFirstName() != null) mFirstName = mUser.getFirstName();
        if (mUser.getLastName() != null) mLastName = mUser.getLastName();
        if (mUser.getCountry() != null) mCountry = mUser.getCountry();
        if (mUser.getUserExtraDTO().getZipCode() != null) mZipCode = mUser.getUserExtraDTO().getZipCode();
        if (mUser.getUserExtraDTO().getDateOfBirth() != null) mBirthDate = mUser.getUserExtraDTO().getDateOfBirth();
        if (mUser.getUserExtraDTO().getGender() != null) mGender = mUser.getUserExtraDTO().getGender();
        if (mView != null) {
            mView.setFirstName(mFirstName);
            mView.setLastName(mLastName);
            if (mCountry != null && !mCountry.getName().isEmpty())
                mView.setCountry(mCountry.getName());
            mView.setBirthDate(mBirthDate);
            mView.setZipCode(mZipCode);
            mView.setGender(mGender.equals("MALE"));

            mView.showBirthDateValidity(validateBirthDate(false));

            mView.initializationFinished();
        }
    }

    @Override
    public void stop() {
        if (mView != null) mView = null;
    }

    /**
     * Stops at the first failing field, so at most one error message is shown per click.
     */
    private boolean validate() {
        if (!validateFirstName(true)) return false;

        if (!validateLastName(true)) return false;

        if (!validateCountry(true)) return false;

        if (!validateZipCode(true)) return false;

        if (!validateBirthDate(true)) return false;

        return true;
    }

    /**
     * Keeps the first matching message. For example, an empty name fails both the empty and the
     * shorter-than-2 checks, but the message stays emptyFirstName because mError is already set.
     */
    private boolean validateFirstName(boolean showError) {
        String mError = null;

        boolean valid = true;

        if (mFirstName.isEmpty()) {

            mError = RegistrationErrors.emptyFirstName();
            valid = false;
        }

        if(mFirstName.length() < 2) {
            if (mError == null) mError = RegistrationErrors.shortFirstName();
            valid = false;
        }

        if (!CommonActions.checkSpecialCharactersNickName(mFirstName)) {

            if (mError == null) mError = RegistrationErrors.firstNameSpecialCharacter();
            valid = false;
        }

        if (!valid) if (showError) showError(mError);

        return valid;
    }

    private boolean validateLastName(boolean showError) {
        String mError = null;

        boolean valid = true;

        if (mLastName.isEmpty()) {

            mError = RegistrationErrors.emptyLastName();
            valid = false;
        }

        if (mLastName.length() < 2) {
            if (mError == null) mError = RegistrationErrors.shortLastName();
            valid = false;
        }

        if (!CommonActions.checkSpecialCharactersNickName(mLastName)) {

            if (mError == null) mError = RegistrationErrors.lastNameSpecialCharacter();
            valid = false;
        }

        if (!valid) if (showError) showError(mError);

        return valid;
    }

    /**
     * A null country gives the empty-country message; a country with an empty name gives the
     * invalid-country message, and the two cases cannot both apply.
     */
    private boolean validateCountry(boolean showError) {
        String mError = null;

        boolean valid = true;

        if (mCountry == null) {

            mError = RegistrationErrors.emptyCountry();
            valid = false;
        }

        if (mCountry != null && mCountry.getName().isEmpty()) {

            mError = RegistrationErrors.invalidCountry();
            valid = false;
        }

        if (!valid) if (showError) showError(mError);

        return valid;
    }

    private boolean validateZipCode(boolean showError) {
        String mError = null;

        boolean valid = true;

        if (mZipCode.isEmpty()) {

            mError = RegistrationErrors.emptyZipCode();
            valid = false;
        }

        if (!valid) if (showError) showError(mError);

        return valid;
    }

    /**
     * Checks run in order: empty, later than today, then age. Today is formatted with the same
     * dd/MM/yyyy pattern as mBirthDate so both strings compare alike. An empty date still runs the
     * later checks, but the message stays emptyBirthday.
     */
    private boolean validateBirthDate(boolean showError) {
        String mError = null;

        boolean valid = true;

        if (mBirthDate.isEmpty()) {

            mError = RegistrationErrors.emptyBirthday();
            valid = false;
        }

        DateFormat df = new SimpleDateFormat("dd/MM/yyyy");

        Date today = Calendar.getInstance().getTime();

        if (CommonActions.isDate1AfterDate2(mBirthDate, df.format(today))) {

            if (mError == null) mError = RegistrationErrors.toBigDate();
            valid = false;
        }

        if (!CommonActions.checkAgeValid(mBirthDate)) {

            if (mError == null) mError = RegistrationErrors.invalidAge();
            valid = false;
        }

        if (!valid) if (showError) showError(mError);

        return valid;
    }

    private void showError(String error) {
        if(mView != null) mView.showError(error);
    }

}
