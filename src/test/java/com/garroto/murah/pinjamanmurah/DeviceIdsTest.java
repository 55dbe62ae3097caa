package com.garroto.murah.pinjamanmurah;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import com.garroto.murah.pinjamanmurah.util.DeviceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The page's call for device ids; alone in its JVM, since DeviceUtil keeps the ANDROID_ID it first reads. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdsTest {

    @Test
    public void getMyImeiGivesTheDeviceIds() throws Exception {
        // This must be set before DeviceUtil first reads ANDROID_ID, since it keeps that first
        // value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "anid-1");
        DeviceUtil.setAdvertisingId("gaid-1");
        // An empty id does not replace the one already set, so gaid-1 is still expected.
        DeviceUtil.setAdvertisingId("");
        // Five ids joined by "###": install id, ANDROID_ID, advertising id, new or old, pseudo id.
        assertEquals(DeviceUtil.getEsInstallId() + "###anid-1###gaid-1###new###" + MainActivity.getUniquePsuedoID(),
                MainActivityTest.bridge().getMyImei());
    }
}
