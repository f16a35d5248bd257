/*
 * Lets a caller send any of BaseEngine's requests to a URL given with each call rather than a
 * fixed endpoint. Each public method stores the URL in the url field, which getUrl returns, and
 * then calls the matching BaseEngine method. The shorter overloads pass null for params or
 * headers. BaseEngine reads getUrl only when the returned Observable is subscribed, so one
 * instance must carry one request at a time, or each Observable must be subscribed before url is
 * set again.
 */
package app.net;

import com.supercell.brawlstars.data.ResultInfo;
import com.supercell.brawlstars.data.UpFileInfo;

import rx.Observable;

import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.MediaType;

/**
 * 自定义网络请求
 * 自定义BASE_URL  执行service bashUrl接口
 *
 * @param <T>
 */
public final class UrlRequestEngine<T> extends BaseEngine<T> {

    /**
     * Public, and overwritten by every request method. Whatever it holds at subscription time is
     * where the request goes.
     */
    public String url;

    @Override
    public String getUrl() {
        return this.url;
    }

    /**
     * Returns a raw instance, so assigning it to a UrlRequestEngine of a given type is an
     * unchecked conversion.
     */
    public static UrlRequestEngine create() {
        return new UrlRequestEngine();
    }

    /**
     * 正常请求 （注意url必填）
     */
    public Observable<ResultInfo<T>> requestWithUrl(final String url,
                                                           final Type type,
                                                           final Map<String, String> params,
                                                           final Map<String, String> headers,
                                                           final boolean retry) {
        // This must be set before delegating, because BaseEngine reaches the address only through
        // getUrl.
        this.url = url;
        return super.requestObservable(type, params, headers, retry);
    }

    public Observable<ResultInfo<T>> requestWithUrlAndParams(String url, Type type, Map<String,
            String> params, boolean retry) {
        return requestWithUrl(url, type, params, null, retry);
    }

    public Observable<ResultInfo<T>> requestWithUrlSimple(String url, Type type, boolean retry) {
        return requestWithUrl(url, type, null, null, retry);
    }


    public Observable<ResultInfo<T>> requestWithOptions(String url, Type type,
                                                               Map<String, String> params,
                                                               Map<String, String> headers,
                                                               boolean retry,
                                                               boolean expect100, boolean useForm) {
        this.url = url;
        return super.requestObservableWithOptions(type, params, headers, retry, expect100, useForm);
    }

    public Observable<T> requestWithOptionsNoHeaders(String url,
                                                            Type type,
                                                            Map params,
                                                            boolean retry,
                                                            boolean expect100, boolean useForm) {
        // The cast only changes the declared type. The emitted items are still the ResultInfo
        // objects from requestWithOptions, and params is passed as a raw Map.
        return (Observable<T>) requestWithOptions(url, type, params, null, retry, expect100, useForm);
    }


    /**
     * Emits the raw response text for json posted to url as UTF-8 JSON.
     */
    public Observable<String> postJsonWithUrl(final String url, String json) {
        return postRaw(url, null, MediaType.parse("application/json; charset=utf-8"), json);
    }

    public Observable<String> postJsonWithParams(String url,
                                                        Map<String, String> params, String json) {
        return postRaw(url, params, MediaType.parse("application/json; charset=utf-8"), json);
    }


    public Observable<String> postRaw(String url, Map<String,
            String> params, MediaType mediaType, String body) {
        // As in the other methods, only the latest url survives on this instance, so a second call
        // before subscription redirects the first.
        this.url = url;
        return super.postRawBody(params, mediaType, body);
    }

    public Observable<String> postRawWithoutParams(String url, MediaType mediaType, String
            body) {
        return this.postRaw(url, null, mediaType, body);
    }


    /**
     * Emits the response body parsed straight into type, or null when the upload or the parsing
     * fails.
     */
    public Observable<T> uploadFile(String url, Type type, UpFileInfo uploadFileInfo,
                                            Map<String, String> params,
                                            final Map<String, String> headers, boolean retry) {
        this.url = url;
        return super.uploadFile(type, uploadFileInfo, params, headers, retry);
    }

    public Observable<T> uploadFileSimple(String url, Type type, UpFileInfo uploadFileInfo,
                                                 Map<String, String> params, boolean retry) {
        return uploadFile(url, type, uploadFileInfo, params, null, retry);
    }

}
