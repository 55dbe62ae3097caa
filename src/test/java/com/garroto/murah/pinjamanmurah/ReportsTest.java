/*
 * Checks what the app posts to its server: the activation event, an event forwarded from the
 * page's bridge, and the install-referrer report from a broadcast. Each report is decoded from its
 * form and checked against its MD5. startServer runs a TLS listener on port 443 of the loopback
 * address with a generated certificate that the JVM is made to trust. report scans requests
 * already received, then waits for new ones until one matches.
 */
package com.garroto.murah.pinjamanmurah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.util.Base64;

import com.garroto.murah.pinjamanmurah.util.DeviceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The reports to the app's server. A local HTTPS listener stands in for www.sample-lender.example,
 * which the hosts file given in surefire's argLine points at 127.0.0.1. Conscrypt is off, since
 * the JDK's TLS, which the listener uses, fails on its EC parameters.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ReportsTest {
    /**
     * Static, so one listener serves every test in the class.
     */
    private static final MockWebServer SERVER = new MockWebServer();
    /**
     * takeRequest removes each request it returns, so taken ones are kept here; a later report
     * call can still find one that an earlier call skipped past.
     */
    private static final List<RecordedRequest> RECEIVED = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        HeldCertificate certificate = new HeldCertificate.Builder()
                .addSubjectAlternativeName("www.sample-lender.example").build();
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with null stream and password makes an empty store that holds only the
        // listener's certificate.
        trusted.load(null, null);
        trusted.setCertificateEntry("lender", certificate.certificate());
        File file = File.createTempFile("trusted", ".p12");
        try (FileOutputStream out = new FileOutputStream(file)) {
            trusted.store(out, "secret".toCharArray());
        }
        // The JDK builds its default TLS context from these properties on first use, so they must
        // be set before any HTTPS call; OkHttpClient with no socket factory uses that context.
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "secret");
        // The second argument false turns off proxy tunnelling; clients connect directly.
        SERVER.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build()
                .sslSocketFactory(), false);
        // Port 443, so the app's https URL with no explicit port reaches this listener.
        SERVER.start(InetAddress.getByName("127.0.0.1"), 443);
    }

    /** The decoded JSON of the first report to path whose key is value, once its md5 is checked. */
    private static JSONObject report(String path, String key, String value) throws Exception {
        // i walks RECEIVED; when it reaches the end, the loop waits up to 10 seconds for one more
        // request and fails if none comes. Reports that don't match stay in the list.
        for (int i = 0; ; i++) {
            if (i == RECEIVED.size()) {
                RecordedRequest next = SERVER.takeRequest(10, TimeUnit.SECONDS);
                assertNotNull("no report to " + path + " with " + key + "=" + value, next);
                RECEIVED.add(next);
            }
            Map<String, String> form = new HashMap<>();
            // clone leaves the body buffer unread, so the same request can be parsed again by a
            // later call; the split limit of 2 keeps any '=' inside a value.
            for (String field : RECEIVED.get(i).getBody().clone().readUtf8().split("&")) {
                String[] pair = field.split("=", 2);
                form.put(pair[0], URLDecoder.decode(pair[1], "UTF-8"));
            }
            String json = new String(Base64.decode(form.get("base64_android"), Base64.DEFAULT), "UTF-8");
            JSONObject report = new JSONObject(json);
            // optString gives "" for a missing key, so a report without that key never matches a
            // non-empty value.
            if (path.equals(RECEIVED.get(i).getPath()) && value.equals(report.optString(key))) {
                // The checksum is checked only on the report that is returned.
                assertEquals(InstallReferrerReceiver.getMD5(json), form.get("md5_android"));
                return report;
            }
        }
    }

    @Test
    public void activationEventFollowsLaunch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        // The test itself triggers nothing; the event is expected from the app's own startup.
        JSONObject event = report("/api/market/event", "eventName", "event_activate_begin");
        assertEquals("215", event.getString("vestId"));
        assertEquals(info.versionName, event.getString("versionName"));
        assertEquals(Long.toString(info.getLongVersionCode()), event.getString("versionCode"));
        assertEquals(MainActivity.getUniquePsuedoID(), event.getString("device"));
        // eventParams carries a timestamp in the form yyyy-MM-dd HH:mm:ss.
        assertTrue(event.getString("eventParams").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void loadingCompletedReachesTheServer() throws Exception {
        // The same call logs the event to analytics, and that entry's uuid must equal the install
        // id.
        MainActivityTest.bridge().getMyEvent("event_loading_completed", "{\"progress\":\"100\"}");
        String logged = ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg;
        assertTrue(logged, logged.contains("uuid=" + DeviceUtil.getEsInstallId()));
        assertEquals("event_loading_completed",
                report("/api/market/event", "eventParams", "100").getString("eventName"));
    }

    @Test
    public void installReferrerReachesTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER"));
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test"));
        // Idling the main looper runs the queued receivers before report starts waiting.
        shadowOf(Looper.getMainLooper()).idle();
        // The broadcast with no extras sends nothing, so the first report is the second one's.
        JSONObject report = report("/api/market/installReferrer", "vestId", "215");
        assertEquals("utm_source=test", report.getString("referrer"));
        assertEquals("utm_source=test", report.getString("referrerParam"));
        assertEquals("Pinjaman Murah", report.getString("vestName"));
        assertEquals(DeviceUtil.getEsInstallId(), report.getString("esid"));
    }

    @Test
    public void md5IsUpperCaseHexWithPadding() throws Exception {
        // The expected digest of "a" starts with a zero, so the zero must be kept, and its letters
        // must be upper case.
        assertEquals("0CC175B9C0F1B6A831C399E269772661", InstallReferrerReceiver.getMD5("a"));
    }
}
