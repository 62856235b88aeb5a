// Stand-in for com.google.firebase.dynamiclinks.FirebaseDynamicLinks (firebase-dynamic-links), which is
// served only as an AndroidX-era build. Resolves the link the app was opened with from the intent's data:
// a dynamic link carries its deep link in the "link" query parameter, a plain app link is the deep link
// itself. The Task completes with null when the intent carries no link.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {
    private static FirebaseDynamicLinks instance;

    public static synchronized FirebaseDynamicLinks getInstance() {
        if (instance == null) {
            instance = new FirebaseDynamicLinks();
        }
        return instance;
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        return getDynamicLink(data);
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Uri dynamicLink) {
        if (dynamicLink == null) {
            return Tasks.forResult(null);
        }
        Uri deepLink = dynamicLink;
        try {
            String link = dynamicLink.isHierarchical() ? dynamicLink.getQueryParameter("link") : null;
            if (link != null && !link.isEmpty()) {
                deepLink = Uri.parse(link);
            }
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(new PendingDynamicLinkData(deepLink, System.currentTimeMillis()));
    }
}
