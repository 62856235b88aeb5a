package io.ajax.nta.tournaments;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.ajax.nta.R;
import io.ajax.nta.modals.livedatabase.LiveDatabase;
import io.ajax.nta.modules.Main.MainActivity;
import io.ajax.nta.modules.Main.Tournament.tournament_info.chat.ChatFragment;
import stubs.backend.BackendServer;
import stubs.host.StandIns;

import static io.ajax.nta.tournaments.Tours.*;

@RunWith(RobolectricTestRunner.class)
public class ScratchT11Test {
    @Test
    public void chat() {
        BackendServer server = StandIns.start();
        StandIns.signInAs("player1@example.com");
        MainActivity a = main(new Intent());
        LiveDatabase.getInstance().getModeratorMessagesReference(1, 11).addChildEventListener(new ChildEventListener() {
            public void onChildAdded(DataSnapshot d, String s) { System.out.println("T11 added " + d.getKey() + " " + d.getValue()); }
            public void onChildChanged(DataSnapshot d, String s) { System.out.println("T11 changed " + d.getValue()); }
            public void onChildRemoved(DataSnapshot d) { }
            public void onChildMoved(DataSnapshot d, String s) { }
            public void onCancelled(DatabaseError e) { System.out.println("T11 cancelled " + e); }
        });
        a.moveToChat(1);
        ChatFragment c = frag(a, ChatFragment.class);
        View v = c.getView();
        EditText text = v.findViewById(R.id.message_edit_text);
        text.setText("I cannot check in");
        clickId(v, R.id.send_message_button);
        StandIns.waitFor(() -> false, 3000);
        System.out.println("T11 tree " + server.store().db.get("tournaments_extra/1/support_messages/11") + " rows " + rows(v, R.id.chat_recycler_view));
    }
}
