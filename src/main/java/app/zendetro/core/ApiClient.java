package app.zendetro.core;

import ir.elrira.zendetro.Zendetro;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds one shared Retrofit instance for every service; it is built on the first getRetrofit call
 * and reused after that.
 */
public class ApiClient {

    public static Retrofit retrofit = null;
    public static Retrofit getRetrofit()
    {
        // Zendetro.debugEnabled and the zendetro.baseUrl property are read only during this first
        // build. Later changes take effect only once retrofit is set back to null.
        if (retrofit == null) {
            // Set up logging interceptor; requests and replies are logged only with debug enabled
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(Zendetro.debugEnabled ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

            // Set up OkHttp client with interceptors and timeouts
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(new HeaderInterceptor())
                    .addInterceptor(new QueryParamInterceptor())
                    .addInterceptor(logging)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .proxy(Proxy.NO_PROXY) // Disables the default proxy setting
                    .build();

            // Build Retrofit instance; the zendetro.baseUrl system property points it at another server
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("zendetro.baseUrl", "http://203.0.113.10/api/v1/app/"))
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public static <T> T createService(Class<T> serviceClass) {
        // Every call returns a new service proxy, but all of them share the one client.
        return getRetrofit().create(serviceClass);
    }

    // Helper to add a query parameter from device info
    public static void addQueryParam(HttpUrl.Builder urlBuilder, String key) {
        // The value for each key comes from NetworkUtils.getValue.
        urlBuilder.addQueryParameter(key, NetworkUtils.getValue(key));
    }
}
