/*
 * Posts form parameters to a URL on a new client from MyAsyncHttpClient and routes the reply to
 * the NetworkCallback given at construction, together with the caller's tag. A JSON object with
 * status 1 goes to parseJson as it is. Any other status shows the server's desc as a toast and is
 * still passed on, unless desc asks for a fresh login, in which case Global.logout runs instead.
 * Array or string bodies and each failure overload show a toast and call parseJson with
 * NETWORK_ERROR and a null response. With no connection, nothing is sent and the callback is not
 * called.
 */
package cn.brilelix.goa.common.network;

import android.content.Context;
import android.util.Log;

import cn.brilelix.goa.Global;
import cn.brilelix.goa.utils.CloudOALog;
import cn.brilelix.goa.utils.ToastUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetworkImpl {
    /**
     * Passed to parseJson in place of the HTTP code whenever the body could not be used.
     */
    public static final int NETWORK_ERROR = -1;
    public static final int NETWORK_ERROR_SERVICE = -2;
    Context appContext;
    private final NetworkCallback callback;

    public NetworkImpl(Context context, NetworkCallback callback) {
        this.appContext = context;
        this.callback = callback;
    }

    public void loadData(final String url, RequestParams requestParams, final String tag) {
        if (!Global.isConnected(appContext)) {
            ToastUtils.showShort("未连接网络！");
            return;
        }

        AsyncHttpClient client = MyAsyncHttpClient.createClient(appContext);
        // Start time for the duration logged in onFinish.
        final long requestTime = System.currentTimeMillis();
        JsonHttpResponseHandler jsonHttpResponseHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    CloudOALog.d("statusCode = " + statusCode + "\n" + "tag = " + tag);
                    if (CloudOALog.DEBUG) {
                        Log.v("CloudOA", "response ->" + response);
                    }
                    if (response != null) {
                        // optInt gives 0 when status is missing or not a number, which takes the
                        // non-1 branch.
                        int status = response.optInt("status");
                        if (status == 1) {
                            callback.parseJson(statusCode, response, tag);
                        } else {
                            ToastUtils.showShort(response.optString("desc"));
                            // optString gives "" when desc is absent, so a missing desc shows an
                            // empty toast and still reaches parseJson. When desc contains the
                            // login text, parseJson is not called.
                            if (response.optString("desc") != null && response.optString("desc").contains("重新登录")) {
                                Global.logout();
                            } else {
                                callback.parseJson(statusCode, response, tag);
                            }
                        }
                    } else {
                        ToastUtils.showLong("返回值为空");
                    }
                } catch (Exception e) {
                    BaseFragment.errorLog(e);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                CloudOALog.d("statusCode = " + statusCode + "\n" + "tag = " + tag);
                ToastUtils.showLong("返回值为 JSONArray，客户端无法解析");
                try {
                    callback.parseJson(NETWORK_ERROR, null, tag);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                super.onSuccess(statusCode, headers, response);
                CloudOALog.d("statusCode = " + statusCode + "\n" + "tag = " + tag);
                ToastUtils.showLong("返回值为 String，客户端无法解析");
                try {
                    callback.parseJson(NETWORK_ERROR, null, tag);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                CloudOALog.e("statusCode = " + statusCode
                        + "headers = " + headers
                        + "throwable = " + throwable
                        + "errorResponse = " + errorResponse);
                parseStatusCode(statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                CloudOALog.e("statusCode = " + statusCode + "headers = " + headers + "throwable = " + throwable + "errorResponse = " + errorResponse);
                parseStatusCode(statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                CloudOALog.e("statusCode = " + statusCode + "headers = " + headers + "throwable = " + throwable);
                parseStatusCode(statusCode);
            }

            private void parseStatusCode(int statusCode) {
                CloudOALog.d("statusCode = " + statusCode + "\n" + "tag = " + tag);
                // When valueOf yields null, the raw number is shown instead, e.g. "网络请求失败：0".
                HttpStatus httpStatus = HttpStatus.valueOf(statusCode);
                ToastUtils.showLong("网络请求失败：" + (httpStatus != null ? httpStatus.toString() : statusCode));
                try {
                    callback.parseJson(NETWORK_ERROR, null, tag);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                // The library calls onFinish after both success and failure, so every completed
                // request logs its round-trip time.
                CloudOALog.d("http response in " + (System.currentTimeMillis() - requestTime) + "ms");
            }
        };
        CloudOALog.d("\n"
                + " url: " + url + "\n"
                + " params: " + requestParams + "\n"
                + " jsonHttpResponseHandler: " + jsonHttpResponseHandler);
        // The post is asynchronous, so loadData returns before any of the handlers above run.
        client.post(url, requestParams, jsonHttpResponseHandler);
    }
}
