/*
 * Builds a request URL from a root, an api/model/action path and query parameters. Callers set the
 * path with setRequestProperty and fill parameters with put, then call getTargetUrl, which
 * rebuilds the string from scratch on each call. The separator between query pairs is set by
 * setModeAndChar, and in POST mode ostype, version and every parameter are left out of the URL.
 */
package com.galnovik.toolkit.net;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BtUrl {
    private String defaultRootUrl = "";
    private String mApi;
    private String ostype = "1";
    private int version = 1;
    private String mModel = 	"Data";
    private String mAction = "";
    private StringBuilder result;
    public ConcurrentHashMap<String, String> urlParams = null;
    private String mRequestMode = "GET";
    private String mTypeChar = "&";
    /**
     * 构造url,可修改基类的urlPaems
     *
     * @param rootUrl 根路径
     * @param ostype  系统类型
     * @param version 版本号
     */
    public BtUrl(String rootUrl, String ostype, int version) {
        this.defaultRootUrl = rootUrl;
        this.ostype = ostype;
        this.version = version;
        urlParams = new ConcurrentHashMap<String, String>();
    }

    /**
     * 以hashmap形式填入键值对
     *
     * @param params
     */
    public void put(ConcurrentHashMap<String, String> params) {
        if (params != null) {
            // The caller's map replaces the current one rather than being merged, so later
            // put(key, value) calls write into that same map object.
            urlParams = params;
        }
    }

    /**
     * 填入单个键值对
     *
     * @param key
     * @param value
     */
    public void put(String key, String value) {
        // Null keys or values are dropped here because ConcurrentHashMap.put throws on either.
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    public void setRequestProperty(String model, String action) {
        // The two-argument form fixes the first path segment to "Api".
        mApi = "Api";
        mModel = model;
        mAction = action;
    }

    public void setRequestProperty(String api, String model, String action) {
        mApi = api;
        mModel = model;
        mAction = action;
    }

    public void setModeAndChar(String mode, String typeChar) {
        mRequestMode = mode;
        mTypeChar = typeChar;
    }

    public String getTargetUrl() {
        result = new StringBuilder();
        result.append(defaultRootUrl);
        // mApi stays null until a setRequestProperty call, so before that the result is just the
        // root URL.
        if (TextUtils.isEmpty(mApi) || TextUtils.isEmpty(mModel) || TextUtils.isEmpty(mAction)) {
            return formatUrl(result);
        }
        result.append("/" + mApi + "/" + mModel + "/" + mAction + "?");
        // POST stops right after "?", so the parameters must travel in the request body instead.
        if (mRequestMode.equals("POST")) {
            return formatUrl(result);
        }
        result.append("ostype=" + ostype);
        result.append(mTypeChar + "version=" + version);
        if (urlParams == null || urlParams.size() == 0) {
            return formatUrl(result);
        }
        // Example: root "R", path Api/User/login, params {name: "a b"} gives
        // "R/Api/User/login?ostype=1&version=1&name=a%20b". Keys are appended unencoded.
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            result.append(mTypeChar);
            result.append(entry.getKey());
            result.append("=");
            try {
                // On UnsupportedEncodingException the pair is left as "key=" with no value.
                result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return formatUrl(result);
    }

    private String formatUrl(StringBuilder result) {
        // URLEncoder turns spaces into "+"; a literal "+" in a value is already encoded as %2B, so
        // this changes only the encoded spaces.
        return result.toString().replaceAll("\\+", "%20");
    }
}
