package net.dortevo.xctool;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import progress.DownloadProgressListener;

/**
 * The client's one interceptor (kind 0): wraps each response body in a ProgressResponseBody that
 * reports to the DownloadProgressListener tagged on the request, if any.
 */
public final class RequestInterceptor implements Interceptor {
    public final int kind;

    public RequestInterceptor(int kind) {
        this.kind = kind;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        return response.newBuilder()
                .body(new ProgressResponseBody(chain.call(), response.body(), request.tag(DownloadProgressListener.class)))
                .build();
    }
}
