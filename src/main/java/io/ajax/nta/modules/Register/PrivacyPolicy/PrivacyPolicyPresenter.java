/*
 * Fetches privacy policy HTML through SettingRepository, wraps it in a styled page and passes it
 * to the view. mView is the view that callbacks reach, and mBoundView keeps the view given at
 * construction. start copies mBoundView into mView and loads, and stop clears mView. Each view
 * call checks mView for null, so a request that finishes after stop changes nothing on screen.
 */
package io.ajax.nta.modules.Register.PrivacyPolicy;

import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.model.HtmlResponse;
import io.ajax.nta.api.repository.SettingRepository;

public class PrivacyPolicyPresenter implements PrivacyPolicyContract.Presenter{

    private PrivacyPolicyContract.View mView;
    /**
     * Kept so start can reattach the same view after stop has cleared mView.
     */
    private final PrivacyPolicyContract.View mBoundView;

    public PrivacyPolicyPresenter(PrivacyPolicyContract.View view) {
        this.mView = view;
        this.mBoundView = view;
    }

    @Override
    public void start() {
        // Restores the view before loadPage, so the showLoading call inside it reaches the screen.
        mView = mBoundView;
        loadPage();
    }

    @Override
    public void stop() {
        if(mView != null) mView = null;
    }

    @Override
    public void loadPage() {
        // Shown before the request; the success and failure paths both call hideLoading first.
        showLoading();
        SettingRepository.getInstance().getPrivacy(new OnResponseListener<HtmlResponse>() {
            @Override
            public void onSuccess(HtmlResponse response) {
                hideLoading();
                // A response missing its body, res or privacy text hides the loader but shows
                // neither a page nor an error.
                if(validateResponse(response)) {
                    // The privacy HTML takes the place of %s in the body. The template loads a
                    // font from the app's resources and sets large, justified body text with white
                    // paragraphs.
                    String page = String.format("<html><head>" +
                            "<style type=\"text/css\">" +
                            "@font-face {" +
                            "font-family: MyFont;" +
                            "src: url(\"file:///android_res/font/akrobat_regular.otf\")" +
                            "}" +
                            "body {" +
                            "font-family: MyFont;" +
                            "font-size: large;" +
                            "text-align: justify;" +
                            "} p {" +
                            "color: #ffffff;" +
                            "}" +
                            "</style></head>" +
                            "<body>%s</body></html>",
                            response.getRes().getPrivacy());
                            if (mView != null)  mView.showPage(page);
                }
            }

            @Override
            public void onFailure(ErrorMessage error) {
                hideLoading();
                showError(error);
            }
        });
    }

    /**
     * Checks each link of the getRes().getPrivacy() chain that onSuccess goes on to read.
     */
    private boolean validateResponse(HtmlResponse response) {
        return response != null && response.getRes() != null && response.getRes().getPrivacy() != null;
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

    private void showError(ErrorMessage error) {
        if (mView != null) {
            mView.showError(error);
        }
    }
}
