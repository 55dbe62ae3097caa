/*
 * Bridge object whose JavascriptInterface methods a WebView page can call. One joins the device
 * identifiers into a single string for the page, and the other turns a page event name plus
 * optional JSON parameters into a Firebase Analytics event. getMap does the JSON parsing for the
 * event path. The constructor stores the given context in mContext.
 */
package com.garroto.murah.pinjamanmurah;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.garroto.murah.pinjamanmurah.logger.Logger;
import com.garroto.murah.pinjamanmurah.util.DeviceUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidtoJs extends Application {
    public Context mContext;
    public AndroidtoJs(Context context){
        mContext=context;

    }

    // 返回设备标识，以"###"分隔，空值写作"null"
    @JavascriptInterface
    public String getMyImei() {
        // Fields are appended in a fixed order: install id, Android ID, advertising id, the
        // new-or-old flag, then the pseudo ID. Each of the first four becomes the text "null" when
        // empty, so the page splits on "###" into five parts, e.g. "abc###null###...".
        StringBuffer sb = new StringBuffer();
        if(TextUtils.isEmpty(DeviceUtil.getEsInstallId())) {
            sb.append("null");
        } else {
            sb.append(DeviceUtil.getEsInstallId());
        }
        sb.append("###");
        if(TextUtils.isEmpty(DeviceUtil.getAndroidId())) {
            sb.append("null");
        } else {
            sb.append(DeviceUtil.getAndroidId());
        }
        sb.append("###");
        if(TextUtils.isEmpty(DeviceUtil.getAdvertisingId())) {
            sb.append("null");
        } else {
            sb.append(DeviceUtil.getAdvertisingId());
        }
        sb.append("###");
        if(TextUtils.isEmpty(DeviceUtil.getNewOrOld())) {
            sb.append("null");
        } else {
            sb.append(DeviceUtil.getNewOrOld());
        }
        sb.append("###");
        sb.append(MainActivity.getUniquePsuedoID());
        return sb.toString();
    }

    //针对FireBase处理webview的事件
    @JavascriptInterface
    public String getMyEvent(String eventName, String jsonStr){
        Bundle bundle = new Bundle();
        Map<String, Object> map = new HashMap<>();
        String value = "";
        // A null or empty event name logs nothing, but the page still gets "success".
        if(eventName != null && !"".equals(eventName)){
            // When jsonStr is null or the literal text "undefined", parsing is skipped and the
            // event is logged with an empty bundle.
            if(jsonStr != null && !"undefined".equals(jsonStr)){
                map = getMap(jsonStr);
                if(map != null) {
                    for(Map.Entry<String, Object> m : map.entrySet()){
                        // Every value is stringified with +"", so numbers and booleans arrive as
                        // text. value keeps the last entry visited, and HashMap order is
                        // unspecified, so with several keys the one passed on is arbitrary. For
                        // {"step":"3"} the bundle gets step="3" and value is "3".
                        bundle.putString(m.getKey()+"", m.getValue()+"");
                        value = m.getValue()+"";
                    }
                }
            }
            // Only this event also goes to Logger.eventApp and gets a uuid entry, which replaces
            // any "uuid" key from the JSON.
            if("event_loading_completed".equals(eventName)) {
                Logger.eventApp("event_loading_completed", value);
                bundle.putString("uuid", DeviceUtil.getEsInstallId());
            }
            AFApplication.getFirebaseAnalytics().logEvent(eventName, bundle);
        }
        return "success";
    }

    /**
     * json转化成map，解析失败时返回null
     */
    public static Map<String, Object> getMap(String jsonStr){
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonStr);
            Iterator<String> keyIter= jsonObject.keys();
            String key;
            Object value ;
            Map<String, Object> valueMap = new HashMap<String, Object>();
            while(keyIter.hasNext()){
                key = keyIter.next();
                // Values keep their org.json types: nested objects and arrays stay JSONObject or
                // JSONArray rather than being converted.
                value = jsonObject.get(key);
                valueMap.put(key, value);
            }
            return valueMap;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
