// Stand-in for Firebase Analytics, which Maven Central does not serve with its dependencies: only
// the members the app calls. Each event is recorded to the Android log under the tag
// "FirebaseAnalytics", with every entry of its bundle.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder sb = new StringBuilder(name);
        if (params != null) {
            for (String key : params.keySet()) {
                sb.append(' ').append(key).append('=').append(params.getString(key));
            }
        }
        // Only logs here; real Firebase Analytics uploads the event.
        Log.i("FirebaseAnalytics", sb.toString());
    }
}
