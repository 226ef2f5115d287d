/*
 * Collects device and app details and registers the device with a push server as soon as an
 * instance is constructed. The constructor stores the context and token, then getBaseInfo fills
 * the fields and calls registerDevice. registerDevice copies the fields into a DeviceBean,
 * serializes it with Jackson and posts it asynchronously with OkHttp to the URL in the
 * push_register_url string resource. A successful response records the time in SandboxSPF under
 * "tokenRequestTime"; failures are only printed.
 */
package com.obtetro.sandboxdemo.push;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obtetro.sandboxdemo.tools.SandboxSPF;

import java.io.IOException;

import colorpixel.poke.freeart.R;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@SuppressLint("MissingPermission")
public class RemotePush {
    private Context ctx;
    private String mPackageName;
    private String mVersionName;
    private String mDeviceId;
    private String mModel;
    private String mSdkVersion;
    private String mLanguage;
    private String mCountry;
    private String mLang;
    private String mDeviceToken;

    /**
     * Has no charset, so OkHttp's create(MediaType, String) encodes the body as UTF-8 and adds
     * charset=utf-8 to the header.
     */
    public static final MediaType JSON = MediaType.parse("application/json");


    /**
     * Constructing an instance sends the registration request by itself; no separate call is
     * needed.
     */
    public RemotePush(Context context, String token) {
        ctx = context;
        mDeviceToken = token;
        getBaseInfo();
    }

    /**
     * 获取 Android ID信息
     * @return Android Id
     */
    private String getAndroidId(Context context){
        // Returns the Settings.Secure ANDROID_ID value, which getDeviceId checks for both null and
        // empty.
        return android.provider.Settings.Secure.getString(
                context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID
        );
    }

    /**
     * 获取手机 IMIE
     * @return IMIE
     */
    private String getIMIEStatus(Context context){
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    /**
     * 获取手机MAC地址
     * @param context
     * @return
     */
    private String getLocalMac(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    /**
     * 获取App版本号
     * @return 版本号
     * @throws Exception
     */
    private String getVersionName() throws Exception {
        PackageManager packageManager = ctx.getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageInfo(
                ctx.getPackageName(), 0);
        return packageInfo.versionName;
    }


    /**
     * 获取手机及app基本信息
     */
    public void getBaseInfo() {
        // getDeviceId prefers the Android ID and falls back to the Wi-Fi MAC.
        mDeviceId = getDeviceId(ctx);
        mModel = android.os.Build.MODEL;
        mSdkVersion = android.os.Build.VERSION.RELEASE;
        // Language and country from the configuration locale form mLang; e.g. "en" and "US" give
        // "en_US", and a locale with no country gives "en_".
        mLanguage = ctx.getResources().getConfiguration().locale.getLanguage();
        mCountry = ctx.getResources().getConfiguration().locale.getCountry();
        mLang = mLanguage + "_" + mCountry;
        mPackageName = ctx.getPackageName();
        // If the version lookup fails, mVersionName stays null and is sent as null; registration
        // still goes ahead.
        try {
            mVersionName = getVersionName();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        // Called last so that the bean sees every field set above.
        registerDevice();
    }

    /**
     * 获取唯一标识，首先Android Id，然后Mac地址
     * @return
     */
    public String getDeviceId(Context context) {
        // Takes the Android ID when it is neither null nor empty; otherwise falls back to the
        // Wi-Fi MAC with colons removed. If getAndroidId throws, the catch leaves the value empty
        // and the fallback runs. If the MAC lookup then fails, the result is whatever the Android
        // ID lookup left, empty or null.
        String uniqueId = "";
        String imieStatus = "";
        if (uniqueId != null && !"".equals(uniqueId)) {
            return uniqueId;
        }

        if (imieStatus == null || "".equals(imieStatus)) {
            try {
                imieStatus = getAndroidId(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (imieStatus != null && !"".equals(imieStatus)) {
            uniqueId = imieStatus;
        } else {
            uniqueId = imieStatus;
            try {
                String localMac = getLocalMac(context);
                localMac = localMac.replace(":", "");
                uniqueId = localMac;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return uniqueId;
    }

    /**
     * 组装设备注册信息并序列化为JSON，异步POST到注册地址（push_register_url），成功后记下请求时间
     */
    public void registerDevice() {
        DeviceBean deviceBean = new DeviceBean();
        deviceBean.setClientDeviceId(mDeviceId);
        deviceBean.setClientDeviceName(mModel);
        deviceBean.setClientDeviceToken(mDeviceToken);
        deviceBean.setClientLang(mLang);
        deviceBean.setClientOS(mSdkVersion);
        deviceBean.setProductID(mPackageName);
        deviceBean.setProductVersion(mVersionName);


        OkHttpClient okHttpClient = new OkHttpClient();
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try {
            // Only writeValueAsString throws JsonProcessingException here, and its catch skips the
            // request entirely.
            RequestBody body = RequestBody.create(JSON, objectMapper.writeValueAsString(deviceBean));
            Request request = new Request.Builder().url(ctx.getString(R.string.push_register_url)).post(body).build();
            // enqueue returns at once; the callbacks run later on an OkHttp worker thread, not the
            // caller's thread.
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // Only a 2xx response stores the time, and the response is closed in both
                    // cases to release the connection.
                    if (response.isSuccessful()) {
                        SandboxSPF.getInstance().putLong("tokenRequestTime", System.currentTimeMillis());
                    }
                    response.close();
                }
            });
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }



}
