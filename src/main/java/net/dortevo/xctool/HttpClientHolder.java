/*
 * Keeps one lazily built OkHttp client, with a request interceptor, a 15 s connect timeout and 45
 * s read and write timeouts, and sends asynchronous GET requests through it. getInstance builds
 * the client on first use with double-checked locking on the volatile field. release clears it, so
 * the next getInstance builds a fresh client. enqueueRequest tags each request with its
 * DownloadProgressListener under that class key, so the listener travels with the request.
 */
package net.dortevo.xctool;

import java.util.concurrent.TimeUnit;

import app.util.XcUtils;
import kotlin.text.StringsKt;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import progress.DownloadProgressListener;

public final class HttpClientHolder {
    public static volatile HttpClientHolder instance;
    public final OkHttpClient client;

    public HttpClientHolder() {
        var builder = new OkHttpClient.Builder();

        // Set connect timeout
        builder.connectTimeout(15000L, TimeUnit.MILLISECONDS);

        // Set read timeout
        builder.readTimeout(45000L, TimeUnit.MILLISECONDS);

        // Set write timeout
        builder.writeTimeout(45000L, TimeUnit.MILLISECONDS);

        builder.interceptors().add(new RequestInterceptor(0));

        client = builder.build();
    }

    public static HttpClientHolder getInstance() {
        // The outer check skips locking once the client exists; the inner check stops two threads
        // that both saw null from each building a client.
        if (instance == null) {
            synchronized (HttpClientHolder.class) {
                if (instance == null) {
                    instance = new HttpClientHolder();
                }
            }
        }
        return instance;
    }

    static public void release() {
        XcUtils.logDebug("HttpClientHolder", "release");
        synchronized(HttpClientHolder.class) {
            instance = null;
        }
    }

    public static void cancelCall(Call call) {
        XcUtils.logDebug("HttpClientHolder", "cancel");
        call.cancel();
    }

    public Call enqueueRequest(String url, String path, String userAgent, Callback callback, final DownloadProgressListener progressListener) {
        // An empty path leaves the url as given; otherwise a single slash joins them, so a base
        // already ending in a slash gets a doubled one.
        if(!path.isEmpty())
            url += "/"+path;
        XcUtils.logDebug("HttpClientHolder", "result url "+url+" user agent "+userAgent);
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.header("User-Agent", userAgent);
        // Setting identity encoding stops OkHttp from adding its own gzip handling, so the content
        // length and the hashed bytes are those of the body as sent.
        requestBuilder.addHeader("Accept-Encoding", "identity");
        // Map WebSocket schemes onto their HTTP counterparts
        if (StringsKt.startsWith(url, "ws:", true)) {
            // The prefix test ignores case; substring(3) drops only the ws: prefix, keeping the
            // double slash and everything after it.
            url = "http:".concat(url.substring(3));
        } else if (StringsKt.startsWith(url, "wss:", true)) {
            url = "https:".concat(url.substring(4));
        }
        // HttpUrl.get throws IllegalArgumentException on a malformed url, before any call is
        // created.
        requestBuilder.url(HttpUrl.get(url));
        requestBuilder.tag(DownloadProgressListener.class, progressListener);

        Call call = client.newCall(requestBuilder.build());
        // enqueue returns at once and runs the callback on OkHttp's thread; the returned Call is
        // what cancelCall cancels and what the progress source checks.
        call.enqueue(callback);
        return call;
    }
}
