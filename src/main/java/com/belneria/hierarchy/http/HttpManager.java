/*
 * Runs POST requests on a background executor and reports each outcome to an HttpCallback on the
 * main thread. request hands off to doRequest, which reads the host and retry settings for the URL
 * from HostCache and builds its fallback list from ApiConfig. It sends attempts in a loop and
 * stores the outcome in a ResultTask. The ResultTask is then posted to the main thread, where run
 * picks onSuccess or onFailure. The static httpClient and headers are shared by every caller, so
 * init must run before the first request.
 */
package com.belneria.hierarchy.http;

import android.content.Context;
import android.text.TextUtils;

import com.belneria.hierarchy.analytics.Analytics;
import com.belneria.hierarchy.config.ApiConfig;
import com.belneria.hierarchy.error.ErrorCode;
import com.belneria.hierarchy.host.HostCache;
import com.belneria.hierarchy.host.HostConfig;
import com.belneria.hierarchy.host.HostEntry;
import com.belneria.hierarchy.request.RequestHandle;
import com.belneria.hierarchy.login2.NetworkUtils;
import com.belneria.hierarchy.login2.StringUtils;
import com.belneria.hierarchy.login2.TaskExecutor;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.Logger;

import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeoutException;

public final class HttpManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    public volatile static HttpManager instance;
    public Context appContext;
    public HttpConfig config;
    public static HttpClient httpClient;
    public static final Random random = new Random();
    public static HashMap<String, String> headers;

    /**
     * Returns without locking once the instance exists; otherwise it re-checks under the class
     * lock so two racing threads still create only one instance.
     */
    public static HttpManager getInstance() {
        if (instance != null) {
            return instance;
        }

        synchronized (HttpManager.class) {
            if (instance == null) {
                instance = new HttpManager();
            }
        }
        return instance;
    }

    /**
     * Replaces the static httpClient for every caller, with connect and read timeouts of 8000 and
     * 12000, and keeps the application context rather than the passed one.
     */
    public synchronized void init(HttpConfig config) {
        this.appContext = config.context.getApplicationContext();
        this.config = config;
        httpClient = new HttpClient.Builder()
                .connectTimeout(8 * 1000)
                .readTimeout(12 * 1000)
                .build();
    }

    /**
     * True once init has stored a config; it does not check httpClient.
     */
    public boolean isInitialized() {
        return null != config;
    }

    public void prepare(Context context, boolean forceUpdate) {

    }

    /**
     * Runs doRequest on TaskExecutor and returns at once; the callback fires later on the main
     * thread. baseUrl is the base URL and query the part appended after '?'. The returned handle is
     * always null.
     */
    public <T extends ResponseModel> RequestHandle request(final Context context, final String baseUrl, final String query, final HttpCallback<T> callback) {
        // The work runs on TaskExecutor's threads, so doRequest's blocking network calls and retry
        // loop stay off the calling thread.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                doRequest(baseUrl, callback, query, context);
            }
        });
        return null;
    }

    /**
     * Copies the static headers map into the request headers, skipping entries whose key or value
     * is null or empty; with no map set, nothing is added, and any exception while copying is
     * swallowed.
     */
    public static void applyHeaders(Headers builder) {
        if (headers != null) {
            try {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        builder.add(key, value);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Blocking: sends attempts until one gets a response or the fallback and retry rules run out.
     * It then posts the task to the main thread, so the callback fires exactly once per call.
     */
    public static void doRequest(final String baseUrl,
                                  final HttpCallback callback,
                                  final String query,
                                  Context context) {
        int retry = 0;
        int retryInit = 0;
        long retryTime = 0;
        long timeStart = 0;
        String retrySuffix = null;
        List<String> retryHosts = null;
        // With no host config for baseUrl, retry stays 0 and retrySuffix stays null, so both the
        // fallback and the retry branches are off and only one attempt is made.
        HostConfig config = HostCache.getInstance().getHostConfig(baseUrl);
        if (null != config) {
            retryHosts = config.getHosts();
            retrySuffix = config.getSuffix();
            retry = retryInit = config.getRetryCount();
            retryTime = config.getRetryInterval();
            timeStart = System.currentTimeMillis();
        }
        // buildHostList returns a new list, so removing fallback entries below does not change the
        // list ApiConfig returned.
        List<HostEntry> defaultHosts = buildHostList(ApiConfig.getHostEntries(), baseUrl);
        String reqUrl = baseUrl;
        // The random requestId ties together the analytics events of all attempts of one call.
        ResultTask task = new ResultTask(reqUrl, random.nextLong(), callback);
        task.context = context;
        HttpRequest.Builder reqBuilder = new HttpRequest.Builder().post();
        reqBuilder.body(new HttpRequestBody.Builder().build());
        // Headers are applied once; the builder keeps the same Headers object across attempts, so
        // Host changes made in the catch blocks carry into later attempts.
        applyHeaders(reqBuilder.headers);
        while (true) {
            // A new session id per attempt separates the start, end and error events of each try.
            String sessionId = String.valueOf(System.currentTimeMillis());
            try {
                Logger.d("hgsdk.HttpUtils", "doRequest[" + reqUrl+'?'+query + "]");
                HttpRequest req = reqBuilder.url(reqUrl+'?'+query).build();
                Analytics.logEvent(context, "g_api_start", "s_id", sessionId, "api_reqId", task.requestId, "api_url", reqUrl, "api_sign",query, "api_params", null != req.getBody() ? req.getBody().toString() : null);
                HttpResponse response = httpClient.newCall(req).execute();
                // A null response is recorded as code -1 with no body instead of failing with an
                // exception.
                boolean isSuccessful = null != response && response.isSuccessful();
                boolean hasResponse = null != response;
                int responseCode = hasResponse ? response.getCode() : -1;
                String responseBody = hasResponse ? response.getBody() : null;
                Logger.d("hgsdk.HttpUtils", "doRequest response:" + responseBody);
                Analytics.logEvent(context, "g_api_end", "s_id", sessionId, "api_reqId", task.requestId, "api_url", reqUrl, "api_resp_code", responseCode, "api_resp_body", responseBody);
                ResponseModel responseResultObject = null;
                // The body is parsed only for a successful response with a body; a parse failure
                // leaves the result null, which ResultTask.run reports as -1003 "Invalid".
                if (hasResponse && isSuccessful && null != responseBody) {
                    try {
                        responseResultObject = callback.getResponseResultObject();
                        responseResultObject.parseJson(responseBody);
                    } catch (Exception e) {
                        Logger.e("hgsdk.HttpUtils", "doRequest parse failed. " + e.getMessage());
                        Analytics.logEventWithException(context, "g_api_end", "parseJson", e, "s_id", sessionId, "api_reqId", task.requestId, "api_url", reqUrl, "api_resp_code", responseCode, "api_resp_body", responseBody);
                        responseResultObject = null;
                    }
                }
                // done is set to hasResponse, so any response, including an HTTP error, ends the
                // loop and is reported from the response code, not from an exception.
                task.setResult(hasResponse, responseCode, isSuccessful, responseBody, responseResultObject);
                // The attempt URL was built as host + suffix, so cutting at the suffix recovers
                // the host that answered and saves it as preferred.
                if (retrySuffix != null) {
                    String host = reqUrl.substring(0, reqUrl.indexOf(retrySuffix));
                    ApiConfig.setPreferredHost(host);
                }
                break;
            } catch (UnknownHostException e) {
                task.setError(-1007, "UnknownHostException");
                Analytics.logErrorEvent(context, "g_api_error", e, "s_id", sessionId, "api_reqId", task.requestId, "api_url", reqUrl);
                Logger.e("hgsdk.HttpUtils", "doRequest unknownHostException");
                e.printStackTrace();
                // The fallback entry is removed from the list, so each default host is tried at
                // most once. Setting Host keeps the request addressed to the original hostname.
                // Without a host config there is no suffix to put after a fallback host's URL.
                if (retry == retryInit && retrySuffix != null && defaultHosts != null && defaultHosts.size() > 0) {
                    long now = System.currentTimeMillis();
                    HostEntry entry = defaultHosts.remove(0);
                    reqUrl = entry.getUrl() + retrySuffix;
                    Analytics.logRetryEvent(context, "g_api_error", "retry2", "s_id", sessionId, "api_host", entry.getHost(), "api_url", entry.getUrl(), "retry_left", retry, "retry_time", now - timeStart);
                    reqBuilder.headers.set("Host", entry.getHost());
                    // After this decrement retry no longer equals retryInit, so the default-host
                    // fallback runs at most once per call, even when retryInit is 0.
                    retry--;
                    continue;
                }
            } catch (TimeoutException e) {
                task.setError(-1005, "timeoutException");
                Analytics.logErrorEvent(context, "g_api_error", e, "s_id", sessionId, "api_reqId", task.requestId, "api_url", reqUrl);
                Logger.e("hgsdk.HttpUtils", "doRequest timeoutException");
                e.printStackTrace();
            } catch (CertificateException e) {
                // A certificate failure is reported with the same code and message as an unknown
                // host and takes the same fallback path.
                task.setError(-1007, "UnknownHostException");
                Analytics.logErrorEvent(context, "g_api_error", e, "s_id", sessionId, "api_reqId", task.requestId, "api_url", reqUrl);
                Logger.e("hgsdk.HttpUtils", "doRequest unknownHostException");
                e.printStackTrace();
                if (retry == retryInit && retrySuffix != null && defaultHosts != null && defaultHosts.size() > 0) {
                    long now = System.currentTimeMillis();
                    HostEntry entry = defaultHosts.remove(0);
                    reqUrl = entry.getUrl() + retrySuffix;
                    Analytics.logRetryEvent(context, "g_api_error", "retry2", "s_id", sessionId, "api_host", entry.getHost(), "api_url", entry.getUrl(), "retry_left", retry, "retry_time", now - timeStart);
                    reqBuilder.headers.set("Host", entry.getHost());
                    retry--;
                    continue;
                }
            } catch (FileNotFoundException e) {
                task.setError(-1004, "FileNotFoundException");
                Analytics.logErrorEvent(context, "g_api_error", e, "s_id", sessionId, "api_reqId", task.requestId, "api_url", reqUrl);
                Logger.e("hgsdk.HttpUtils", "doRequest fileNotFoundException");
                e.printStackTrace();
            } catch (Throwable e) {
                task.setError(-1006, "ConnectionClosed");
                Analytics.logErrorEvent(context, "g_api_error", e, "s_id", sessionId, "api_reqId",
                        task.requestId, "api_url", reqUrl);
                Logger.e("hgsdk.HttpUtils", "doRequest execute Exception:" + e.getMessage());
                e.printStackTrace();
            }
            // done is set only by setResult inside the try, so a failure after a response was
            // recorded ends the loop instead of retrying.
            if (task.done) {
                break;
            }
            // Retries draw hosts from the front of the config's list while retries remain and the
            // interval since the config was read has not passed. With a count of 2, an interval of
            // 5000 and hosts [A, B], a timeout at 3000 retries A + suffix and leaves retry at 1. A
            // second failure at 6000 is past 5000, so it stops and reports that error.
            if (retry > 0) {
                long now = System.currentTimeMillis();
                // retry only while still inside the configured retry interval
                if (now < timeStart + retryTime) {
                    if (retryHosts != null && retryHosts.size() > 0) {
                        Analytics.logRetryEvent(context, "g_api_error", "retry", "s_id", sessionId, "api_host", retryHosts.get(0), "retry_left", retry, "retry_time", now - timeStart);
                        retry--;
                        reqUrl = retryHosts.remove(0) + retrySuffix;
                        // Removing Host lets a retry host be addressed by its own name, instead of
                        // the name a default-host fallback set earlier.
                        reqBuilder.headers.getMap().remove("Host");
                        continue;
                    }
                }
            }
            break;
        }
        // The task carries either the recorded response or the last error set by a catch block,
        // and runs the callback on the main thread.
        CommonUtils.runOnMainThread(context, task);
    }

    /**
     * Holds one request's outcome between the worker thread and the main thread: setResult records
     * a response, setError an exception, and run turns them into one callback call.
     */
    public static class ResultTask<T extends ResponseModel> implements Runnable {
        public Context context;
        public long requestId;
        public String url;
        public HttpCallback<T> callback;
        public T result;
        public boolean success;
        public int responseCode;
        public String responseBody;
        public int errorCode;
        public boolean done;
        public String errorMessage;

        public ResultTask(String url, long requestId, HttpCallback<T> callback) {
            this.url = url;
            this.requestId = requestId;
            this.callback = callback;
            done = false;
            // -1003 with a null message is what a null response reports, because setResult then
            // leaves done false and no catch block sets an error.
            errorCode = -1003;
        }

        public ResultTask setError(int errorCode, String errorMessage) {
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            return this;
        }

        /**
         * The caller passes whether any response arrived as done; run uses it to tell a response
         * from an exception.
         */
        public ResultTask setResult(boolean done, int code, boolean isSuccessful, String responseBody, T result) {
            this.done = done;
            this.responseCode = code;
            this.success = isSuccessful;
            this.responseBody = responseBody;
            this.result = result;
            return this;
        }

        /**
         * Only a done, successful task with a parsed result reaches onSuccess, always with isCache
         * false. Every other path falls through to onFailure with the code set here or by
         * doRequest's catch blocks.
         */
        public void run() {
            if (this.done) {
                if (this.success) {
                    if (this.result != null) {
                        Logger.d("hgsdk.HttpUtils", "doRequest success");
                        this.callback.onSuccess(this.result, false);
                        return;
                    } else {
                        // A success status with no parsed object, from a missing body or a parse
                        // failure, is reported as a failure.
                        this.setError(-1003, "Invalid");
                    }
                } else {
                    Logger.d("hgsdk.HttpUtils", "doRequest failed");
                    if (this.context != null) {
                        // Without a network connection the HTTP code is replaced by -1002;
                        // otherwise the HTTP code itself, such as 500, is passed on with the
                        // generic network-error message.
                        boolean hasNetwork = NetworkUtils.isNetworkConnected(this.context);
                        String message = null;
                        try {
                            message = ErrorCode.NETWORK_ERROR.getMessage(this.context);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        if (message == null)
                            message = "connection error!";
                        int code;
                        if (!hasNetwork) {
                            Logger.d("hgsdk.HttpUtils", "doRequest failed...network not connected");
                            code = -1002;
                        } else {
                            Logger.d("hgsdk.HttpUtils", "doRequest failed code:" + this.responseCode);
                            code = this.responseCode;
                        }
                        this.setError(code, message);
                    } else {
                        Logger.e("hgsdk.HttpUtils", "doRequest failed...context is null error");
                        // Without a context the connectivity check and localized message are
                        // skipped.
                        this.setError(-1003, "Miss");
                    }
                }
            }
            this.callback.onFailure(this.errorCode, this.errorMessage);
        }
    }

    /**
     * Builds fallback entries that send to each entry's host field while remembering the hostname
     * from its URL, which doRequest puts in the Host header. Returns null for a null list. Entries
     * with an empty URL or host, or an unparsable URL, are dropped.
     */
    public static List<HostEntry> buildHostList(List<HostEntry> entries, String url) {
        if (entries == null) return null;
        try {
            if (!StringUtils.isEmpty(url)) {
                URL reqUrl = new URL(url);
            }
        } catch (MalformedURLException e) {
        }
        List<HostEntry> pureEntries = new ArrayList<HostEntry>(entries.size());
        for (HostEntry entry : entries) {
            String entryUrl = entry.getUrl();
            String host = entry.getHost();
            if (!StringUtils.isEmpty(entryUrl) && !StringUtils.isEmpty(host)) {
                try {
                    URL parsedUrl = new URL(entryUrl);
                    HostEntry pureEntry = new HostEntry();
                    pureEntry.setHost(parsedUrl.getHost());
                    pureEntry.setUrl(new URL(parsedUrl.getProtocol(), host, parsedUrl.getPort(), parsedUrl.getFile()).toString());
                    pureEntries.add(pureEntry);
                } catch (MalformedURLException e) {
                }
            }
        }
        return pureEntries;
    }
}
