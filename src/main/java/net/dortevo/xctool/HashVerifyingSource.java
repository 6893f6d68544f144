/*
 * Counts bytes as a download is pulled through it, posts progress, and at end of stream compares
 * the SHA-256 digest with an expected hash. ProgressResponseBody wraps this source inside a
 * SHA-256 HashingSource, which hashes each chunk after this read returns it, so by the time this
 * read returns -1 the digest covers every byte. The listener's kind picks the owner: 0 means an
 * UpdateActivity, any other value an UpdateCheckFragment. Each chunk and the final result are
 * posted to the owner's UI thread as ProgressUpdate or StatusUpdate objects. Once the call is
 * cancelled, reads end the stream with no hash check and no status.
 */
package net.dortevo.xctool;

import java.io.IOException;
import java.util.Arrays;

import app.tv.ui.UpdateCheckFragment;
import app.util.Helpers;
import app.util.XcUtils;
import net.obvalia.mobile.UpdateActivity;
import progress.DownloadProgressListener;
import progress.ProgressUpdate;
import progress.StatusUpdate;
import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;
import net.obvalia.R;

public final class HashVerifyingSource extends ForwardingSource {
    public long totalBytesRead = 0L;
    public final ProgressResponseBody responseBody;

    /**
     @param delegate The original source from the delegate response body
     */
    public HashVerifyingSource(ProgressResponseBody responseBody, Source delegate) {
        super(delegate);
        this.responseBody = responseBody;
    }

    @Override
    public final long read(Buffer sink, long byteCount) throws IOException {
        // Returning -1 makes the wrapping buffer treat the body as exhausted, so a cancelled
        // download stops without reaching the hash branch below.
        if(responseBody.call.isCanceled()) {
            XcUtils.logDebug("HttpClientHolder", "call cancelled");
            return -1;
        }
        // Each pull asks the delegate for at most 8192 bytes, and never more than requested.
        long bytesRead = delegate().read(sink, Math.min(byteCount, 8192));
        // End of stream: the digest is final here because the hashing wrapper has already consumed
        // all earlier chunks.
        if (bytesRead == -1) {
            byte[] digest = responseBody.hashingSource.hash().toByteArray();
            // The comparisons below ignore case, so the letter case of the hex text does not
            // affect a match.
            String resultHash = XcUtils.bytesToHex(Arrays.copyOf(digest, digest.length), true);
            DownloadProgressListener listener = responseBody.listener;
            if(listener != null) {
                switch (listener.kind) {
                    case 0: {
                        // Status stays 7 and the ready message is replaced on a mismatch; only a
                        // match sets 4, the same pair the fragment branch uses.
                        int status = 7;
                        UpdateActivity activity = (UpdateActivity) listener.owner;
                        String message = activity.getString(R.string.update_ready);
                        XcUtils.logDebug("UpdateActivity",
                                Helpers.builderOf("check hash ", resultHash, " with result hash ")
                                        .append(activity.updateInfo.sha256).toString());
                        if (!resultHash.equalsIgnoreCase(activity.updateInfo.sha256)) {
                            XcUtils.logDebug("UpdateActivity", "not match hash");
                            message = activity.getString(R.string.update_failed) + ". " + activity.getString(R.string.try_again_later) + ".";
                        } else {
                            status = 4;
                        }
                        activity.runOnUiThread(new StatusUpdate(listener, status, message, 5));
                        break;
                    }
                    default: {
                        UpdateCheckFragment fragment = (UpdateCheckFragment) listener.owner;
                        // The default message reports verification and readiness; it is
                        // overwritten only when the hashes differ.
                        String message = fragment.getString(R.string.download_verified) + ". " + fragment.getString(R.string.update_ready);
                        XcUtils.logDebug("UpdateCheckFragment",
                                Helpers.builderOf("check hash ", resultHash, " with result hash ")
                                        .append(fragment.updateResult.sha256).toString());
                        int status;
                        if (!resultHash.equalsIgnoreCase(fragment.updateResult.sha256)) {
                            XcUtils.logDebug("UpdateCheckFragment", "not match hash");
                            message = fragment.getString(R.string.update_failed) + ". " + fragment.getString(R.string.try_again_later) + ".";
                            status = 7;
                        } else {
                            status = 4;
                        }
                        fragment.activity.runOnUiThread(new StatusUpdate(listener, status, message, 7));
                        break;
                    }
                }
            }
            XcUtils.logDebug("HttpClientHolder", "complete totalBytesRead "+totalBytesRead+" hash "+resultHash);
            return bytesRead;
        }
        // Only positive chunk sizes reach this line, since the -1 end marker returns above and is
        // never added.
        totalBytesRead += bytesRead;
        DownloadProgressListener listener = responseBody.listener;
        if(listener != null) {
            // The length is read from the wrapped body on each chunk; it is -1 when the server
            // gave no length.
            long contentLength = responseBody.delegate.contentLength();
            switch (listener.kind) {
                case 0: {
                    XcUtils.logDebug("UpdateActivity", "bytesRead " + totalBytesRead);
                    // A length of 0 or -1 skips the percentage, avoiding a division by zero, while
                    // the byte count is still logged.
                    if (contentLength != 0L && contentLength != -1L) {
                        // Integer division truncates: 3,000 of 12,000 bytes gives 300,000 / 12,000
                        // = 25, and 5,999 of 12,000 gives 49.
                        long percent = totalBytesRead * 100L / contentLength;
                        XcUtils.logDebug("UpdateActivity", percent + "% complete");
                        ((UpdateActivity) listener.owner).runOnUiThread(new ProgressUpdate(listener, percent, 0));
                    }
                    break;
                }
                default: {
                    XcUtils.logDebug("UpdateCheckFragment", "bytesRead " + totalBytesRead);
                    if (contentLength != 0L && contentLength != -1L) {
                        long percent = totalBytesRead * 100L / contentLength;
                        XcUtils.logDebug("UpdateCheckFragment", percent + "% complete");
                        ((UpdateCheckFragment) listener.owner).activity.runOnUiThread(new ProgressUpdate(listener, percent, 1));
                    }
                    break;
                }
            }
        }
        XcUtils.logDebug("HttpClientHolder", "totalBytesRead "+totalBytesRead);
        return bytesRead;
    }
}
