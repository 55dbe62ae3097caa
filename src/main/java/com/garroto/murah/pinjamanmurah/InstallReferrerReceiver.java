/*
 * Handles the install broadcast that carries a referrer extra and reports it, together with device
 * identifiers, to a backend. onReceive hands the referrer to installPost. installPost builds a
 * JSON object of identifiers and fixed app values, then encodes it both as Base64 and as an
 * uppercase MD5 hex digest. Both are posted as a form asynchronously through OkHttp. Any exception
 * in onReceive is swallowed.
 */
package com.garroto.murah.pinjamanmurah;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.garroto.murah.pinjamanmurah.util.DeviceUtil;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class InstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle extras = intent.getExtras();
            // Without extras no request is sent.
            if (extras != null) {
                String referrer = extras.getString("referrer");
                installPost(referrer);

            }
        } catch (Exception e) {

        }
    }

    // 上报安装来源，参数以base64和md5两种形式提交
    public static String installPost(String referrer) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("imei", MainActivity.getUniquePsuedoID());
        params.put("referrer", referrer);
        params.put("referrerParam", referrer);
        params.put("vestId", "215");
        params.put("vestName", "Pinjaman Murah");
        params.put("esid", DeviceUtil.getEsInstallId());
        params.put("anid", DeviceUtil.getAndroidId());
        params.put("gaid", DeviceUtil.getAdvertisingId());
        // Both encodings serialize the same HashMap, giving identical key order, so the MD5 is
        // taken over the same JSON text that the Base64 carries. Base64.DEFAULT adds line breaks
        // to the output.
        String base64_android = Base64.encodeToString(new JSONObject(params).toString().getBytes("UTF-8"), Base64.DEFAULT);
        String md5 = getMD5(new JSONObject(params).toString());
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                                        .add("base64_android", base64_android)
                                        .add("md5_android", md5)
                                        .build();
        Request request = new Request.Builder().url( "https://www.sample-lender.example" + "/api/market/installReferrer").post(formBody).build();
        // enqueue runs the request on OkHttp's own threads, so the method returns "" before any
        // reply arrives, and failures are dropped.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Closing releases the connection; the body is never read.
                response.close();
            }
        });
        return "";
    }
    // 获取MD5（大写十六进制）
    public static String getMD5(String info) throws Exception {
        StringBuffer sb = new StringBuffer();
        MessageDigest md5=MessageDigest.getInstance("MD5");
        md5.reset();
        md5.update(info.getBytes("UTF-8"));
        byte[] result=md5.digest();
        for(int i=0; i<result.length; i++){
            // A byte under 0x10 yields one hex digit, so a zero is prepended: 0x0a gives "a",
            // which becomes "0a". This keeps the digest at 32 characters.
            if(Integer.toHexString(0xFF & result[i]).length()==1){
                sb.append("0").append(Integer.toHexString(0xFF & result[i]));
            } else {
                sb.append(Integer.toHexString(0xFF & result[i]));
            }
        }
        // Uppercasing turns "0a" into "0A".
        return sb.toString().toUpperCase();
    }
}
