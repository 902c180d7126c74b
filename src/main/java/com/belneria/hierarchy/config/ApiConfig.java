package com.belneria.hierarchy.config;

import android.content.Context;

import com.belneria.hierarchy.host.HostEntry;
import com.ralsatec.global.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The account server's address and endpoints. The base URL is the app's manifest meta-data
 * "ServerBaseUrl"; an endpoint's URL is the base URL (or the preferred host once HttpManager has
 * found one) followed by the endpoint's name in lower case.
 */
public final class ApiConfig {
    public static final String META_BASE_URL = "ServerBaseUrl";
    private static volatile String baseUrl;
    private static volatile String preferredHost;

    private ApiConfig() {
    }

    /**
     * Reads the base URL from the app's settings.
     */
    public static void init(Context context) {
        baseUrl = CommonUtils.getMetaData(context, META_BASE_URL);
    }

    /**
     * Fallback servers to try when the server's host name cannot be resolved: none in this build.
     */
    public static List<HostEntry> getHostEntries() {
        return new ArrayList<>();
    }

    public static void setPreferredHost(String host) {
        preferredHost = host;
    }

    public enum ApiEndpoint {
        INIT_CONFIG,
        DEVICE_REGISTER,
        TOURIST_LOGIN,
        THIRD_LOGIN,
        CHECK_REG,
        THIRD_BIND,
        TOURIST_BIND,
        QUERY_BIND,
        TOURIST_RESET,
        SET_PWD,
        ACCOUNT_PSD_LOGIN,
        EMAIL_LOGIN,
        UN_NAME_LOGIN,
        CONFIRM_AGREEMENT,
        CREATE_ORDER,
        PAY_MORE_ORDER,
        NOTIFY_ORDER;

        public String getUrl() {
            String host = preferredHost != null ? preferredHost : baseUrl;
            return host + name().toLowerCase(Locale.ROOT);
        }
    }
}
