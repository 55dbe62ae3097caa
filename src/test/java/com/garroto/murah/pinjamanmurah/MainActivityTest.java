/*
 * Starts the activity through the package's launch intent, so the manifest decides which
 * Application and activity run. launch and bridge are shared with the other test classes to reach
 * the activity's WebView and the object registered on it as "android". The tests check the loaded
 * site, the device-id string on a fresh install, and the new/old user flag.
 */
package com.garroto.murah.pinjamanmurah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garroto.murah.pinjamanmurah.util.DeviceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as a phone's launcher does: the Application from the manifest, then its launch intent. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The WebView of the activity that the package's launch intent opens. */
    static WebView launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.garroto.murah.pinjamanmurah");
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the activity through create, start and resume, so onCreate has set the
        // WebView as content before it is looked up.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        assertTrue(activity instanceof MainActivity);
        // setContentView places the WebView as the only child of the content frame, hence index 0.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    static AndroidtoJs bridge() throws Exception {
        return (AndroidtoJs) shadowOf(launch()).getJavascriptInterface("android");
    }

    @Test
    public void launchShowsTheSiteWithTheBridge() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AFApplication);
        WebView webView = launch();
        assertEquals("https://www.sample-lender.example", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(webView).getJavascriptInterface("android") instanceof AndroidtoJs);
    }

    @Test
    public void freshInstallWritesNullForEmptyIds() throws Exception {
        String esid = DeviceUtil.getEsInstallId();
        assertTrue(esid, esid.matches("[0-9a-f]{32}"));
        // In a fresh environment there is no ANDROID_ID or advertising id, so both middle fields
        // come back as the text null, and a first-day install reads "new"; fields are joined with
        // "###".
        assertEquals(esid + "###null###null###new###" + MainActivity.getUniquePsuedoID(), bridge().getMyImei());
    }

    @Test
    public void userIsOldAfterTheFirstDay() {
        // A first-seen date far in the past makes getNewOrOld report "old"; commit writes
        // synchronously, before the read.
        RuntimeEnvironment.getApplication().getSharedPreferences("cashAdvance_deviceinfo", Context.MODE_PRIVATE).edit()
                .putString("new_old", "2000-01-01").commit();
        assertEquals("old", DeviceUtil.getNewOrOld());
    }
}
