package net.dortevo.xctool;

import app.ui.compat.ViewUtils;
import http.Call;
import http.ContentType;
import http.HttpBody;
import progress.DownloadProgressListener;
import stream.BufferedSource;
import stream.HashingSource;
import stream.Source;

/**
 * Passes type and length through from delegate. Only the body stream is wrapped.
 */
public final class ProgressResponseBody extends HttpBody {
    public final HttpBody delegate;
    public final DownloadProgressListener listener;
    public BufferedSource cachedSource;
    public HashingSource bufferedSource;
    public final Call call;

    public ProgressResponseBody(Call call, HttpBody delegate, DownloadProgressListener listener) {
        this.call = call;
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public final ContentType contentType() { return delegate.contentType(); }

    @Override
    public final long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public final Source source() {
        // Built once, so repeated calls share one stream and one digest. bufferedSource is set as
        // a side effect and is read at end of stream.
        if (cachedSource == null) {
            // Raw bytes pass through HashVerifyingSource first, then HashingSource, then the outer
            // wrapper.
            cachedSource = ViewUtils.createWrapper(bufferedSource = new HashingSource(new HashVerifyingSource(this, delegate.source())));
        }
        return cachedSource;
    }
}
