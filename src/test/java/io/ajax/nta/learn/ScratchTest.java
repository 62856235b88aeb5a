package io.ajax.nta.learn;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.host.StandIns;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Test
    public void picasso() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Learn.server = StandIns.start();
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        final String[] r = {null};
        Target t = new Target() {
            public void onBitmapLoaded(Bitmap b, Picasso.LoadedFrom f) { r[0] = "loaded " + b; }
            public void onBitmapFailed(Exception e, Drawable d) { r[0] = "failed " + e; e.printStackTrace(System.out); }
            public void onPrepareLoad(Drawable d) { }
        };
        Picasso.get().setLoggingEnabled(true);
        Picasso.get().load(Learn.server.baseUrl() + "images/tutorial1.png").into(t);
        Learn.until(() -> r[0] != null, 8000);
        System.out.println("RESULT " + r[0]);
    }
}
