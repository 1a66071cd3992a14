package co.torletro.picasso;

import android.content.Context;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.OkHttpDownloader;

import java.io.IOException;

/**
 * Picasso's OkHttp downloader with a disk cache that keeps every image for as long as it can: a
 * photo's URL never serves other content, so whatever the server says about caching, each response
 * is stored as fresh for a year. The same client fetches the files the content provider shares.
 */
public class MaxCachingDownloader extends OkHttpDownloader {
    /**
     * 31536000 seconds is 365 days.
     */
    private static final String CACHE_CONTROL = "public, max-age=31536000";

    public MaxCachingDownloader(Context context) {
        super(context);
        // A network interceptor rewrites the response before the disk cache sees it, so the cache
        // stores it under these headers.
        getClient().networkInterceptors().add(new Interceptor() {
            @Override
            public com.squareup.okhttp.Response intercept(Chain chain) throws IOException {
                return chain.proceed(chain.request()).newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", CACHE_CONTROL)
                        .build();
            }
        });
    }

    public OkHttpClient getHttpClient() {
        return getClient();
    }
}
