package com.belneria.hierarchy.login2;

import android.content.Context;

import com.belneria.hierarchy.http.HttpCallback;
import com.belneria.hierarchy.http.HttpConfig;
import com.belneria.hierarchy.http.HttpManager;
import com.belneria.hierarchy.http.ResultCallback;
import com.belneria.hierarchy.model.ApiResponse;
import com.belneria.hierarchy.request.RequestHandle;
import com.ralsatec.RalsaTec;
import com.ralsatec.global.Config;
import com.ralsatec.global.SDKManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

/**
 * The account SDK's requests to its server. It adds the game's common parameters (gameId,
 * productCode, deviceId) and a sign to the caller's, sends them in the query string through
 * HttpManager, and reports a reply whose code is not 0 as a failure with the server's msg.
 * Results of requests made from a screen marked cancelled are dropped.
 */
public class NetworkClient {
    private static final Map<Context, Boolean> cancelled = new WeakHashMap<>();

    /** The user cancelled the screen: results of its requests are no longer delivered. */
    public static synchronized void markCancelled(Context context, boolean isCancelled) {
        cancelled.put(context, isCancelled);
    }

    private static synchronized boolean isCancelled(Context context) {
        return Boolean.TRUE.equals(cancelled.get(context));
    }

    public static <T extends ApiResponse> RequestHandle request(final Context context, String url,
                                                                HashMap<String, Object> params, final ResultCallback<T> callback) {
        HttpManager manager = HttpManager.getInstance();
        if (!manager.isInitialized()) {
            HttpConfig config = new HttpConfig();
            config.context = context;
            manager.init(config);
        }
        return manager.request(context, url, query(context, params), new HttpCallback<T>() {
            @Override
            public T getResponseResultObject() {
                return callback.getResponseResultObject();
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                if (isCancelled(context)) {
                    return;
                }
                callback.onFailure(errCode, errMsg);
            }

            @Override
            public void onSuccess(T result, boolean isCache) {
                if (isCancelled(context)) {
                    return;
                }
                if (result.getCode() == 0) {
                    callback.onSuccess(result, isCache);
                } else {
                    callback.onFailure(result.getCode(), result.getMsg());
                }
            }
        });
    }

    /**
     * The sorted parameters, URL-encoded, then sign = MD5 of the plain "k=v&k=v" text followed by
     * the product key.
     */
    private static String query(Context context, Map<String, Object> params) {
        TreeMap<String, String> all = new TreeMap<>();
        Config config = SDKManager.getConfig();
        if (config != null) {
            all.put("gameId", config.getGameId());
            all.put("productCode", config.getProductCode());
        }
        all.put("deviceId", RalsaTec.getInstance().getDeviceId(context));
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    all.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        StringBuilder plain = new StringBuilder();
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : all.entrySet()) {
            if (plain.length() > 0) {
                plain.append('&');
                query.append('&');
            }
            plain.append(entry.getKey()).append('=').append(entry.getValue());
            query.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        String sign = Md5Util.getMd5Code(plain + (config == null ? "" : config.getProductKey()));
        return query + (query.length() > 0 ? "&" : "") + "sign=" + sign;
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
