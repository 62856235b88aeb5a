// Stand-in for com.google.firebase.database.ValueEventListener (firebase-database), which no registry
// here serves at a support-library version: told the value at a location, first the current one, then
// each change, on the main thread.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
