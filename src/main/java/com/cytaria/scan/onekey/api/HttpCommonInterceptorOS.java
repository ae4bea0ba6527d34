/*
 * An OkHttp interceptor that adds a fixed set of headers to each outgoing request. It then reads
 * the whole response body into a string and returns a copy of the response carrying that string as
 * its body. The JSON parse only prints a stack trace when the text is not a JSON object, and it
 * never changes or rejects the response.
 */
package com.cytaria.scan.onekey.api;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpCommonInterceptorOS implements Interceptor {
    public static String TAG = "okhttp";
    /**
     * The same map is applied to every request this interceptor handles, and it is passed
     * unchanged to RequestHeaderHelperOS.
     */
    public Map<String, Object> headMap = null;

    public HttpCommonInterceptorOS(Map<String, Object> headMap) {
        this.headMap = headMap;
    }

    @Override // okhttp3.Interceptor
    public Response intercept(Interceptor.Chain chain) throws IOException {
        String bodyStr;
        Request request = chain.request();
        Response response = chain.proceed(RequestHeaderHelperOS.getCommonHeaders(request, this.headMap).build());
        if (response != null) {
            ResponseBody body = response.body();
            if (body != null) {
                bodyStr = body.string();
                // Parsed only to report bodies that are not valid JSON
                try {
                    new JSONObject(bodyStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                bodyStr = "";
            }
        } else {
            bodyStr = "";
        }
        // The original body has been consumed, so it is replaced with a fresh one
        Response.Builder newBuilder = response.newBuilder();
        // With a null media type, the rebuilt body carries no content type of its own.
        newBuilder.body(ResponseBody.create((MediaType) null, bodyStr));
        return newBuilder.build();
    }
}
