/*
 * Both methods get back the request's parameter map, so one callback that serves several requests
 * can tell which one answered.
 */
package com.galnovik.net.control;

import com.galnovik.toolkit.json.BaseJsonModel;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Result of a BaseNetControl request, delivered on the main thread. errorNo 0 means the network
 * or host could not be reached; other codes come with a message to show.
 */
public interface OnNetCallback {
    void onSuccess(BaseJsonModel data, ConcurrentHashMap<String, String> urlParams);

    void onFailed(Throwable t, int errorNo, String strMsg, ConcurrentHashMap<String, String> urlParams);
}
