/*
 * Builds OkHttp requests from ApiRequest objects and runs them either asynchronously through
 * RequestCallback or synchronously with a Gson parse. When signing is on, an Authorization header
 * is added. init must run before getInstance. The single instance holds one OkHttpClient and a
 * Handler bound to the thread that called init. RequestCallback posts every asynchronous outcome
 * through that Handler.
 */
package com.dorrorio.clips;

import android.content.Context;
import android.os.Handler;

import com.dorrorio.request.ApiRequest;
import com.dorrorio.utils.AppUtils;
import com.dorrorio.utils.RequestLogger;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Date;

public class ApiClient {
    static final String TAG = ApiClient.class.getSimpleName();

    private static ApiClient instance;
    private Context context;
    private OkHttpClient client;
    private String baseUrl = System.getProperty("dorrorio.api.url", "https://beta.example");
    Handler handler;

    protected ApiClient(Context mContext){
        this.context = mContext;
        this.client = new OkHttpClient();
        this.handler = new Handler();
    }

    public static void init(Context mContext){
        instance = new ApiClient(mContext);
    }

    public static ApiClient getInstance() {
        if (instance == null) throw new IllegalStateException();
        return instance;
    }

    public void execute(ApiRequest input, ApiCallback callback){
        execute(input, true, callback);
    }

    public void execute(ApiRequest apiRequest, boolean signOn, ApiCallback callback){
        Request request = buildRequest(apiRequest, signOn);

        // onStart runs synchronously on the caller's thread, before the call is queued.
        callback.onStart();
        OkHttpClient client = this.client;
        // A POST runs on a clone with connection-failure retry turned off, so OkHttp does not
        // resend it on its own. Other methods share the base client.
        if ("POST".equalsIgnoreCase(apiRequest.method())) {
            client = this.client.clone();
            client.setRetryOnConnectionFailure(false);
        }

        client.newCall(request).enqueue(new RequestCallback(this, callback, request, apiRequest));
    }

    /**
     * Blocks the calling thread. The status code is not checked, so an error body is parsed into
     * clazz just like a success body. A network failure or an unreadable body throws.
     */
    public Object executeSync(ApiRequest apiRequest, boolean signOn, Class clazz) throws IOException {
        Request request = buildRequest(apiRequest, signOn);

        OkHttpClient client = this.client;
        if ("POST".equalsIgnoreCase(apiRequest.method())) {
            client = this.client.clone();
            client.setRetryOnConnectionFailure(false);
        }

        Response response = client.newCall(request).execute();
        String raw = response.body().string();

        return apiRequest.gson().fromJson(raw, clazz);
    }

    /**
     * With signOn, the signature covers the method, the body's MD5 (empty when there is no body),
     * the date and defaultPath. The same date string goes into both the signature and the Date
     * header. Content-MD5 is sent only when there is a body.
     */
    private Request buildRequest(ApiRequest apiRequest, boolean signOn) {
        Request.Builder requestBuilder = new Request.Builder();
        if(signOn){
            String hashed = "";

            if(apiRequest.body() == null){
                hashed = "";
            }
            else {
                hashed = AppUtils.md5(apiRequest.body());
            }
            String date = AppUtils.formatHttpDate(new Date());

            requestBuilder.addHeader("Authorization", sign(apiRequest.method(), hashed, date, apiRequest.defaultPath()));
            requestBuilder.addHeader("Date", date);
            requestBuilder.addHeader("Content-Type", "application/json");

            if(apiRequest.body() != null){
                requestBuilder.addHeader("Content-MD5", hashed);
            }
        }

        // The query is appended exactly as given, with no separator added here.
        String url = baseUrl + apiRequest.path();
        if(apiRequest.query() != null){
            url = url + apiRequest.query();
        }
        requestBuilder.url(url);

        RequestLogger.log(TAG, url);

        // A method other than GET, POST, PUT or DELETE gets no method call and keeps the builder's
        // default of GET.
        if ("GET".equalsIgnoreCase(apiRequest.method())) {
            requestBuilder.get();
        } else if("POST".equalsIgnoreCase(apiRequest.method())) {
            if(apiRequest.body() != null){
                requestBuilder.post(RequestBody.create(MediaType.parse("application/json"), apiRequest.body().getBytes()));
            }
            else {
                // OkHttp requires a body for POST and PUT, so a null body becomes an empty one
                // with no media type.
                requestBuilder.post(RequestBody.create(null, new byte[0]));
            }

        } else if("PUT".equalsIgnoreCase(apiRequest.method())) {
            if(apiRequest.body() != null){
                requestBuilder.put(RequestBody.create(MediaType.parse("application/json"), apiRequest.body().getBytes()));
            }
            else {
                requestBuilder.put(RequestBody.create(null, new byte[0]));
            }
        } else if("DELETE".equalsIgnoreCase(apiRequest.method())){
            requestBuilder.delete();
        }

        return requestBuilder.build();
    }

    /**
     * The content type is fixed to application/json and the fifth argument is always empty.
     */
    public String sign(String method, String hashed, String date, String path){
        return AppUtils.buildAuthHeader(method, hashed, "application/json", date, "", path);
    }
}
