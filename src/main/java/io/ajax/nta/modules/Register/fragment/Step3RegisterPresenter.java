/*
 * Holds the avatar choice of the third registration step in the shared UserRegister data. start
 * reloads a saved uri and shows it, avatarChoose records a new one, nextClicked proceeds only when
 * an avatar is set and otherwise shows the emptyAvatar error, and skip clears the uri and marks
 * the upload as skipped.
 */
package io.ajax.nta.modules.Register.fragment;

import io.ajax.nta.api.params.UserRegister;
import io.ajax.nta.modules.Register.RegistrationErrors;

/**
 * Register Step 3
 */

public class Step3RegisterPresenter implements Step3RegisterContract.Presenter {
    private Step3RegisterContract.View mView;
    private String mAvatarUri;
    private UserRegister mUser;

    public Step3RegisterPresenter(Step3RegisterContract.View view) {
        mView = view;
        mUser = UserRegister.getInstance();
    }

    @Override
    public void start() {
        // Restoring from the shared data keeps an avatar chosen before leaving and returning to
        // this step.
        mAvatarUri = mUser.getUri();
        if (mAvatarUri != null) {
            if (mView != null) {
                mView.showAvatar(mAvatarUri);
            }
        }
    }

    /**
     * Clears all references made onto the view
     */
    @Override
    public void stop() {
        if (mView != null) {
            mView = null;
        }
    }

    @Override
    public void skip() {
        // Skipping clears any chosen uri, so a later Next without choosing again shows the empty
        // avatar error.
        mUser.setSkipUploadAvatar(true);
        mUser.setUri(null);
        if (mView != null) {
            mView.proceed();
        }
    }

    @Override
    public void nextClicked() {
        // The skip flag is cleared and the uri written even when it is null and the step fails.
        mUser.setSkipUploadAvatar(false);
        mUser.setUri(mAvatarUri);
        if (mAvatarUri != null) {
            if (mView != null) {
                mView.proceed();
            }
        } else {
            showError(RegistrationErrors.emptyAvatar());
        }
    }

    @Override
    public void avatarChoose(String uriPath) {
        mUser.setUri(uriPath);
        this.mAvatarUri = uriPath;
    }

    private void showError(String error) {
        if (mView != null) {
            mView.showError(error);
        }
    }
}
