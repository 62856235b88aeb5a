package stubs.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host (stands in for the phone): `mvn -B -q test -Dtest=StartApp` starts the
 * stand-ins, launches the activity the manifest marks MAIN/LAUNCHER as Android would, follows the
 * activities it starts, lets the main looper settle and prints what the screen shows.
 * -Dstart.as=EMAIL starts signed in as that account.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandIns.start();
        String as = System.getProperty("start.as");
        if (as != null && !as.isEmpty()) StandIns.signInAs(as);

        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(context, info.activityInfo.name);

        Activity activity = launch(launch);
        StandIns.settle(Long.getLong("start.settle", 3000));
        ShadowApplication app = shadowOf((android.app.Application) context);
        for (Intent next = app.getNextStartedActivity(); next != null && next.getComponent() != null; next = app.getNextStartedActivity()) {
            activity = launch(next);
            StandIns.settle(Long.getLong("start.settle", 3000));
        }
        System.out.println("=== " + activity.getClass().getName() + " ===");
        System.out.println(Screen.text(activity));
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
