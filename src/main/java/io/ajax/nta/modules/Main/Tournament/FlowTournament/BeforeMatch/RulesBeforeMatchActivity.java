/*
 * Shows the tournament rules as inline HTML in a WebView on a transparent background, with an
 * Agree button that opens the live tournament screen. The top bar carries a back icon that behaves
 * like the system back button and a title read from string resources. onCreate inflates the layout
 * first, then initView fills the WebView and wires the button, then the top bar is set up; every
 * view lookup depends on the layout already being set.
 */
package io.ajax.nta.modules.Main.Tournament.FlowTournament.BeforeMatch;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import io.ajax.nta.R;
import io.ajax.nta.base.BaseActivity;
import io.ajax.nta.customview.TopbarCustom;
import io.ajax.nta.modules.Main.Tournament.live.LiveTournamentActivity;

public class RulesBeforeMatchActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rules_before_match);

        // The WebView is looked up here and handed to initView, which loads it, while the Agree
        // button is found inside initView itself.
        WebView webView = findViewById(R.id.web_view);
        initView(webView);

        setUpActionBar();
    }

    private void setUpActionBar() {
        TopbarCustom topbar = findViewById(R.id.topbar_custom);
        topbar.showLeftIcon(true);
        topbar.setImageLeftIcon(R.drawable.back);
        topbar.showRightIcon(false);
        topbar.setTitle(getString(R.string.tournament_rules));
        topbar.setDelegate(new TopbarCustom.ITopbarCustom() {
            @Override
            public void onClickLeftImage() {
                onBackPressed();
            }

            @Override
            public void onClickRightImage() {

            }

            @Override
            public void onClickRightTextView() {

            }
        });
    }

    private void initView(WebView webView) {
        // The rules are built as one HTML string. The leading white font tag colours all rule
        // text, and each numbered rule after the first sits in its own div so it starts on a new
        // line. The trailing br and the cyan and size-2 font tags contain no text, so they add no
        // visible content.
        String htmlText = "<font color='white'>" +
                "1.Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua. Ut enim ad minim veniam,&nbsp;<em>quis nostrud exercitation ullamco laboris nisi ut aliquip ex ea commodo consequat.</em>" +
                "<div><em>2.</em><span style=\"background-color: transparent; font-size: 1rem;\">Duis aute irure dolor in reprehenderit in voluptate velit esse cillum dolore eu fugiat nulla pariatur. Excepteur sint occaecat cupidatat non proident, sunt in culpa qui officia deserunt mollit anim id est laborum.</span></div>" +
                "<div><span style=\"background-color: transparent; font-size: 1rem;\">3.</span><span style=\"background-color: transparent; font-size: 1rem;\">Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua. Ut enim ad minim veniam,</span><span style=\"background-color: transparent; font-size: 1rem;\">&nbsp;</span><em style=\"background-color: transparent; font-size: 1rem;\">quis nostrud exercitation ullamco laboris nisi ut aliquip ex ea commodo consequat.</em><span style=\"background-color: transparent; font-size: 1rem;\">&nbsp;</span><span style=\"background-color: transparent; font-size: 1rem;\">Duis aute irure dolor in reprehenderit in voluptate velit esse cillum dolore eu fugiat nulla pariatur. Excepteur sint occaecat cupidatat non proident, sunt in culpa qui officia deserunt mollit anim id est laborum.</span></div>" +
                "<div><span style=\"background-color: transparent; font-size: 1rem;\">4.</span><span style=\"background-color: transparent; font-size: 1rem;\">Duis aute irure dolor in reprehenderit in voluptate velit esse cillum dolore eu fugiat nulla pariatur. Excepteur sint occaecat cupidatat non proident, sunt in culpa qui officia deserunt mollit anim id est laborum.</span></div>" +
                "<div><span style=\"background-color: transparent; font-size: 1rem;\">5.</span><span style=\"background-color: transparent; font-size: 1rem;\">Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua. Ut enim ad minim veniam,</span><span style=\"background-color: transparent; font-size: 1rem;\">&nbsp;</span><em style=\"background-color: transparent; font-size: 1rem;\">quis nostrud exercitation ullamco laboris nisi ut aliquip ex ea commodo consequat.</em></div>" +
                "" +
                "<br>" + "<font color='cyan'>" + "<font size='2'>" + "</font>";

        // loadDataWithBaseURL renders the string itself as a page with the given MIME type and
        // encoding, so no network request is needed for the rules.
        webView.loadDataWithBaseURL("", htmlText, "text/html", "UTF-8", "");
        webView.getSettings();
        // A transparent WebView background lets the activity layout show through behind the white
        // rule text.
        webView.setBackgroundColor(Color.TRANSPARENT);

        Button btnAgree = findViewById(R.id.btn_agree);
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RulesBeforeMatchActivity.this, LiveTournamentActivity.class);
                // Agreeing opens the live screen on top without finishing this one, so back
                // returns to the rules.
                startActivity(intent);
            }
        });
    }

}
