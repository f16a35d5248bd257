/*
 * Runs HTTP calls against the endpoint each subclass supplies through getUrl, and turns the
 * answers into ResultInfo objects, raw strings or parsed upload results. The Observable methods
 * wrap the private executeGet, executePost, a raw-body post or a file upload in a map step on the
 * IO scheduler. The post, raw and upload variants deliver on the Android main thread, and the GET
 * variant delivers on the IO thread. Both executors first initialize HttpConfig if GlobalConfig
 * has no params yet, parse a 200 body with Gson, and map other statuses to a ResultInfo carrying
 * that status and exceptions to code 3. executeGet and executePost answer requests to the
 * log-upload URL with code 1 whether the call succeeds or throws.
 */
package app.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.supercell.brawlstars.data.Response;
import com.supercell.brawlstars.data.ResultInfo;
import com.supercell.brawlstars.data.UpFileInfo;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import netkit.http.client.HttpClient;
import netkit.http.config.HttpConfig;
import netkit.util.GlobalConfig;
import netkit.util.LogUtils;

import okhttp3.MediaType;

import rx.android.schedulers.AndroidSchedulers;

public abstract class BaseEngine<T> {
    public static final String TAG = "BaseEngine";

    /**
     * This is read inside the subscribed work, not when the Observable is built. A subclass that
     * changes its URL between building and subscribing sends the later value.
     */
    public abstract String getUrl();

    /**
     * get 请求
     *
     * @param type      返回类型
     * @param params    请求参数
     * @param retry     是否重试连接 ( true 是 )
     */
    private ResultInfo<T> executeGet(final Type type,
                                     final Map<String, String> params, final Map<String, String>
                                             headers,
                                     final boolean retry) {
        // The first request fills the global HTTP params from NetUtils, and later requests skip
        // this once GlobalConfig.params is set.
        if (GlobalConfig.params == null) {
            HttpConfig.init(NetUtils.getInstance().buildParams());
        }
        String url = getUrl();
        try {
            Response response = HttpClient.getInstance().get(url, params, headers, retry);
            // The log-upload answer is not inspected: its status and body are dropped and the
            // caller gets a bare code 1.
            if (url.equals(ApiUrls.getInstance().getUpLogsUrl())) {
                ResultInfo result = new ResultInfo();
                result.setCode(1);
                return result;
            }
            int respCode = response.code;
            String body = response.body;
            String msg = response.response.message();
            if (HttpURLConnection.HTTP_OK == respCode) {
                // A 200 body is handed to Gson. What the caller gets is whatever the JSON carries,
                // or a format-error result.
                return parseResult(body, type, url);
            } else {
                // The HTTP reason phrase, when present, replaces the body in the message. For
                // example, a 404 with reason phrase Not Found gives code 404 and a message ending
                // in 描述:Not Found.
                if (!TextUtils.isEmpty(msg)) body = msg;
                ResultInfo result = new ResultInfo();
                result.setCode(respCode);
                result.setMessage("失败,错误码：" + response.code + ",描述:" + body);
                reportError(response.code, body, url);
                return result;
            }
        } catch (Exception e) {
            // A log upload that throws is also reported as code 1, the same as one that succeeds.
            if (url.equals(ApiUrls.getInstance().getUpLogsUrl())) {
                ResultInfo result = new ResultInfo();
                result.setCode(1);
                return result;
            }
            ResultInfo result = new ResultInfo();
            LogUtils.e("get:" + e, 3);
            // Any exception from the client or from reading the response ends here with code 3,
            // via buildFailureResult.
            return buildFailureResult(result, e, url);
        }
    }

    /**
     * With a null type, Gson parses against a token built for ResultInfo<T>. Any RuntimeException
     * from Gson, such as one from malformed JSON, is logged with the URL and body. It is then
     * turned into a ResultInfo with a format-error message and whatever code a new ResultInfo
     * starts with.
     */
    private ResultInfo<T> parseResult(String json, Type type, String url) {
        try {
            if (type != null) {
                return new Gson().fromJson(json, type);
            } else {
                return new Gson().fromJson(json, new TypeToken<ResultInfo<T>>() {
                }.getType());
            }
        } catch (RuntimeException exception) {
            exception.printStackTrace();
            LogUtils.e("URL:" + url + "\nJSON:" + json, 4);
            ResultInfo resultInfo = new ResultInfo();
            resultInfo.setMessage("数据格式有误");
            return resultInfo;
        }
    }

    /**
     * Both branches set code 3. They differ only in the no-network prefix on the exception
     * message, which is checked at the moment of failure.
     */
    private ResultInfo<T> buildFailureResult(ResultInfo<T> result, Exception e,
                                             String url) {
        if (!NetUtils.getInstance().isNetworkAvailable()) {
            result.setMessage("无网络连接," + e.getMessage());
            result.setCode(3);
        } else {
            result.setMessage(e.getMessage());
            result.setCode(3);
        }
        return result;
    }

    private ResultInfo<T> executePost(final Type type,
                                      final Map<String,
                                              String> param, final Map<String, String> headers,
                                      final boolean retry, final boolean expect100,
                                      final boolean useForm) {
        // A null map becomes an empty one, so the client and the repeat call below both receive a
        // non-null map.
        Map<String, String> params = (param == null) ? new HashMap<String, String>() :
                param;
        if (GlobalConfig.params == null) {
            HttpConfig.init(NetUtils.getInstance().buildParams());
        }
        String url = getUrl();
        try {
            Response response = HttpClient.getInstance().post(url,
                    params, headers, retry, expect100, useForm);
            if (url.equals(ApiUrls.getInstance().getUpLogsUrl())) {
                ResultInfo result = new ResultInfo();
                result.setCode(1);
                return result;
            }
            int respCode = response.code;
            String body = response.body;
            String msg = response.response.message();
            ResultInfo result;
            if (HttpURLConnection.HTTP_OK == respCode) {
                result = parseResult(body, type, url);
            } else {
                // As in executeGet, the reason phrase is used, and the body only when the phrase
                // is empty. For example, a 500 with an empty phrase and body oops gives the
                // message ending 描述:oops.
                if (TextUtils.isEmpty(msg)) msg = body;
                result = new ResultInfo();
                result.setMessage("失败,错误码：" + response.code + ",描述:" + msg);
                result.setCode(respCode);
                reportError(respCode, msg, url);
            }
            // A retry is sent once, so a server that keeps answering -100 can't loop it.
            if (retry && shouldRetry(result, body)) {
                // The repeat passes the non-null params map and retry=false, runs on the same
                // thread, and its result replaces this one.
                return executePost(type, params, headers, false, expect100, useForm);
            }
            return result;
        } catch (Exception e) {
            if (url.equals(ApiUrls.getInstance().getUpLogsUrl())) {
                ResultInfo result = new ResultInfo();
                result.setCode(1);
                return result;
            }
            ResultInfo result = new ResultInfo();
            LogUtils.e(url + "post:" + e, 3);
            return buildFailureResult(result, e, url);
        }
    }

    /**
     * Decides from the result code alone. -100 can only come from a parsed 200 body, because
     * non-200 results carry the positive HTTP status.
     */
    private boolean shouldRetry(ResultInfo<T> result, String body) {
        return result != null && result.getCode() == -100;
    }

    private void reportError(int code, String message, String url) {
    }

    /**
     * The GET runs on the IO scheduler when subscribed, and items arrive on that IO thread because
     * there is no observeOn. Anything thrown in the chain is logged and replaced by a null item,
     * so subscribers must accept null.
     */
    public Observable<ResultInfo<T>> requestObservable(final Type type,
                                                final Map<String,
                                                        String> params,
                                                final Map<String, String> headers, final
                                                boolean retry) {
        return Observable.just("").map(new Func1<Object, ResultInfo<T>>() {
            @Override
            public ResultInfo<T> call(Object s) {
                return executeGet(type, params, headers, retry);
            }
        }).subscribeOn(Schedulers.io()).onErrorReturn(new Func1<Throwable, ResultInfo<T>>() {
            @Override
            public ResultInfo<T> call(Throwable throwable) {
                LogUtils.d(throwable.getMessage());
                return null;
            }
        });
    }

    /**
     * These two overloads fill the missing arguments with null and end in requestObservable.
     */
    public Observable<ResultInfo<T>> requestObservableWithParams(Type type,
                                                          Map<String, String> params,
                                                          boolean retry) {
        return requestObservable(type, params, null, retry);
    }

    public Observable<ResultInfo<T>> requestObservableByType(Type type, boolean retry) {
        return requestObservableWithParams(type, null, retry);
    }

    /**
     * Emits the raw response text, not a ResultInfo, for a UTF-8 JSON body posted without params.
     */
    public Observable<String> postJsonBody(String jsonBody) {
        return postRawBody(null, MediaType.parse("application/json; charset=utf-8"),
                jsonBody);
    }

    /**
     * The POST counterpart of requestObservable, except that results are delivered on the Android
     * main thread. expect100 and useForm are passed to HttpClient.post unchanged.
     */
    public Observable<ResultInfo<T>> requestObservableWithOptions(final Type type,
                                                           final Map<String, String> params,
                                                           final Map<String,
                                                                   String> headers,
                                                           final boolean retry,
                                                           final boolean expect100,
                                                           final boolean useForm) {
        return Observable.just("").map(new Func1<Object, ResultInfo<T>>() {
            @Override
            public ResultInfo<T> call(Object s) {
                return executePost(type, params, headers, retry, expect100,
                        useForm);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorReturn(new Func1<Throwable, ResultInfo<T>>() {
            @Override
            public ResultInfo<T> call(Throwable throwable) {
                LogUtils.d(throwable.getMessage());
                return null;
            }
        });
    }

    public Observable<ResultInfo<T>> requestObservableWithOptions(final Type type,
                                                           final Map<String, String> params,
                                                           final boolean retry,
                                                           final boolean expect100,
                                                           final boolean useForm) {
        return requestObservableWithOptions(type, params, null, retry, expect100, useForm);
    }

    public Observable<String> postJsonWithParams(Map<String, String> params, String
            json) {
        return postRawBody(params, MediaType.parse("application/json; charset=utf-8"),
                json);
    }

    /**
     * Sends the body as is with the given media type. The Observable emits the response text, or
     * an empty string if the call throws or returns no response, and null only if something
     * escapes the map step. Log-upload URLs get no special handling here.
     */
    public Observable<String> postRawBody(final Map<String,
            String> params, final MediaType mediaType, final String body) {
        return Observable.just("").map(new Func1<Object, String>() {
            @Override
            public String call(Object s) {
                String responseBody = "";
                try {
                    Response response = HttpClient.getInstance().postBody(getUrl(),
                            params, mediaType, body);
                    if (response != null) responseBody = response.body;
                } catch (Exception e) {
                    LogUtils.e("post:" + e, 3);
                }
                return responseBody;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorReturn(new Func1<Throwable, String>() {
            @Override
            public String call(Throwable throwable) {
                LogUtils.d(throwable.getMessage());
                return null;
            }
        });
    }

    public Observable<String> postBody(MediaType mediaType, String body) {
        return postRawBody(null, mediaType, body);
    }

    public Observable<T> uploadFile(final Type type,
                             final UpFileInfo uploadFileInfo,
                             final Map<String,
                                     String> params,
                             final Map<String, String> headers,
                             final boolean retry) {
        // Runs uploadFileSync on the IO scheduler and delivers on the main thread. A failed upload
        // shows up as a null item.
        return Observable.just("").map(new Func1<String, T>() {
            @Override
            public T call(String s) {
                return uploadFileSync(type, uploadFileInfo, params, headers, retry);
            }
        }).subscribeOn(Schedulers.io()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorReturn(new Func1<Throwable, T>() {
            @Override
            public T call(Throwable throwable) {
                LogUtils.d(throwable.getMessage());
                return null;
            }
        });
    }

    public Observable<T> uploadFile(final Type type,
                             final UpFileInfo uploadFileInfo,
                             final Map<String, String> params, final boolean retry) {
        return uploadFile(type, uploadFileInfo, params, null, retry);
    }


    /**
     * Blocks the calling thread. The response body is parsed straight into type, not wrapped in
     * ResultInfo. Any exception from the upload or from Gson is dropped and null is returned, as
     * it also is when the body parses to null.
     */
    public T uploadFileSync(final Type type, final UpFileInfo uploadFileInfo, Map<String,
            String> params, final Map<String, String> headers, boolean retry) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        Object result = null;
        try {
            Response response = HttpClient.getInstance().upload(getUrl(),
                    uploadFileInfo, params, headers, retry);
            result = new Gson().fromJson(response.body, type);
        } catch (Exception e) {
        }
        if (result != null) {
            return (T) result;
        }
        return null;
    }

}
