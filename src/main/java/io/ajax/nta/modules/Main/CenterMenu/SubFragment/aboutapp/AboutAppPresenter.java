/*
 * Loads the about texts from SettingRepository, joins them into one string, and passes it to the
 * view after a short delay, showing the loading indicator while the request runs. The view
 * reference is the only state. Once stop clears it, every callback skips view updates, so one
 * instance serves one start-stop cycle.
 */
package io.ajax.nta.modules.Main.CenterMenu.SubFragment.aboutapp;

import android.os.Handler;

import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.repository.SettingRepository;

import java.util.List;

public class AboutAppPresenter implements AboutAppContract.Presenter {

    private AboutAppContract.View mView;

    public AboutAppPresenter(AboutAppContract.View mView) {
        this.mView = mView;
    }

    @Override
    public void start() {
        showLoading();
        loadAboutApp();
    }

    private void loadAboutApp() {
        SettingRepository.getInstance().loadAboutAppTexts(new OnResponseListener<List<String>>() {
            @Override
            public void onSuccess(final List<String> data) {
                if (mView != null) {
                    // Each entry is followed by a blank line, so ["A", "B"] becomes "A\n\nB\n\n"
                    // and an empty list gives an empty string.
                    final StringBuilder stringBuilder = new StringBuilder();
                    for(String t : data) {
                        stringBuilder.append(t);
                        stringBuilder.append("\n\n" );
                    }

                    // The Handler binds to the Looper of the thread running onSuccess and delivers
                    // the text on that thread 200 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            // the view may have been detached during the delay
                            if (mView != null) {
                                mView.initData(stringBuilder.toString());
                            }
                        }
                    }, 200);
                }
            }

            @Override
            public void onFailure(ErrorMessage msg) {
                if (mView != null) {
                    mView.showError(msg);
                }
                // hideLoading checks the view itself, so it can run outside the null check above.
                hideLoading();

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
