package io.ajax.nta.tournaments;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import io.ajax.nta.R;
import io.ajax.nta.modules.Main.MainActivity;
import io.ajax.nta.modules.Main.Tournament.Detail.tournament_detail.DetailFragment;
import stubs.host.StandIns;

import static io.ajax.nta.tournaments.Tours.*;

@RunWith(RobolectricTestRunner.class)
public class ScratchT11Test {
    @Test
    public void share() {
        StandIns.start();
        StandIns.signInAs("player1@example.com");
        MainActivity a = main(new Intent());
        DetailFragment d = DetailFragment.Companion.newInstance(1, false);
        a.replaceFragmentAddBackStackAnimation2(d, R.id.mainPlaceholder, "D");
        awaitIn(d, "JOIN");
        StandIns.picasso();
        com.squareup.picasso.Picasso.get().setLoggingEnabled(true);
        ShadowLog.stream = System.out;
        clickId(d.getView(), R.id.invite_friends_button);
        for (int k = 0; k < 40; k++) {
            StandIns.waitFor(() -> false, 200);
            Intent i = nextStarted();
            if (i != null) System.out.println("T11 started " + i);
        }
        ShadowLog.stream = null;
    }
}
