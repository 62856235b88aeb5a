/*
 * Validates the nickname and country of the second registration step and stores them in the
 * UserRegister singleton that later steps also read. Each nickname change starts a server check
 * for whether the name is taken; nickNameValidated holds the result for the current text, and
 * answers for older text are dropped. The validate helpers return a boolean and can show the first
 * failing rule's message as an error; nextClicked runs them with errors shown and only then writes
 * the values and calls proceed. Every view call is guarded by a null check because stop clears the
 * view.
 */
package io.ajax.nta.modules.Register.fragment;

import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.CheckExist;
import io.ajax.nta.api.model.Country;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.params.UserRegister;
import io.ajax.nta.api.repository.AuthRepository;
import io.ajax.nta.modules.Register.RegistrationErrors;
import io.ajax.nta.utils.CommonActions;

import java.util.ArrayList;
import java.util.List;

/**
 * Register Step 2
 */

public class Step2RegisterPresenter implements Step2RegisterContract.Presenter {
    private Step2RegisterContract.View mView;

    /**
     * Shared registration data; the step 3 presenter gets the same instance.
     */
    private UserRegister mUser;

    private String mEmail = "";
    private String mNickName = "";
    private String mPassword = "";
    private String mConfirmation = "";

    private boolean mPrivacyPolicyConfirmed = false;
    /**
     * True only after the server has reported that the current nickname is free; reset on every
     * nickname change.
     */
    private boolean nickNameValidated = false;
    private boolean mTermsAndConditionsConfirmed = false;
    private Country mCountry = null;

    Step2RegisterPresenter(Step2RegisterContract.View view) {
        mView = view;
        mUser = UserRegister.getInstance();
    }

    @Override
    public void countryEntered(Country country) {
        // The country is stored both here and in the shared registration data right away, before
        // any validation.
        mCountry = country;
        mUser.setCountry(country);
        if (mView != null) {
            // Validation without an error message, so only the field icon changes.
            mView.showCountryValidity(validateCountry(false));
        }
    }

    /**
     * Runs the same availability check but reports through a listener; a null response counts as
     * the name being taken, and a failure with no message reports nothing.
     */
    private void checkNickNameExisting(final DataValidationListener listener) {
        AuthRepository.getInstance().checkNickNameExisting(mNickName, new OnResponseListener<CheckExist>() {
            @Override
            public void onSuccess(CheckExist checkExist) {
                if (checkExist != null) {
                    if (!checkExist.isRes()) {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    } else {
                        if (listener != null) {
                            // The nick name is already taken
                            listener.onError(new Error(RegistrationErrors.nickNameExists()));
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onError(new Error(RegistrationErrors.nickNameExists()));
                    }
                }
            }

            @Override
            public void onFailure(ErrorMessage errorMessage) {
                if (listener != null && errorMessage != null) {
                    listener.onError(new Error(errorMessage.getTitle()));
                }
            }
        });

    }

    @Override
    public void start() {
        fillViews();
    }

    private void fillViews() {
        if (mView != null) {
            // A nickname already saved in the registration data, for example one confirmed earlier
            // by the server, takes the place of the current field value.
            if (mUser.getUserExtraDTO().getNickName() != null) {
                mNickName = mUser.getUserExtraDTO().getNickName();
            }
            mView.setNickName(mNickName);
            // Called after setNickName, so the view starts showing check icons only once the
            // stored name is in the field.
            mView.initializationFinished();
        }
    }

    /**
     * Clears all references made onto the view.
     */
    @Override
    public void stop() {
        if (mView != null) {
            mView = null;
        }

    }

    private boolean validate() {
        // The nickname is checked first and the country only if it passes, so one click shows at
        // most one error.
        if (!validateNickName(true)) {
            return false;
        }

        return validateCountry(true);
    }

    /**
     * Validates the nick name from the user
     *
     * @return true if everything ok
     */
    private boolean validateNickName(boolean shouldShowError) {
        // Each rule sets valid to false but keeps the first message found; for "ab" the name is
        // not empty, its length is 2, under 3, so the error is shortNickname, and an empty name
        // keeps emptyNickName.
        String error = null;
        boolean valid = true;

        // Nick name can't be empty
        if (mNickName.isEmpty()) {
            valid = false;
            error = RegistrationErrors.emptyNickName();
        }

        // Nick name must have at least 3 characters
        if (mNickName.length() < 3) {
            valid = false;
            if (error == null) {
                error = RegistrationErrors.shortNickname();
            }
        }

        if (!CommonActions.checkSpecialCharactersNickName(mNickName)) {
            valid = false;
            if (error == null) {
                error = RegistrationErrors.specialCharactersErrorNickName();
            }
        }

        // Nick name must not be taken already
        if (!nickNameValidated) {
            valid = false;
            if (error == null) error = RegistrationErrors.nickNameExists();
        }

        // Show error message if needed
        if (!valid && shouldShowError) {
            showError(error);
        }

        return valid;
    }

    /**
     * Same first-error pattern as the nickname check: an empty email gets emptyEmail, and the
     * format check only adds invalidEmail when no error was set yet.
     */
    private boolean validateEmail(boolean shouldShowError) {
        String error = null;
        boolean valid = true;

        // Email can't be empty
        if (mEmail.isEmpty()) {
            valid = false;
            error = RegistrationErrors.emptyEmail();
        }

        // Email validator to determine if the email is correct
        if (!CommonActions.emailValidator(mEmail)) {
            valid = false;
            if (error == null) {
                error = RegistrationErrors.invalidEmail();
            }
        }

        // Show error message if needed
        if (!valid && shouldShowError) {
            showError(error);
        }

        return valid;
    }

    // Simple helper method used to extract the 'show error' code.
    private void showError(String error) {
        if (mView != null) {
            mView.showError(error);
        }
    }

    @Override
    public void nickNameEntered(String nickName) {
        // Surrounding spaces are dropped, so "  bob " is checked and stored as "bob".
        mNickName = nickName.trim();
        // A copy of the text this request is for; if the user types "bo" and then "bob", the
        // answer for "bo" arrives while mNickName is "bob" and is ignored.
        final String checkedName = mNickName;
        nickNameValidated = false;
        AuthRepository.getInstance().checkNickNameExisting(mNickName, new OnResponseListener<CheckExist>() {
            @Override
            public void onSuccess(CheckExist checkExist) {
                if (!checkedName.equals(mNickName)) {
                    return;
                }
                if (checkExist != null) {
                    if (!checkExist.isRes()) {
                        nickNameValidated = true;
                        // Only a name the server has confirmed as free is written to the shared
                        // registration data here.
                        mUser.getUserExtraDTO().setNickName(checkedName);
                    } else {
                        nickNameValidated = false;
                    }
                } else {
                    nickNameValidated = false;
                }
                if (mView != null) {
                    mView.showNickNameValidity(validateNickName(false));
                }
            }

            @Override
            public void onFailure(ErrorMessage errorMessage) {
                if (!checkedName.equals(mNickName)) {
                    return;
                }
                nickNameValidated = false;
                if (mView != null) {
                    mView.showNickNameValidity(validateNickName(false));
                }
            }
        });
        // This immediate update always reports invalid because the flag was just reset; the answer
        // from the server updates the icon again.
        if (mView != null) {
            mView.showNickNameValidity(validateNickName(false));
        }
    }

    @Override
    public void nextClicked() {
        // Errors are shown here, unlike the silent checks run while typing.
        if (validate()) {
            // Display the progressBar
            showLoading();
            if (mView != null) {
                // Both values are written to the shared registration data before the view moves to
                // the next step.
                mUser.setCountry(mCountry);
                mUser.getUserExtraDTO().setNickName(mNickName);
                mView.proceed();
            }
        }
    }

    @Override
    public void setData(String nickName, Country country) {
        // Unlike nickNameEntered, this does not reset nickNameValidated, so the result of the last
        // availability check still counts.
        mNickName = nickName.trim();
        mCountry = country;
        // Show error status dots
        if (mView != null) {
            mView.showNickNameValidity(validateNickName(false));
            mView.showCountryValidity(validateCountry(false));
        }
    }

    @Override
    public void getApiCountries() {
        // On success the list goes to the view; on failure nothing happens and the view keeps the
        // list it had.
        AuthRepository.getInstance().getAllCounties(new OnResponseListener<List<Country>>() {
            @Override
            public void onSuccess(List<Country> response) {
                if (mView != null) {
                    mView.getApiCountriesSuccess((ArrayList<Country>) response);
                }
            }

            @Override
            public void onFailure(ErrorMessage errorMessage) {

            }
        });
    }

    private void showLoading() {
        if (mView != null) {
            mView.showLoading();
        }
    }

    private void hideLoading() {
        if (mView != null) {
            mView.hideLoading();
        }
    }

    /**
     * null gives emptyCountry, while a country object with an empty name gives invalidCountry.
     */
    private boolean validateCountry(boolean shouldShowError) {
        String error = null;
        boolean valid = true;

        // Country can't be empty
        if (mCountry == null) {
            valid = false;
            error = RegistrationErrors.emptyCountry();
        }

        if (mCountry != null && mCountry.getName().isEmpty()) {
            // Empty
            error = RegistrationErrors.invalidCountry();
            valid = false;
        }

        // Show error message if needed
        if (!valid && shouldShowError) {
            showError(error);
        }

        return valid;
    }

    /**
     * Carries an error message to a DataValidationListener.
     */
    private class Error {
        String error;

        public Error(String error) {
            this.error = error;
        }

        public String getError() {
            return error;
        }
    }

    public interface DataValidationListener {
        void onError(Error error);

        void onSuccess();
    }
}
