package net.dortevo.xctool;

import app.tv.ui.HeaderList;
import app.util.XcUtils;
import connection.AsyncCallTask;
import connection.HttpCall;
import http.Call;
import http.Callback;
import http.HttpClient;
import http.HttpClientBuilder;
import httputil.Timeouts;
import platform.RuntimeEnv;
import progress.DownloadProgressListener;
import reflect.ClassRef;
import reflect.ClassRefs;
import text.Strings;
import url.UrlBuilder;

public final class HttpClientHolder {
    /**
     * volatile so a thread that skips the lock sees a fully built holder.
     */
    public static volatile HttpClientHolder instance;
    public final HttpClient client;

    public HttpClientHolder() {
        var builder = new HttpClientBuilder();

        // Set connect timeout
        builder.connectTimeout = Timeouts.checkMillis(15000L);

        // Set read timeout
        builder.readTimeout = Timeouts.checkMillis(45000L);

        // Set write timeout
        builder.writeTimeout = Timeouts.checkMillis(45000L);

        builder.interceptors.add(new RequestInterceptor(0));

        client = new HttpClient(builder);
    }

    public static HttpClientHolder getInstance() {
        // Double-checked: only the first caller after a start or release builds a client.
        if (instance == null) {
            synchronized (HttpClientHolder.class) {
                if (instance == null) {
                    instance = new HttpClientHolder();
                }
            }
        }
        return instance;
    }

    /**
     * The next getInstance builds a fresh client. Calls already made keep their own client
     * reference.
     */
    static public void release() {
        XcUtils.logDebug("x0", "release");
        synchronized(HttpClientHolder.class) {
            instance = null;
        }
    }

    /**
     * Throws ClassCastException unless call is an HttpCall.
     */
    public static void cancelCall(Call call) {
        XcUtils.logDebug("x0", "cancel");
        ((HttpCall)call).cancel();
    }

    public HttpCall enqueueRequest(String url, String path, String userAgent, Callback callback, final DownloadProgressListener progressListener) {
        if(!path.isEmpty())
            url += "/"+path;
        XcUtils.logDebug("x0", "result url "+url+" user agent "+userAgent);
        androidx.emoji2.text.y_2 requestBuilder = new androidx.emoji2.text.y_2(7);
        requestBuilder.l("User-Agent", userAgent);
        HeaderList headers = (HeaderList) requestBuilder.d_2;
        // Asks the server not to compress the body, so the declared length matches the bytes
        // counted for progress.
        XcUtils.checkHeaderName("Accept-Encoding");
        XcUtils.checkHeaderValue("identity", "Accept-Encoding");
        XcUtils.addHeader(headers, "Accept-Encoding", "identity");
        // Map WebSocket schemes onto their HTTP counterparts
        if (Strings.startsWith(url, "ws:", true)) {
            url = "http:".concat(url.substring(3));
        } else if (Strings.startsWith(url, "wss:", true)) {
            url = "https:".concat(url.substring(4));
        }
        UrlBuilder urlBuilder = new UrlBuilder(1);
        urlBuilder.parse(null, url);
        requestBuilder.b = urlBuilder.build();
        ClassRef tagType = ClassRefs.of(DownloadProgressListener.class);
        // The progress listener rides on the request, keyed by the DownloadProgressListener type.
        requestBuilder.e = ((XcUtils) requestBuilder.e).withTag(tagType, progressListener);
        androidx.leanback.widget.a0 request = new androidx.leanback.widget.a0(requestBuilder);

        HttpCall call = new HttpCall(client, request);
        // A call may be enqueued only once. A freshly built call always passes.
        if (!call.executed.compareAndSet(false, true)) {
            throw new IllegalStateException("Already Executed");
        }
        call.callStackTrace = RuntimeEnv.current.captureCallStack();
        androidx.emoji2.text.y_2 dispatcher = client.dispatcher;
        AsyncCallTask task = new AsyncCallTask(call, callback);
        androidx.emoji2.text.y_2.p(dispatcher, task, null, 6);
        // Returned so the caller can cancel it through cancelCall.
        return call;
    }
}
