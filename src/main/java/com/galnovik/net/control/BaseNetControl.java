/*
 * Callers set the model and action, add params, then call one request method; the params
 * accumulate in a BtUrl owned by the instance. On a reply the body is decoded as UTF-8 and parsed.
 * A parse error goes to onFailed with the data-error text, and a transport failure goes there with
 * the error's own message.
 */
package com.galnovik.net.control;

import com.galnovik.app.BaseBtApp;
import com.galnovik.car.R;
import com.galnovik.toolkit.json.BaseJsonModel;
import com.galnovik.toolkit.json.NetJsonParser;
import com.galnovik.toolkit.net.BtUrl;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import java.util.concurrent.ConcurrentHashMap;

/**
 * One API request: <root>/Api/<Model>/<Action>. GET sends the params in the query, POST in the
 * form body. The reply is parsed into the given model class and handed to the callback on the
 * thread that sent it.
 */
public class BaseNetControl<T extends BaseJsonModel> {
    /**
     * Static, so every instance sends through this one client and its settings.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient();

    /**
     * The root is read from NetUrlFactory when the instance is created, so changing defaultRootUrl
     * later affects only new instances.
     */
    private final BtUrl btUrl = new BtUrl(NetUrlFactory.defaultRootUrl, "1", 1);

    public void setRequestProperty(String model, String action) {
        btUrl.setRequestProperty(model, action);
    }

    public void putParams(String key, String value) {
        btUrl.put(key, value);
    }

    public void putParams(ConcurrentHashMap<String, String> params) {
        btUrl.put(params);
    }

    /**
     * cls is the concrete model class the parser builds; the callback receives that model typed as
     * BaseJsonModel.
     */
    public void doGetRequest(OnNetCallback callback, Class<? extends BaseJsonModel> cls) {
        btUrl.setModeAndChar("GET", "&");
        client.get(btUrl.getTargetUrl(), handler(callback, cls));
    }

    public void doPostRequest(OnNetCallback callback, Class<? extends BaseJsonModel> cls) {
        btUrl.setModeAndChar("POST", "&");
        client.post(btUrl.getTargetUrl(), new RequestParams(btUrl.urlParams), handler(callback, cls));
    }

    private AsyncHttpResponseHandler handler(final OnNetCallback callback, final Class<? extends BaseJsonModel> cls) {
        // The map is captured when the request is sent and handed back with either result, so the
        // callback can see what was asked.
        final ConcurrentHashMap<String, String> params = btUrl.urlParams;
        return new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                BaseJsonModel model;
                try {
                    // Any exception, whether from decoding or parsing, ends here as a failure
                    // carrying the HTTP status of the reply.
                    model = NetJsonParser.parse(new String(responseBody, "UTF-8"), cls);
                } catch (Exception e) {
                    callback.onFailed(e, statusCode, BaseBtApp.getInstance().getString(R.string.data_erro), params);
                    return;
                }
                callback.onSuccess(model, params);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // error may be null, and the message passed is then empty.
                callback.onFailed(error, statusCode, error == null ? "" : error.getMessage(), params);
            }
        };
    }
}
