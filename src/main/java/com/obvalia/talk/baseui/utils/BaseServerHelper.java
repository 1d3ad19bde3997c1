/*
 * Chooses the server hosts for the current mode, builds request URLs, and sends JSON, list, text
 * and flag requests through the network library. The mode and test host live in static fields set
 * by setServer, which should run before init, because init reads them to set up interceptors and
 * NetworkConfig. init also starts two requests whose answers change state later: one may replace
 * the main host returned by getHost, and the other switches HTTP DNS on or off. Every send method
 * wraps its callback in a ResponseAdapter and executes the request at once.
 */
package com.obvalia.talk.baseui.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.obvalia.network.NetworkConfig;
import com.obvalia.network.NetworkManager;
import com.obvalia.network.FlagRequest;
import com.obvalia.network.JsonRequest;
import com.obvalia.network.ListRequest;
import com.obvalia.network.Request;
import com.obvalia.network.TextRequest;
import com.obvalia.talk.baseui.base.BaseApp;
import com.obvalia.talk.baseui.utils.request.ResponseAdapter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Collection;

import org.json.JSONObject;

/**
 * 服务器环境、域名配置及 url 生成
 */
public class BaseServerHelper {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile BaseServerHelper instance;

    /**
     * Backup hosts, which getInitHosts lists after the main host and getHostList returns outside
     * TEST mode.
     */
    private static final String[] hosts = {"m-bak.server.example", "m-sg.server.example"};

    private static String apiPrefix = "/klian";
    private static @DebugHelperMode int serverType = DebugHelperMode.ONLINE;
    private static String testHost = "";

    private static String fallbackHost = null;
    private static String configuredHost = null;

    private BaseServerHelper() {
    }

    public static BaseServerHelper getInstance() {
        if (null == instance) {
            synchronized (BaseServerHelper.class) {
                if (null == instance) {
                    instance = new BaseServerHelper();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        NetworkManager manager = NetworkManager.instance(context);
        // Uses the last value stored by fetchDynamicConfig, which is true until one is stored.
        manager.setHttpDnsEnabled(AlertPreferences.getBoolean("use_http_dns", true));
        manager.setJsonListener(this::reportJson);
        // The test host interceptor is added before the default one, and only in TEST mode with a
        // non-empty test host.
        if (isTestServer() && !TextUtils.isEmpty(testHost)) {
            manager.addInterceptor(new HostInterceptor(testHost));
        }
        manager.addInterceptor(new DefaultInterceptor());
        NetworkConfig.init(BaseApp.instance(), getInitHosts(),
                getNetworkHosts(), isReleaseServer());
        // new Handler() takes the calling thread's looper, so init must run on a thread that has
        // one. The dynamic config request is sent after init returns, while the host request below
        // goes out at once.
        new Handler().post(this::fetchDynamicConfig);

        fetchHostConfig();
    }

    /**
     * Changes only the static fields; interceptors and NetworkConfig set up by an earlier init are
     * not rebuilt.
     */
    void setServer(@DebugHelperMode int _serverType, String _testHost) {
        serverType = _serverType;
        testHost = _testHost;
    }

    public boolean isReleaseServer() {
        return serverType == DebugHelperMode.ONLINE;
    }

    public boolean isTestServer() {
        return serverType == DebugHelperMode.TEST;
    }

    public String getHost() {
        if (serverType == DebugHelperMode.TEST) {
            return "test.server.example";
        }

        if (serverType == DebugHelperMode.AUTOMATION) {
            return "services-verify.server.example";
        }

        // configuredHost is filled only when the host request succeeds, so calls made before its
        // answer get the default host.
        if (null != configuredHost && configuredHost.length() > 0) {
            return configuredHost;
        } else {
            return "m.server.example";
        }
    }

    private void fetchHostConfig() {
        org.json.JSONObject postData = null;
        sendRequest(
                "/ugc/curriculum/kid/host/get",
                postData,
                (result) -> {
                    if (result.response.success) {
                        JSONObject entObject = result.response.data.optJSONObject("ent");
                        // Only a present host key replaces the host; a failed request or a missing
                        // key leaves the previous value.
                        if (entObject != null && entObject.has("host")) {
                            configuredHost = entObject.optString("host");
                        }
                    }
                }
        );
    }

    public void reportJson(JSONObject json) {
        cn.htjyb.util.JsonUtils.print(json, true);
    }

    private String[] getNetworkHosts() {
        if (serverType == DebugHelperMode.TEST) {
            return NetworkConfig.TEST_HOSTS;
        }

        if (serverType == DebugHelperMode.AUTOMATION) {
            // AUTOMATION mode hands NetworkConfig an empty host list.
            return new String[0];
        }

        return NetworkConfig.ONLINE_HOSTS;
    }

    private String[] getInitHosts() {
        String[] hs;
        if (serverType == DebugHelperMode.TEST) {
            hs = new String[]{"test.server.example"};
        } else if (serverType == DebugHelperMode.AUTOMATION) {
            hs = new String[]{"services-verify.server.example"};
        } else {
            // 主域名在前，备用域名在后
            hs = new String[hosts.length + 1];
            // With the two backup hosts this gives three entries: the main host at index 0, then
            // hosts[0] and hosts[1] at indexes 1 and 2.
            for (int i = 0; i < hs.length; i++) {
                if (i == 0) {
                    hs[i] = "m.server.example";
                } else {
                    hs[i] = hosts[i - 1];
                }
            }
        }
        return hs;
    }

    public String buildUrl(String path) {
        return "https://" + getReportHost() + apiPrefix + path;
    }

    private String getReportHost() {
        String h;
        if (serverType == DebugHelperMode.ONLINE) {
            h = "report.m.server.example";
        } else {
            // Outside ONLINE mode the lookup order is the NetworkConfig custom host, then a
            // non-empty fallbackHost, then the test host.
            h = NetworkConfig.getCustomHost();
            if (TextUtils.isEmpty(h)) {
                if (null != fallbackHost && fallbackHost.length() > 0) {
                    h = fallbackHost;
                } else {
                    h = "test.server.example";
                }
            }
        }
        return h;
    }

    public String buildDefaultUrl(String path) {
        return buildApiUrl(path);
    }

    public String buildApiUrl(String path) {
        return "https://" + getApiHost() + apiPrefix + path;
    }

    public String buildUrlWithHost(String path, String host) {
        return "https://" + host + apiPrefix + path;
    }

    private String getApiHost() {
        // A custom host from NetworkConfig takes priority in every mode, ONLINE included.
        String h = NetworkConfig.getCustomHost();
        if (TextUtils.isEmpty(h)) {
            if (serverType == DebugHelperMode.TEST) {
                h = "test.server.example";
            } else if (serverType == DebugHelperMode.AUTOMATION) {
                h = "services-verify.server.example";
            } else {
                if (null != fallbackHost && fallbackHost.length() > 0) {
                    h = fallbackHost;
                } else {
                    h = "m.server.example";
                }
            }
        }
        return h;
    }

    private void fetchDynamicConfig() {
        sendRequest(
                "/appconfig/dynamic/get",
                null,
                request -> {
                    if (request.response.success) {
                        JSONObject data = request.response.data;
                        if (null != data) {
                            JSONObject ent = data.optJSONObject("ent");
                            if (null != ent) {
                                JSONObject config = ent.optJSONObject("config");
                                if (null != config) {
                                    // A missing enable_httpdns counts as true. The value is saved
                                    // for the next init and applied to the running manager at
                                    // once.
                                    boolean enable = config.optBoolean("enable_httpdns", true);
                                    AlertPreferences.putBoolean("use_http_dns", enable);
                                    NetworkManager.instance().setHttpDnsEnabled(enable);
                                }
                            }
                        }
                    }
                }
        );
    }

    public String[] getHostList() {
        if (serverType == DebugHelperMode.TEST) {
            return new String[]{"test.server.example"};
        } else {
            // Returns the shared static array itself, so any write by a caller changes the backup
            // host list.
            return hosts;
        }
    }

    public JsonRequest sendRequest(String uri, JSONObject postData,
                                   Request.ResponseCallback callback) {
        return sendRequestWithTag(null, uri, postData, callback);
    }

    public JsonRequest sendRequestWithTag(Object tag, String uri,
                                          JSONObject postData, final Request.ResponseCallback callback) {
        // The ResponseAdapter gets the uri here; the raw and flag variants below give it an empty
        // string instead.
        JsonRequest request = new JsonRequest(uri, null,
                postData, new ResponseAdapter(uri, callback));
        // The tag may be null, which is what sendRequest passes.
        request.setTag(tag);
        request.execute();

        return request;
    }

    public Request sendBatchRequest(String uri, Collection<NetworkManager.Param> reqList, JSONObject postData, Request.ResponseCallback callback) {
        ListRequest request = new ListRequest(uri, null, reqList, postData, new ResponseAdapter(uri, callback));
        request.execute();
        return request;
    }

    /**
     * Takes a full URL and a text body, unlike the other send methods, which take a path.
     */
    public Request sendRawRequest(String url, String body, Request.ResponseCallback callback) {
        TextRequest request = new TextRequest(url, null, body, new ResponseAdapter("", callback));
        request.execute();
        return request;
    }

    public Request sendRequestWithOptions(String uri, boolean post, boolean needLogin, final Request.ResponseCallback callback) {
        FlagRequest request = new FlagRequest(uri, post, null, needLogin, new ResponseAdapter("", callback));
        request.execute();
        return request;
    }


    /**
     * Source-only int constants for serverType: ONLINE is 1, TEST is 2 and AUTOMATION is 5.
     */
    @Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DebugHelperMode {
        int ONLINE = 1;
        int TEST = 2;
        int AUTOMATION = 5;
    }

    /** The host (with its port, if any) that the requests reach: the test host in TEST mode, else the API host. */
    public String getRequestHost() {
        if (isTestServer() && !TextUtils.isEmpty(testHost)) {
            return android.net.Uri.parse(testHost.contains("://") ? testHost : "http://" + testHost).getEncodedAuthority();
        }
        return getApiHost();
    }
}
