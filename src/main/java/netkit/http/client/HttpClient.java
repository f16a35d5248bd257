/*
 * Each public method builds one OkHttp request, routes its params through merge() and ends in
 * execute(). execute() blocks the calling thread until the whole body has been read into a string.
 * One lazily created instance is shared, and its single OkHttpClient is the base from which every
 * call derives a client with its own retry setting.
 */
package netkit.http.client;

import com.supercell.brawlstars.data.Response;
import com.supercell.brawlstars.data.UpFileInfo;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import netkit.util.GlobalConfig;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Synchronous HTTP calls on OkHttp. Every request also carries GlobalConfig.params: as query
 * params for GET and raw-body POST, as form fields for form and multipart POST. Request params
 * win over global ones of the same name; null values are left out.
 */
public class HttpClient {

    /**
     * volatile ensures that the double-checked locking in getInstance() never hands out a partly
     * built object.
     */
    public static volatile HttpClient instance;

    /**
     * execute() derives a per-call copy through newBuilder(), which changes only the retry flag
     * and shares this client's connection pool and settings.
     */
    public final OkHttpClient client = new OkHttpClient();

    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    public Response get(String url, Map<String, String> params, Map<String, String> headers,
                        boolean retry) throws IOException {
        // HttpUrl.get throws IllegalArgumentException on a malformed URL before any request is
        // sent; the global params are added even when params is null.
        Request.Builder builder = new Request.Builder().url(withQuery(url, params)).get();
        addHeaders(builder, headers);
        return execute(builder.build(), retry);
    }

    /**
     * expect100 sends "Expect: 100-continue". The body is a form body whether or not useForm is
     * set.
     */
    public Response post(String url, Map<String, String> params, Map<String, String> headers,
                         boolean retry, boolean expect100, boolean useForm) throws IOException {
        // Fields follow merge order, e.g. global {a:1, b:2} with caller {b:3, c:null} gives
        // a=1&b=3.
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : merge(params).entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        Request.Builder builder = new Request.Builder().url(url).post(form.build());
        addHeaders(builder, headers);
        // header() replaces rather than appends, so this value overrides any Expect header from
        // the caller's map.
        if (expect100) {
            builder.header("Expect", "100-continue");
        }
        return execute(builder.build(), retry);
    }

    public Response postBody(String url, Map<String, String> params, MediaType mediaType,
                             String body) throws IOException {
        // Takes no header map and never retries; params go into the query because the body is the
        // caller's raw string.
        Request request = new Request.Builder().url(withQuery(url, params))
                .post(RequestBody.create(mediaType, body)).build();
        return execute(request, false);
    }

    /**
     * A multipart form upload: the params as fields and the file under fileInfo.name.
     */
    public Response upload(String url, UpFileInfo fileInfo, Map<String, String> params,
                           Map<String, String> headers, boolean retry) throws IOException {
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : merge(params).entrySet()) {
            multipart.addFormDataPart(entry.getKey(), entry.getValue());
        }
        // The part's filename is the file's own name, and its type is generic binary whatever the
        // content; the file is read when the body is written.
        multipart.addFormDataPart(fileInfo.name, fileInfo.file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), fileInfo.file));
        Request.Builder builder = new Request.Builder().url(url).post(multipart.build());
        addHeaders(builder, headers);
        return execute(builder.build(), retry);
    }

    private Response execute(Request request, boolean retry) throws IOException {
        // This flag covers only OkHttp's silent retries on connection failures. An HTTP error
        // status such as 500 still returns normally with that code.
        okhttp3.Response okResponse = client.newBuilder().retryOnConnectionFailure(retry).build()
                .newCall(request).execute();
        Response response = new Response();
        response.code = okResponse.code();
        // string() reads the body to the end and closes it, so response.response still gives the
        // code and headers, but its body cannot be read again.
        response.body = okResponse.body().string();
        response.response = okResponse;
        return response;
    }

    private HttpUrl withQuery(String url, Map<String, String> params) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> entry : merge(params).entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    /**
     * Global params go in first, so on a shared key the caller's value overwrites the global one
     * while keeping the key's original position.
     */
    private Map<String, String> merge(Map<String, String> params) {
        Map<String, String> all = new LinkedHashMap<>();
        putValues(all, GlobalConfig.params);
        putValues(all, params);
        return all;
    }

    private void putValues(Map<String, String> all, Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Because null values are skipped, a null caller value cannot blank out a global
                // param, and a null map adds nothing.
                if (entry.getValue() != null) {
                    all.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    private void addHeaders(Request.Builder builder, Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
    }
}
