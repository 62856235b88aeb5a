/*
 * Checks that the privacy-policy and terms screens load the backend's HTML into their web view. It
 * also checks that a button on the animation demo starts registration with the zoom transitions.
 * page opens a screen, waits for the web view's last loadDataWithBaseURL call and returns the data
 * passed to it.
 */
package io.ajax.nta.signin;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import io.ajax.nta.R;
import io.ajax.nta.modules.DemoAnimationActivity;
import io.ajax.nta.modules.Register.PrivacyPolicy.PrivacyPolicyActivity;
import io.ajax.nta.modules.Register.RegisterActivity;
import io.ajax.nta.modules.Register.TermAndCondition.TermAndConditionActivity;
import stubs.host.StandIns;

import static io.ajax.nta.signin.Flow.open;
import static io.ajax.nta.signin.Flow.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The legal screens show the backend's texts; the animation demo's buttons open registration. */
@RunWith(RobolectricTestRunner.class)
public class LegalAndDemoTest {

    @Before
    public void setUp() {
        // The backend must be up before the legal screens request their texts.
        StandIns.start();
    }

    @Test
    public void privacyPolicyAndTermsShowBackendTexts() {
        // Only the ending is compared, so whatever the screen puts before the body is not pinned
        // down.
        assertTrue(page(PrivacyPolicyActivity.class).endsWith(
                "<body><p>We keep only the data needed to run your account.</p><p>You can ask us to delete your account at any time.</p></body></html>"));
        assertTrue(page(TermAndConditionActivity.class).endsWith(
                "<body><h1>Terms and conditions</h1><p>Play fair and respect other players.</p></body></html>"));
    }

    @Test
    public void demoButtonsOpenRegistrationWithTransition() {
        Activity demo = open(DemoAnimationActivity.class, new Intent());
        demo.findViewById(R.id.zoomin).performClick();
        started(RegisterActivity.class);
        // The enter and exit animations are read from the demo activity's pending transition,
        // recorded when it overrode the transition for the start.
        assertEquals(R.anim.zoom_in, shadowOf(demo).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.zoom_out, shadowOf(demo).getPendingTransitionExitAnimationResourceId());
    }

    private static String page(Class<? extends Activity> screen) {
        ShadowWebView web = shadowOf((WebView) open(screen, new Intent()).findViewById(R.id.web_view));
        // The text arrives from the backend after the screen is set up, so the load is awaited
        // before data is read.
        StandIns.waitFor(() -> web.getLastLoadDataWithBaseURL() != null, 8000);
        return web.getLastLoadDataWithBaseURL().data;
    }
}
