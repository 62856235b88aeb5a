/*
 * Holds the console step's logic. It keeps the chosen console (1 for PlayStation, 2 for Xbox) and
 * the trimmed game account, and mirrors them into the GameAccount held by the UserRegister
 * singleton. start has to run before nextClicked or skip, because it sets mUserRegister.
 * Submitting either uploads the avatar and then registers, or registers directly, and each network
 * call shows the loading dialog and hides it on both outcomes. stop clears the view, after which
 * callbacks that check for a null view skip their UI updates.
 */
package io.ajax.nta.modules.Register.fragment;

import android.graphics.Bitmap;

import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.params.GameAccount;
import io.ajax.nta.api.params.UserRegister;
import io.ajax.nta.api.repository.AuthRepository;
import io.ajax.nta.api.repository.RegisterRepository;
import io.ajax.nta.modules.Register.AdditionalDataForm;
import io.ajax.nta.modules.Register.RegistrationErrors;
import io.ajax.nta.modules.Register.RegistrationMessages;
import io.ajax.nta.utils.FileUtils;
import io.ajax.nta.utils.SharedPrefsUtil;

import java.util.HashMap;

public class ChooseConsolePresenter implements ChooseConsoleContract.Presenter {

    private ChooseConsoleContract.View mView;

    /**
     * 1 means PlayStation and 2 means Xbox; fillViews passes mConsole == 1 as the boolean that
     * setConsole takes.
     */
    private int mConsole = 1;
    /**
     * Trimmed account text; an empty value fails validate.
     */
    private String mGameAccount = "";

    private UserRegister mUserRegister;

    /**
     * Final reference taken in the constructor from the UserRegister singleton's extra data, and
     * every console or account write below goes into it.
     */
    private final GameAccount mGameAccountDTO;

    public ChooseConsolePresenter(ChooseConsoleContract.View mView) {
        this.mView = mView;
        mGameAccountDTO = UserRegister.getInstance().getUserExtraDTO().getGameAccount();
    }

    @Override
    public void start() {
        mUserRegister = UserRegister.getInstance();
        fillViews();
    }

    private void fillViews() {
        // Values are restored only when an account number was saved. A saved null console leaves
        // the default 1, so the view shows PlayStation.
        if (mGameAccountDTO.getXboxOrPlayerNum() != null) {
            mGameAccount = mGameAccountDTO.getXboxOrPlayerNum();

            if (mGameAccountDTO.getConsole() != null) {
                mConsole = mGameAccountDTO.getConsole();
            }

            if (mView != null) {
                mView.setGameAccount(mGameAccount);
                mView.setConsole(mConsole == 1);
            }
        }
    }

    @Override
    public void stop() {
        if (mView != null) {
            mView = null;
        }
    }

    @Override
    public void nextClicked() {
        // Example: typed "  abc " is stored raw by gameAccountEntered, and here "abc" is written
        // back trimmed. Whitespace-only text trims to empty and nothing happens, and with no
        // country nothing is sent either.
        if (validate()) {
            mGameAccountDTO.setConsole(mConsole);
            mGameAccountDTO.setXboxOrPlayerNum(mGameAccount);
            if (mUserRegister.getCountry() != null) {
                mUserRegister.getUserExtraDTO().setCountryId(mUserRegister.getCountry().getId().toString());
                // Registers straight away when there is no picked image or the avatar upload was
                // skipped. Otherwise it uploads first and registers from the upload's success
                // callback.
                if (mUserRegister.getUri() == null || mUserRegister.isSkipUploadAvatar()) {
                    register();
                } else {
                    uploadAvatar();
                }
            }
        }
    }

    @Override
    public void skip() {
        // Skipping clears both the console and the account, so register sends nulls for them, then
        // follows the same country and avatar path as nextClicked.
        mGameAccountDTO.setConsole(null);
        mGameAccountDTO.setXboxOrPlayerNum(null);
        if (mUserRegister.getCountry() != null) {
            mUserRegister.getUserExtraDTO().setCountryId(mUserRegister.getCountry().getId().toString());
            if (mUserRegister.getUri() == null || mUserRegister.isSkipUploadAvatar()) {
                register();
            } else {
                uploadAvatar();
            }
        }
    }

    @Override
    public void playstationSelected() {
        mGameAccountDTO.setConsole(1);
        mConsole = 1;
        mView.setConsole(true);
    }

    @Override
    public void xboxSelected() {
        mGameAccountDTO.setConsole(2);
        mConsole = 2;
        if (null != mView) {
            mView.setConsole(false);
        }
    }

    @Override
    public void gameAccountEntered(String gameAccount) {
        mGameAccountDTO.setXboxOrPlayerNum(gameAccount);
        // The DTO gets the text as typed, while the field keeps the trimmed copy that validate
        // uses and nextClicked writes back.
        mGameAccount = gameAccount.trim();
    }

    private boolean validate() {
        return !mGameAccount.isEmpty();
    }

    private void showError(String error) {
        if (mView != null) {
            mView.showError(error);
        }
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

    private void uploadAvatar() {
        showLoading();
        // Decodes the picked image into a bitmap for upload; on success the returned URL is stored
        // so register sends it as the image URL.
        Bitmap bitmap = FileUtils.getBitmapFromFile(mUserRegister.getUri());
        RegisterRepository.getInstance().getUriFileImage(bitmap, new OnResponseListener<String>() {
            @Override
            public void onSuccess(String url) {
                mUserRegister.setImageUrl(url);
                hideLoading();
                register();
            }

            @Override
            public void onFailure(ErrorMessage errorMessage) {
                // An upload failure ends the flow with an error toast, and register is not called.
                hideLoading();
                showError(RegistrationErrors.uploadAvatarFail());
            }
        });
    }

    private void register() {
        showLoading();
        // Reads the nickname, image URL, country id and ISO code, account and console from the
        // singleton's user extra data; the last field is sent as an empty string.
        AdditionalDataForm dto = new AdditionalDataForm(
                mUserRegister.getUserExtraDTO().getNickName(),
                mUserRegister.getImageUrl(),
                mUserRegister.getCountry().getId(),
                mUserRegister.getCountry().getIsoCode(),
                mUserRegister.getUserExtraDTO().getGameAccount().getXboxOrPlayerNum(),
                mUserRegister.getUserExtraDTO().getGameAccount().getConsole(),
                "");

        AuthRepository.getInstance().setupAdditinalData(dto, new OnResponseListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                hideLoading();
                if (null != mView) {
                    // Success goes straight to the finish popup.
                    mView.showThankRegisterFinish();
                }
            }

            @Override
            public void onFailure(ErrorMessage errorMessage) {
                hideLoading();
                showError(RegistrationErrors.registrationError());
            }
        });
    }

    @Override
    public void login() {
        // Stores a true flag under data_entered before the view opens the home screen.
        SharedPrefsUtil.getInstance().put("data_entered", true);
        mView.successfulLogin();
    }

    @Override
    public void activate(String code) {
        showLoading();
        // Sends the code from the activation popup. Success shows the finish popup, and failure
        // shows the error title, or "Error" when no error object comes back.
        AuthRepository.getInstance().getActiveCode(code, new OnResponseListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                hideLoading();
                if (null != mView) {
                    mView.showThankRegisterFinish();
                }
            }

            @Override
            public void onFailure(ErrorMessage errorMessage) {
                hideLoading();
                String msg = "Error";
                if (null != errorMessage) {
                    msg = errorMessage.getTitle();
                }
                showError(msg);
            }
        });
    }

    @Override
    public void resendEmail() {
        showLoading();
        // Uses the e-mail from UserRegister.getUserRegister(); success reveals the label the
        // fragment kept.
        AuthRepository.getInstance().getResendEmail(UserRegister.getUserRegister().getEmail(), new OnResponseListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                hideLoading();
                if(null != mView){
                    mView.emailResendSuccess();
                }
            }

            @Override
            public void onFailure(ErrorMessage errorMessage) {
                hideLoading();
                String msg = "Error";
                if (null != errorMessage) {
                    msg = errorMessage.getTitle();
                }
                showError(msg);
            }
        });
    }

    @Override
    public void reportProblem(HashMap<String, String> dto) {
        showLoading();
        // Posts the problem form map; success shows a confirmation message through errorReported.
        AuthRepository.getInstance().problemToRegisterReport(dto, new OnResponseListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                hideLoading();
                if(null != mView){
                    mView.errorReported(RegistrationMessages.reportSentSuccessfully());
                }
            }

            @Override
            public void onFailure(ErrorMessage errorMessage) {
                hideLoading();
                String msg = "Error";
                if (null != errorMessage) {
                    msg = errorMessage.getTitle();
                }
                showError(msg);
            }
        });
    }
}
