// Stand-in for com.google.firebase.database.ChildEventListener (firebase-database): told about the
// children of a location (each existing child first as added, then additions, changes and removals), on
// the main thread. previousChildName is the key of the child before it in key order, or null.
package com.google.firebase.database;

public interface ChildEventListener {
    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onCancelled(DatabaseError error);
}
