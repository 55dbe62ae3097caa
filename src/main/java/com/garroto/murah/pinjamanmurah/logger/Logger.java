/*
 * Collects the app's package and version once at startup, then sends named events to
 * MainActivity.doAction as a string map. Each event carries the version fields, device identifiers
 * and a new/old flag. init must run before eventApp, because eventApp reads the version fields
 * that init fills. DeviceUtil.init must also have run, since eventApp reads identifiers through
 * it. Two seconds after the first init, a timer sends one activation event.
 */
package com.garroto.murah.pinjamanmurah.logger;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.garroto.murah.pinjamanmurah.MainActivity;
import com.garroto.murah.pinjamanmurah.util.DeviceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class Logger {
    private static Application app;// 应用级别的对象
    private static AppEventsLogger fb;
    private static String versionName;
    private static String versionCode;
    private static String packageName;
    public static FirebaseAnalytics mFirebaseAnalytics;

    // 初始化日志打印工具
    public static void init(Application application) {

        // Only the first call does any work: the first Application is kept and the activation
        // timer is scheduled once, so later calls change nothing.
        if (app == null) {

            app = application;
            fb = AppEventsLogger.newLogger(app); // App events
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(application);
            packageName = application.getPackageName();
            try {
                PackageInfo packageInfo = application.getPackageManager().getPackageInfo(packageName, 0);
                versionName = packageInfo.versionName;

                // 旧系统没有 getLongVersionCode，退回 versionCode
                try {
                    versionCode = Long.toString(packageInfo.getLongVersionCode());  //版本号
                } catch (Exception e) {

                } catch (NoSuchMethodError e) {
                    // Platforms without getLongVersionCode throw NoSuchMethodError, an Error
                    // rather than an Exception, so only this branch falls back to the int
                    // versionCode.
                    versionCode = Integer.toString(packageInfo.versionCode);
                }
            } catch (Exception e) {
                // If the package lookup fails, both fields become empty strings, so events still
                // carry the keys.
                versionCode = "";
                versionName = "";
            }

            // The delayed event runs on the Timer's own background thread, not on the caller's
            // thread.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    eventApp("event_activate_begin", null);
                }
            }, 2 * 1000);
        }
    }

    /**
     * Any exception while building or sending the map is swallowed here, including one from
     * DeviceUtil before its init, so callers never see logging failures.
     */
    public static void eventApp(String eventName, String params) {
        try {
            final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));

            Map<String, String> data = new HashMap<>();
            data.put("vestId", "215");
            data.put("versionCode", versionCode);
            data.put("device", MainActivity.getUniquePsuedoID());
            data.put("eventName", eventName);
            data.put("versionName", versionName);
            // With no params, eventParams holds the current time in the yyyy-MM-dd HH:mm:ss
            // pattern, in the Asia/Shanghai zone.
            if (params == null) {
                data.put("eventParams", format.format(new Date()));
            } else {
                data.put("eventParams", params);
            }
            data.put("esid", DeviceUtil.getEsInstallId());
            data.put("gaid", DeviceUtil.getAdvertisingId());
            data.put("anid", DeviceUtil.getAndroidId());
            data.put("newOld", DeviceUtil.getNewOrOld());
            MainActivity.doAction(data);
        } catch (Exception e) {

        }
    }
}
