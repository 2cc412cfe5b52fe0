/*
 * OkHttp interceptor that adds Accept, App-Key and Device-Key headers to every outgoing request,
 * then passes it on down the chain.
 */
package app.zendetro.core;

import androidx.annotation.NonNull;

import ir.elrira.zendetro.Zendetro;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

// Interceptor for adding headers to each request
public final class HeaderInterceptor implements Interceptor {
    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();

        // addHeader appends, so a header already on the request gets a second value rather than
        // being replaced.
        builder.addHeader("Accept", "application/json");

        builder.addHeader("App-Key", Zendetro.appToken);
        // The device key is loaded from prefs when the cached static value is null or empty, and
        // is then kept for later requests.
        if (Utils.isNullOrEmpty(Zendetro.defaultKey))
            Zendetro.defaultKey = ZendetroPrefs.getAppId();
        builder.addHeader("Device-Key", Zendetro.defaultKey);

        return chain.proceed(builder.build());
    }
}
