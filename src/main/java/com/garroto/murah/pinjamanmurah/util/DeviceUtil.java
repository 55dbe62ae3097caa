/*
 * Keeps device and install identifiers in a private shared-preferences file, and caches each one
 * in a static field after its first read. init must come before any getter, because all of them
 * read through sharedPreferences. On first launch, init also creates a random install ID. The
 * Android ID is read from system settings and saved. The advertising ID only arrives from outside
 * through setAdvertisingId. getNewOrOld saves the first-seen day and compares it with today.
 */
package com.garroto.murah.pinjamanmurah.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

public class DeviceUtil {
    private static final String ANDROID_ID_KEY = "ANDROID_ID";
    private static final String ES_INSTALL_ID_KEY = "ES_INSTALL_ID";
    private static final String ADVERTISING_ID_KEY = "ADVERTISING_ID";
    private static final String NEW_OLD = "new_old";

    private static String strAndroidId;
    private static String strEsInstallId;
    private static String strAdvertisingId;

    private static SharedPreferences sharedPreferences;
    private static Application context;

    public static void init(Application application) {
        context = application;
        sharedPreferences = context.getSharedPreferences("cashAdvance_deviceinfo", Context.MODE_PRIVATE);

        String esId = sharedPreferences.getString(ES_INSTALL_ID_KEY, "");

        // Only a first run, or one after the preferences were cleared, has no stored ID; otherwise
        // getEsInstallId loads the stored one on demand.
        if (TextUtils.isEmpty(esId)) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // A UUID string is 36 characters with four dashes; removing them leaves 32 hex
            // characters.
            strEsInstallId = UUID.randomUUID().toString().replace("-", "");
            editor.putString(ES_INSTALL_ID_KEY, strEsInstallId);
            editor.apply();
        }

    }

    public static String getAndroidId() {
        // Null means not loaded yet. If both storage and settings give nothing, the empty string
        // stays cached, so settings are not asked again in this process.
        if (strAndroidId == null) {
            strAndroidId = sharedPreferences.getString(ANDROID_ID_KEY, "");
            if (TextUtils.isEmpty(strAndroidId)) {
                String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                // Only a non-empty ID is saved, so an empty result is retried in the next process.
                if (id != null && !TextUtils.isEmpty(id)) {
                    strAndroidId = id;
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString(ANDROID_ID_KEY, strAndroidId);
                    editor.apply();
                }
            }
        }
        return strAndroidId;
    }

    public static String getEsInstallId() {
        if (strEsInstallId == null) {
            strEsInstallId = sharedPreferences.getString(ES_INSTALL_ID_KEY, "");
        }
        return strEsInstallId;
    }


    // 首次记录的日期与今天相同则为新用户
    public static String getNewOrOld() {

        // Dates are compared by day in the Asia/Shanghai zone. The first call stores today, so
        // every call on that day returns "new", and later days return "old".
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));

        String newOld = sharedPreferences.getString(NEW_OLD, "");

        if (TextUtils.isEmpty(newOld)) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(NEW_OLD, format.format(new Date()));
            editor.apply();
        }

        Log.e("one333", sharedPreferences.getString(NEW_OLD, ""));
        Log.e("one444", format.format(new Date()));
        // apply updates the in-memory preferences at once, so this read already sees the date
        // stored just above.
        if (sharedPreferences.getString(NEW_OLD, "").equals(format.format(new Date()))) {
            return "new";
        } else {
            return "old";
        }
    }

    public static void setAdvertisingId(String loadAdvertisingId) {
        // Null or empty input is ignored, so a failed lookup does not overwrite an ID already
        // stored.
        if (!TextUtils.isEmpty(loadAdvertisingId)) {
            strAdvertisingId = loadAdvertisingId;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(ADVERTISING_ID_KEY, strAdvertisingId);
            editor.apply();
        }
    }

    public static String getAdvertisingId() {
        if (strAdvertisingId == null) {
            // Returns an empty string until setAdvertisingId has stored an ID in this or an
            // earlier run.
            strAdvertisingId = sharedPreferences.getString(ADVERTISING_ID_KEY, "");
        }
        return strAdvertisingId;
    }
}
