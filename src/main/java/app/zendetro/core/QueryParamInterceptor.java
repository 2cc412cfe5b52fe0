/*
 * OkHttp interceptor that rewrites each request's URL to append device and app details as query
 * parameters. It reads each value through ApiClient.addQueryParam and then passes the rebuilt
 * request on. ApiClient registers it after the header interceptor and before the logger, so logged
 * requests show the added parameters.
 */
package app.zendetro.core;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class QueryParamInterceptor implements Interceptor {
    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        // Request and HttpUrl are immutable. The URL is therefore rebuilt with a builder, and a
        // new request is made from the original, keeping its method, headers and body.
        Request original = chain.request();
        HttpUrl.Builder urlBuilder = original.url().newBuilder();

        // Add each device info parameter to the query
        ApiClient.addQueryParam(urlBuilder, "platform");
        ApiClient.addQueryParam(urlBuilder, "plugin");
        ApiClient.addQueryParam(urlBuilder, "package");
        ApiClient.addQueryParam(urlBuilder, "app_version");
        ApiClient.addQueryParam(urlBuilder, "sdk_version");
        ApiClient.addQueryParam(urlBuilder, "platform_version");
        ApiClient.addQueryParam(urlBuilder, "operators");
        ApiClient.addQueryParam(urlBuilder, "network_type");
        ApiClient.addQueryParam(urlBuilder, "brand");
        ApiClient.addQueryParam(urlBuilder, "model");
        ApiClient.addQueryParam(urlBuilder, "lang");
        ApiClient.addQueryParam(urlBuilder, "uuid");
        ApiClient.addQueryParam(urlBuilder, "device_id");
        ApiClient.addQueryParam(urlBuilder, "local_time_zone");
        ApiClient.addQueryParam(urlBuilder, "screen_width");
        ApiClient.addQueryParam(urlBuilder, "screen_height");
        ApiClient.addQueryParam(urlBuilder, "screen_dpi");
        ApiClient.addQueryParam(urlBuilder, "screen_orientation");

        // The parameters follow any that were already on the URL, in the order added, and
        // addQueryParameter percent-encodes both names and values.
        HttpUrl newUrl = urlBuilder.build();
        Request request = original.newBuilder().url(newUrl).build();
        return chain.proceed(request);
    }
}
