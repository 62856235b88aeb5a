/*
 * Fetches the terms as a TermsData from SettingRepository and passes it to the view after a short
 * delay, showing the loading indicator while the request runs. The view reference is the only
 * state. Once stop clears it, callbacks skip view updates, so one instance serves one start-stop
 * cycle.
 */
package io.ajax.nta.modules.Main.CenterMenu.SubFragment.termsandconditions;

import android.os.Handler;

import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.repository.SettingRepository;

public class TermsAndConditionsPresenter implements TermsAndConditionsContract.Presenter {

    private TermsAndConditionsContract.View mView;

    public TermsAndConditionsPresenter(TermsAndConditionsContract.View mView) {
        this.mView = mView;

    }

    @Override
    public void start() {
        showLoading();
        loadTermsAndConditions();
    }

    private void loadTermsAndConditions() {
        SettingRepository.getInstance().loadTermsAndConditions(new OnResponseListener<TermsData>() {
            @Override
            public void onSuccess(final TermsData data) {
                if (mView != null) {

                    // The Handler binds to the Looper of the thread running onSuccess and delivers
                    // the data on that thread 200 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            // the view may have been detached during the delay
                            if (mView != null) {
                                mView.initListOfTermsAndConditionsTexts(data);
                            }
                        }
                    }, 200);
                }
            }

            @Override
            public void onFailure(ErrorMessage msg) {
                // Errors skip the delay; both hiding the dialog and showing the error happen only
                // while a view is still set.
                if (mView != null) {
                    hideLoading();
                    mView.showError(msg);
                }
            }
        });
    }

    @Override
    public void stop() {
        if (mView != null) {
            mView = null;
        }
    }

    private void showLoading() {
        if (mView != null) {
            mView.showLoading();
        }
    }

    public void hideLoading() {
        if (mView != null) {
            mView.hideLoading();
        }
    }
}
