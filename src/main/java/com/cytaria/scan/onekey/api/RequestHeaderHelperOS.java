/*
 * Copies a request into a builder with extra headers appended from a map, keeping the method and
 * body as they were.
 */
package com.cytaria.scan.onekey.api;

import java.util.Map;
import java.util.Objects;

import okhttp3.Request;

public class RequestHeaderHelperOS {
    public static Request.Builder getCommonHeaders(Request request, Map<String, Object> headerMap) {
        if (request == null) {
            return null;
        }
        Request.Builder builder = request.newBuilder();
        if (headerMap != null && headerMap.size() > 0) {
            for (String key : headerMap.keySet()) {
                // addHeader appends, so a name already on the request ends up with two values. A
                // null map value makes requireNonNull throw NullPointerException.
                builder.addHeader(key, Objects.requireNonNull(headerMap.get(key)).toString());
            }
        }
        builder.method(request.method(), request.body());
        return builder;
    }
}
