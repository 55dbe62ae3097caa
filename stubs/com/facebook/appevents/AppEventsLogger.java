// Stand-in for the Facebook SDK's app-events logger, which Maven Central does not serve with its
// dependencies: only the member the app calls. It logs nothing.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }
}
