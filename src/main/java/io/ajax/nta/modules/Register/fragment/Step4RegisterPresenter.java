/*
 * Drives the data side of the character step, using the shared UserRegister as its source. start
 * takes UserRegister.getInstance() and fetches the characters; nextClicked and skip fill the
 * registration DTO and either upload the avatar before registering or register directly. activate,
 * resendEmail, reportProblem and login each make one repository call. Every call shows loading
 * first and hides it in both callbacks. Every view update goes through a null check because stop
 * clears mView, and start must run before nextClicked, skip or login, since it sets mUserRegister.
 */
package io.ajax.nta.modules.Register.fragment;

import android.graphics.Bitmap;

import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.params.Characters;
import io.ajax.nta.api.params.UserRegister;
import io.ajax.nta.api.repository.AuthRepository;
import io.ajax.nta.api.repository.RegisterRepository;
import io.ajax.nta.modals.UserModel.TokenUser;
import io.ajax.nta.modules.Register.RegistrationErrors;
import io.ajax.nta.modules.Register.RegistrationMessages;
import io.ajax.nta.utils.FileUtils;
import io.ajax.nta.utils.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Step4RegisterPresenter implements Step4RegisterContract.Presenter {

    private Step4RegisterContract.View mView;
    private List<Characters> mCharacters = new ArrayList<>();
    private UserRegister mUserRegister;
    /**
     * Stays null until a page is selected; nextClicked copies it into the DTO only when it is
     * non-null.
     */
    private Integer mCharacterId;

    Step4RegisterPresenter(Step4RegisterContract.View view) {

        mView = view;
    }

    private void getAllCharacters() {

        showLoading();
        AuthRepository.getInstance().getAllCharacters(new OnResponseListener<List<Characters>>() {
            @Override
            public void onSuccess(List<Characters> data) {

                hideLoading();

                // A null response is dropped without notifying the view, but an empty list is
                // still passed on to displayCharacters.
                if (data != null) {
                    mCharacters = data;
                    if (mView != null) {
                        mView.displayCharacters(data);
                    }
                }
            }

            @Override
            public void onFailure(ErrorMessage error) {

                hideLoading();
            }
        });
    }

    private void uploadAvatar() {

        showLoading();
        // The avatar is read as a bitmap from the stored URI; the upload returns a URL string that
        // is saved as the image URL before registering.
        Bitmap bitmap = FileUtils.getBitmapFromFile(mUserRegister.getUri());

        //Upload avatar
        RegisterRepository.getInstance().getUriFileImage(bitmap,
                new OnResponseListener<String>() {
                    @Override
                    public void onSuccess(String data) {

                        mUserRegister.setImageUrl(data);

                        // Loading is hidden here and then shown again by register, so the two
                        // calls run back to back.
                        hideLoading();

                        //Call API register
                        register();
                    }

                    @Override
                    public void onFailure(ErrorMessage error) {

                        hideLoading();

                        // A failed upload ends the chain, so register is not called and the user
                        // only sees the error.
                        showError(RegistrationErrors.uploadAvatarFail());
                    }
                });
    }

    private void register() {

        showLoading();
        AuthRepository.getInstance().postRegister(mUserRegister, new OnResponseListener<Void>() {
            @Override
            public void onSuccess(Void data) {

                hideLoading();
                if (mView != null) {
                    mView.successfulRegistration();
                }
            }

            @Override
            public void onFailure(ErrorMessage error) {

                hideLoading();
                showError(RegistrationErrors.registrationError());
            }
        });
    }

    @Override
    public void login() {

        showLoading();
        HashMap<String, String> map = new HashMap<>();
        // Sent as the string "false", next to the email used as the username.
        map.put("rememberMe", String.valueOf(false));
        map.put("username", mUserRegister.getEmail());
        map.put("password", mUserRegister.getPassword());

        AuthRepository.getInstance().getLoginUser(map, new OnResponseListener<TokenUser>() {
            @Override
            public void onSuccess(TokenUser data) {

                hideLoading();
                // The returned id token is stored under "TOKEN" before the shared registration
                // data is released and the view moves on to the home screen.
                String token = data.getIdToken();
                SharedPrefsUtil.getInstance().put("TOKEN", token);
                UserRegister.release();
                if (mView != null) {
                    mView.successfulLogin();
                }
            }

            @Override
            public void onFailure(ErrorMessage error) {

                hideLoading();
                if (error != null) {
                    String errorMsg = error.getTitle();
                    // Only status 428 reaches the view, which reopens the thank-you sequence with
                    // the error title; other failures, or a null error, only hide loading.
                    if (error.getStatus() == 428 && mView != null) {
                        mView.showThankRegistration(errorMsg);
                    }
                }
            }
        });
    }

    private void showError(String errorMsg) {

        if (mView != null) {
            mView.showError(errorMsg);
        }
    }

    @Override
    public void activate(String code) {

        showLoading();
        AuthRepository.getInstance().getActiveCode(code, new OnResponseListener<Void>() {
            @Override
            public void onSuccess(Void data) {

                hideLoading();
                if (mView != null) {
                    mView.showThankRegisterFinish();
                }
            }

            @Override
            public void onFailure(ErrorMessage error) {

                hideLoading();
                // Falls back to "Error" when no ErrorMessage arrives; the same fallback is used by
                // resendEmail and reportProblem.
                String errorMsg = (error != null) ? error.getTitle() : "Error";
                showError(errorMsg);
            }
        });
    }

    @Override
    public void resendEmail() {

        showLoading();
        // The email comes from UserRegister.getUserRegister(), not from the mUserRegister field
        // set in start.
        AuthRepository.getInstance().getResendEmail(UserRegister.getUserRegister().getEmail(),
                new OnResponseListener<Void>() {
                    @Override
                    public void onSuccess(Void data) {

                        hideLoading();

                        if (mView != null) {
                            mView.emailResendSuccess();
                        }
                    }

                    @Override
                    public void onFailure(ErrorMessage error) {

                        hideLoading();
                        String errorMsg = (error != null) ? error.getTitle() : "Error";
                        showError(errorMsg);
                    }
                });
    }

    @Override
    public void reportProblem(HashMap<String, String> data) {

        showLoading();
        AuthRepository.getInstance().problemToRegisterReport(data, new OnResponseListener<Void>() {
            @Override
            public void onSuccess(Void data) {

                hideLoading();
                if (mView != null) {
                    mView.errorReported(RegistrationMessages.reportSentSuccessfully());
                }
            }

            @Override
            public void onFailure(ErrorMessage error) {

                hideLoading();
                String errorMsg = (error != null) ? error.getTitle() : "Error";
                showError(errorMsg);
            }
        });
    }

    @Override
    public void nextClicked() {

        if (mCharacterId != null) {
            mUserRegister.getUserExtraDTO().setAjaxCharacterId(mCharacterId);
        }

        // Without a country nothing is sent, so neither a request nor an error message follows the
        // click.
        if (mUserRegister.getCountry() != null) {
            mUserRegister.getUserExtraDTO().setCountryId(mUserRegister.getCountry().getId()
                    .toString());

            // For example, with a URI set and isSkipUploadAvatar false, the avatar is uploaded and
            // register follows on success; otherwise register runs straight away.
            if (mUserRegister.getUri() != null && !mUserRegister.isSkipUploadAvatar()) {
                uploadAvatar();
            } else {
                register();
            }
        }
    }

    @Override
    public void skip() {

        // Marks character selection as skipped and does not copy mCharacterId; after that it
        // follows the same country and avatar path as nextClicked.
        mUserRegister.setSkipSelectCharactor(true);

        if (mUserRegister.getCountry() != null) {
            mUserRegister.getUserExtraDTO().setCountryId(mUserRegister.getCountry().getId()
                    .toString());

            if (mUserRegister.getUri() != null && !mUserRegister.isSkipUploadAvatar()) {
                uploadAvatar();
            } else {
                register();
            }
        }
    }

    @Override
    public void characterSelected(Integer id) {

        mCharacterId = id;
    }

    @Override
    public void start() {

        // Takes the shared registration data again on every start; nextClicked, skip and login
        // depend on this field.
        mUserRegister = UserRegister.getInstance();
        getAllCharacters();
    }

    @Override
    public void stop() {

        // Later repository callbacks skip all view updates once this reference is null.
        if (mView != null) mView = null;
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
}
