package net.dortevo.xctool;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.BufferedSource;
import okio.HashingSource;
import okio.Okio;
import progress.DownloadProgressListener;

/**
 * Passes type and length through from delegate. Only the body stream is wrapped.
 */
public final class ProgressResponseBody extends ResponseBody {
    public final ResponseBody delegate;
    public final DownloadProgressListener listener;
    public BufferedSource cachedSource;
    public HashingSource hashingSource;
    public final Call call;

    public ProgressResponseBody(Call call, ResponseBody delegate, DownloadProgressListener listener) {
        this.call = call;
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public final MediaType contentType() { return delegate.contentType(); }

    @Override
    public final long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public final BufferedSource source() {
        // Built once, so repeated calls share one stream and one digest. hashingSource is set as
        // a side effect and is read at end of stream.
        if (cachedSource == null) {
            // Raw bytes pass through HashVerifyingSource first, then HashingSource, then the outer
            // wrapper.
            cachedSource = Okio.buffer(hashingSource = HashingSource.sha256(new HashVerifyingSource(this, delegate.source())));
        }
        return cachedSource;
    }
}
