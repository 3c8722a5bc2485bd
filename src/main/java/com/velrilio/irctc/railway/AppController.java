/*
 * Sets up the shared HTTP client when the process starts. It builds an OkHttp client that retries
 * failed connections and uses 60-second connect, read and write timeouts, and gives it a 10 MB
 * disk cache under the app cache directory. The client is then stored in NetworkHolder.client
 * before CacheWarmer.warm and NetworkInitializer.initialize run, in that order. MultiDex is
 * installed when the base context attaches, which happens before onCreate.
 */
package com.velrilio.irctc.railway;

import android.app.Application;
import android.content.Context;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class AppController extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            getApplicationContext();
            // Build the shared network client with 60 second timeouts
            okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient().newBuilder();
            builder.retryOnConnectionFailure(true);
            TimeUnit unit = TimeUnit.SECONDS;
            builder.connectTimeout(60L, unit);
            builder.readTimeout(60L, unit);
            builder.writeTimeout(60L, unit);
            okhttp3.OkHttpClient client = builder.build();
            Context context = getApplicationContext();
            // Attach a 10 MB disk cache when the client has none
            if (client.cache() == null) {
                okhttp3.OkHttpClient.Builder cacheBuilder = client.newBuilder();
                Context appContext = context.getApplicationContext();
                // 10485760 bytes is 10 × 1024 × 1024, so 10 MB, stored in a cache_an folder inside
                // the app's cache directory.
                cacheBuilder.cache(new okhttp3.Cache(new File(appContext.getCacheDir(), "cache_an"), 10485760));
                client = cacheBuilder.build();
            }
            // This is stored before the two calls below. If any step above throws, the rest of
            // this block is skipped and the holder keeps whatever value it had.
            network.NetworkHolder.client = client;
            network.CacheWarmer.warm();
            network.NetworkInitializer.initialize();
        } catch (Exception e) {
            // Initialization failures are ignored
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        androidx.multidex.MultiDex.install(this);
    }
}
