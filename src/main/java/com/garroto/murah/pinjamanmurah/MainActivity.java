/*
 * Hosts the lender's website in a JavaScript-enabled WebView and gives the page's scripts an
 * AndroidtoJs object under the name "android". Two static helpers serve the rest of the app. One
 * derives a stable pseudo device id from Build fields. The other posts an event map to the
 * server's /api/market/event endpoint as a Base64 copy of its JSON plus that same JSON's MD5 from
 * InstallReferrerReceiver. Sending is asynchronous, and the caller gets no result back.
 */
package com.garroto.murah.pinjamanmurah;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps the site's links inside the app.
        webView.setWebViewClient(new WebViewClient());
        // The bridge is registered before loadUrl, so the page's scripts can find window.android
        // from their first run.
        webView.addJavascriptInterface(new AndroidtoJs(this), "android");
        webView.loadUrl("https://www.sample-lender.example");
        setContentView(webView);
    }

    // 由Build字段生成伪设备标识，无需权限
    public static String getUniquePsuedoID() {
        // The same Build fields give the same id on every call on one device.
        String fields = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE
                + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        // nameUUIDFromBytes hashes the joined text with MD5 into a version 3 UUID, so any two
        // devices whose seven fields match get the same id.
        return UUID.nameUUIDFromBytes(fields.getBytes()).toString();
    }

    // 上报事件，参数以base64和md5两种形式提交
    public static void doAction(Map<String, String> data) throws Exception {
        // The MD5 is taken over the exact JSON text that is Base64-encoded, so a receiver can
        // decode one field and check it against the other; Base64.DEFAULT also inserts line breaks
        // in long output.
        String json = new JSONObject(data).toString();
        FormBody formBody = new FormBody.Builder()
                                        .add("base64_android", Base64.encodeToString(json.getBytes("UTF-8"), Base64.DEFAULT))
                                        .add("md5_android", InstallReferrerReceiver.getMD5(json))
                                        .build();
        Request request = new Request.Builder().url( "https://www.sample-lender.example" + "/api/market/event").post(formBody).build();
        // As with the install report, the outcome is ignored.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Closing the response releases its connection; the body is never read.
                response.close();
            }
        });
    }
}
