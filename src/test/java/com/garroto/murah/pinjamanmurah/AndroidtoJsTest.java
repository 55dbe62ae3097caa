/*
 * Drives the bridge's getMyEvent on a launched activity and checks the events that the
 * FirebaseAnalytics class logs under its tag.
 */
package com.garroto.murah.pinjamanmurah;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The page's events, as the analytics stand-in records them. */
@RunWith(RobolectricTestRunner.class)
public class AndroidtoJsTest {

    /**
     * Gathers the message of each entry logged under that tag, in order, so a test can compare the
     * whole list at once.
     */
    private static List<String> analytics() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            events.add(item.msg);
        }
        return events;
    }

    @Test
    public void getMyEventLogsEachEntry() throws Exception {
        assertEquals("success", MainActivityTest.bridge().getMyEvent("some_event", "{\"k\":\"v\"}"));
        // A params object with key k and value v is logged as the event name followed by " k=v".
        assertEquals(Arrays.asList("some_event k=v"), analytics());
    }

    @Test
    public void getMyEventSkipsEmptyNameAndBadParams() throws Exception {
        AndroidtoJs bridge = MainActivityTest.bridge();
        assertEquals("success", bridge.getMyEvent("", "{\"k\":\"v\"}"));
        assertEquals("success", bridge.getMyEvent("bad_json", "{k"));
        assertEquals("success", bridge.getMyEvent("undefined_params", "undefined"));
        // The empty name logs nothing, while unparsable or "undefined" params still log the bare
        // name; every call returns "success".
        assertEquals(Arrays.asList("bad_json", "undefined_params"), analytics());
    }
}
