/*
 * Shows privacy policy text from a PrivacyPolicyPresenter in a WebView, under a top bar whose back
 * icon closes the screen. onCreate builds the views before it creates the presenter. onStart
 * starts the presenter, which shows the loading dialog and requests the page. onStop stops it, so
 * results that arrive later no longer reach this screen. The presenter drives the UI only through
 * showPage, showError, showLoading and hideLoading.
 */
package io.ajax.nta.modules.Register.PrivacyPolicy;

import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.ajax.nta.R;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.base.BaseActivity;
import io.ajax.nta.customview.TopbarCustom;
import io.ajax.nta.customview.ViewLoading;
import io.ajax.nta.utils.CommonActions;

public class PrivacyPolicyActivity extends BaseActivity implements PrivacyPolicyContract.View {

    /**
     * Assigned in onCreate; setPresenter can replace it with any non-null presenter.
     */
    private PrivacyPolicyContract.Presenter mPresenter;
    private WebView webview;
    private TopbarCustom topbar;
    private ViewLoading viewLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        setUpActionBar();
        setupViews();
        // Must come after setupViews: onStart calls start, which calls showLoading on viewLoading.
        mPresenter = new PrivacyPolicyPresenter(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so coming back to the screen reattaches the view and fetches the
        // page again.
        mPresenter.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Detaches the view; a response that lands after this is dropped without touching the UI.
        mPresenter.stop();
    }

    private void setupViews() {
        webview = (WebView) findViewById(R.id.web_view);
        // JavaScript is enabled so the script run in onPageFinished can execute.
        webview.getSettings().setJavaScriptEnabled(true);
        // Transparent so the activity background shows through behind the text.
        webview.setBackgroundColor(Color.TRANSPARENT);
        WebViewClient client = new WebViewClient() {
            @Override
            public void onPageFinished(final WebView view, final String url) {
                // After each load, sets the body text colour to white through a javascript: URL,
                // on top of the white paragraph rule the presenter writes into the page.
                view.loadUrl("javascript:" + "document.body.style.setProperty(\"color\", \"white\");");
            }
        };
        webview.setWebViewClient(client);
        this.viewLoading = new ViewLoading(this);
    }

    private void setUpActionBar() {
        topbar = findViewById(R.id.topbar);
        topbar.setTitle(getString(R.string.privacy_title));
        topbar.showLeftIcon(true);
        topbar.showRightIcon(false);
        topbar.setImageLeftIcon(R.drawable.back);
        // Only the left icon does anything; the right-side callbacks are empty because the right
        // icon is hidden.
        topbar.setDelegate(new TopbarCustom.ITopbarCustom() {
            @Override
            public void onClickLeftImage() {
                finish();
            }

            @Override
            public void onClickRightTextView() {

            }

            @Override
            public void onClickRightImage() {

            }
        });
    }

    @Override
    public void setPresenter(PrivacyPolicyContract.Presenter presenter) {
        if (presenter != null) {
            mPresenter = presenter;
        }
    }


    @Override
    public void showPage(String page) {
        // Renders the presenter's HTML string in place, UTF-8 encoded, with empty base and history
        // URLs.
        webview.loadDataWithBaseURL("",page,"text/html","UTF-8", "");
    }

    @Override
    public void showError(ErrorMessage error) {
        CommonActions.showErrorCallApi(this, error);
    }

    @Override
    public void showLoading() {
        this.viewLoading.showDialog();
    }

    @Override
    public void hideLoading() {
        this.viewLoading.hideDialog();
    }
}
