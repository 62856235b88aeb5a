/*
 * Turns View requests into repository calls and maps each repository callback onto one View
 * method, using the View reference given to the constructor. Registration, image upload and
 * resend-email read their input from the UserRegister singleton rather than from parameters, so
 * the fragment must fill it before calling them. Only the activation, resend and report error
 * callbacks forward a message: the error's title, or "Error" when the repository passes null.
 */
package io.ajax.nta.modules.Main.Account;

import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.params.Characters;
import io.ajax.nta.api.params.UserRegister;
import io.ajax.nta.api.repository.AuthRepository;
import io.ajax.nta.api.repository.RegisterRepository;
import io.ajax.nta.api.repository.SettingRepository;

import java.util.HashMap;
import java.util.List;

public class CharacterPresenter implements CharacterContract.Presenter {

    /**
     * Set once by the constructor and cleared by stop; start does nothing.
     */
    private CharacterContract.View mView;

    CharacterPresenter(CharacterContract.View mView) {
        this.mView = mView;
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {
        if (mView != null) {
            mView = null;
        }
    }

    @Override
    public void getAllCharacters() {
        AuthRepository.getInstance().getAllCharacters(new OnResponseListener<List<Characters>>() {
            @Override
            public void onSuccess(List<Characters> data) {

                // A null or empty list is reported as an error, so the View's success path always
                // gets at least one character to page through.
                if (data != null && data.size() > 0) {
                    mView.getAllCharactersSuccess(data);
                } else {
                    mView.getAllCharactersError();
                }
            }

            @Override
            public void onFailure(ErrorMessage error) {
                mView.getAllCharactersError();
            }
        });
    }

    @Override
    public void updateCharacter(final int characterId) {
        // characterId is final so the anonymous callback can capture it and hand the same id back
        // to updateCharacterSuccess.
        SettingRepository.getInstance().updateCharacter(characterId,
                new OnResponseListener<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        mView.updateCharacterSuccess(characterId);
                    }

                    @Override
                    public void onFailure(ErrorMessage error) {
                        mView.updateCharacterError();
                    }
                });
    }

    @Override
    public void callApiRegister() {
        // Reads the registration data at call time; neither outcome passes any detail to the View.
        AuthRepository.getInstance().postRegister(UserRegister.getUserRegister(),
                new OnResponseListener<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        mView.callApiRegisterSuccess();
                    }

                    @Override
                    public void onFailure(ErrorMessage error) {
                        mView.callApiRegisterError();
                    }
                });
    }

    @Override
    public void getUriFileImage() {
        // Uploads the locally held bitmap and passes the returned string to the View, which stores
        // it as the image URL.
        RegisterRepository.getInstance().
                getUriFileImage(UserRegister.getInstance().getImgBitmapLocal(), new OnResponseListener<String>() {
                    @Override
                    public void onSuccess(String data) {
                        mView.getUriFileImageSuccess(data);
                    }

                    @Override
                    public void onFailure(ErrorMessage error) {
                        mView.getUriFileImageError();
                    }
                });
    }

    @Override
    public void getActiveCode(String activeCode) {
        AuthRepository.getInstance().getActiveCode(activeCode, new OnResponseListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                mView.getActiveCodeSuccess();
            }

            @Override
            public void onFailure(ErrorMessage error) {
                // A null error object still yields the text "Error" for the View.
                String mess = (error != null) ? error.getTitle() : "Error";
                mView.getActiveCodeError(mess);
            }
        });
    }

    @Override
    public void getResendEmail() {
        // The email for the resend comes from the stored registration data, not from the popup.
        AuthRepository.getInstance().getResendEmail(UserRegister.getUserRegister().getEmail(), new OnResponseListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                mView.getResendEmailSuccess();
            }

            @Override
            public void onFailure(ErrorMessage error) {
                String mess = (error != null) ? error.getTitle() : "Error";
                mView.getResendEmailError(mess);
            }
        });
    }

    @Override
    public void problemToRegisterReport(HashMap<String, String> mapInput) {
        AuthRepository.getInstance().problemToRegisterReport(mapInput,
                new OnResponseListener<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        mView.problemToRegisterReportSuccess();
                    }

                    @Override
                    public void onFailure(ErrorMessage error) {
                        String mess = (error != null) ? error.getTitle() : "Error";
                        mView.problemToRegisterReportError(mess);
                    }
                });
    }
}
