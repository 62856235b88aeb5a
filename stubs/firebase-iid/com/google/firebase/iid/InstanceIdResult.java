// Stand-in for com.google.firebase.iid.InstanceIdResult (firebase-iid), which no registry here serves:
// the instance id and the push token of this app installation.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
