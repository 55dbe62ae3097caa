/*
 * Sets up the device, utility and logging helpers when the app process starts, and exposes the
 * Firebase Analytics instance that the logger holds so other classes can log events through it.
 */
package com.garroto.murah.pinjamanmurah;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.garroto.murah.pinjamanmurah.logger.Logger;
import com.garroto.murah.pinjamanmurah.util.DeviceUtil;
import com.garroto.murah.pinjamanmurah.util.Utils;

public class AFApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        DeviceUtil.init(this);
        Utils.init(this);
        Logger.init(this);
    }

    public static FirebaseAnalytics getFirebaseAnalytics() {
        return Logger.mFirebaseAnalytics;
    }

}
