/*
 * Holds one OkHttpClient, the listeners and the server base URL in a single shared instance. init
 * must run first: it reads the URL, loads the device ID through ConfigSDK, then posts, and its
 * reply fills ConfigSDK's server bean before onServerBeanListener and onInitListener fire.
 * toRecordAction reuses that URL and device ID, and its outcome reaches no listener; failures are
 * only logged. Both requests go through post, which sends the map as a JSON object and returns at
 * once.
 */
package com.zenlemex.recordsdk;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenlemex.bean.ServerBean;
import com.zenlemex.common.ConfigSDK;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The BDC data-reporting SDK. init registers the device and its channel with the data server
 * (POST <url>init) and takes the server bean from the reply; toRecordAction posts one event record
 * (POST <url>record). Bodies are JSON, replies {"code":0,...}. The server URL is the manifest
 * meta-data "BDCDataUrl". Listeners are called on an OkHttp thread.
 */
public class RecordSDK {
    private static final String TAG = "RecordSDK";
    /**
     * Content type of every body; post serializes the map with fastjson into a flat object, for
     * example {"device_id":"d1","channel_id":"12"}.
     */
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final RecordSDK INSTANCE = new RecordSDK();

    public interface OnInitListener {
        void onSuccess();

        void onFail(String message);
    }

    public interface OnServerBeanListener {
        void onChange(ServerBean serverBean);
    }

    /**
     * One client shared by all requests, so its connection pool and dispatcher are reused.
     */
    private final OkHttpClient client = new OkHttpClient();
    private OnInitListener onInitListener;
    private OnServerBeanListener onServerBeanListener;
    /**
     * Null until init reads the meta-data. It is joined to the path with no separator, so the base
     * must end in a slash for "init" and "record" to form their own path segment.
     */
    private String url;

    public static RecordSDK getInstance() {
        return INSTANCE;
    }

    public void setOnInitListener(OnInitListener listener) {
        onInitListener = listener;
    }

    public void setOnServerBeanListener(OnServerBeanListener listener) {
        onServerBeanListener = listener;
    }

    public void init(Activity activity, String channelName, String channelId, String appChannelId) {
        try {
            // A missing meta-data bundle throws and fails init here, but a bundle without the
            // BDCDataUrl key returns null instead, leaving url null while init goes on.
            url = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("BDCDataUrl");
        } catch (Exception e) {
            if (onInitListener != null) onInitListener.onFail("no BDCDataUrl: " + e);
            return;
        }
        // Must run before the body is built, because it loads the kept device ID or makes one on
        // first launch.
        ConfigSDK.instance().init(activity);
        Map<String, String> body = new HashMap<>();
        body.put("device_id", ConfigSDK.instance().getDeviceId());
        body.put("channel_name", channelName);
        body.put("channel_id", channelId);
        body.put("app_channel_id", appChannelId);
        // Returns before the reply arrives; the result comes back through the two listeners.
        post("init", body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures reach onFail with the exception text, and the stored server
                // bean is left as it was.
                if (onInitListener != null) onInitListener.onFail(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and closes it, so the response needs no separate
                // close.
                String text = response.body().string();
                JSONObject reply = response.isSuccessful() ? JSON.parseObject(text) : null;
                // Fails on a non-2xx status or on a code other than 0, passing on the raw reply
                // text. getIntValue gives 0 when code is absent, so a 2xx reply such as
                // {"customerUserId":"u1"} counts as success.
                if (reply == null || reply.getIntValue("code") != 0) {
                    if (onInitListener != null) onInitListener.onFail(text);
                    return;
                }
                // Only customerUserId and adsJson are copied; code and any other keys are ignored.
                // For example {"code":0,"customerUserId":"u1","adsJson":"{}"} gives a bean holding
                // "u1" and "{}".
                ServerBean bean = reply.toJavaObject(ServerBean.class);
                // Stored before the listeners run, so ConfigSDK's getters already return the new
                // values inside them; onChange fires before onSuccess.
                ConfigSDK.instance().setServerBean(bean);
                if (onServerBeanListener != null) onServerBeanListener.onChange(bean);
                if (onInitListener != null) onInitListener.onSuccess();
            }
        });
    }

    /** Posts one record: the event's values plus this device's ID. Needs init first. */
    public void toRecordAction(Map<String, String> eventData) {
        // Copies the caller's map so it is not changed; any device_id key in eventData is
        // overwritten with this device's ID.
        Map<String, String> body = new HashMap<>(eventData);
        // Before init, url is null, so post builds the URL "nullrecord", which Request.Builder
        // rejects with an IllegalArgumentException thrown to the caller.
        body.put("device_id", ConfigSDK.instance().getDeviceId());
        post("record", body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed record is logged and dropped; nothing retries it.
                Log.e(TAG, "record failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closes the unread body to free the connection; the server's reply, including its
                // code, is not checked.
                response.close();
            }
        });
    }

    /** Records are sent at once, so there is nothing to hold or flush across pause and resume. */
    public void onPause() {
    }

    public void onResume() {
    }

    private void post(String path, Map<String, String> body, Callback callback) {
        Request request = new Request.Builder().url(url + path)
                .post(RequestBody.create(JSON_TYPE, JSON.toJSONString(body))).build();
        // Each call is queued on its own, so records can reach the server in a different order
        // from the one in which they were posted.
        client.newCall(request).enqueue(callback);
    }
}
