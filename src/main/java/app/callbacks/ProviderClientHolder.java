package app.callbacks;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;

import java.util.concurrent.ExecutorService;

/**
 * Holds an unstable content provider client and releases it when closed.
 */
public final class ProviderClientHolder {
    public final int mode;
    public final ContentProviderClient client;

    /**
     * Both modes acquire the same way. The client is null when no provider matches the uri, and
     * close tolerates that.
     */
    public ProviderClientHolder(Context context, Uri uri, int mode) {
        this.mode = mode;
        switch (mode) {
            case 1:
                client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
                return;
            default:
                client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
                return;
        }
    }

    /**
     * Generic inference makes T unchecked at the call site. That lets checked exceptions escape
     * close without wrapping or a throws clause.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Mode 0 always calls release(). Other modes prefer close() when the client is AutoCloseable.
     * A null client is skipped in both.
     */
    public final void close() {
        try {
            switch (mode) {
                case 0:
                    {
                        ContentProviderClient client = this.client;
                        if (client != null) {
                            client.release();
                        }
                        return;
                    }
                default:
                    {
                        ContentProviderClient client = this.client;
                        if (client != null) {
                            if (client instanceof AutoCloseable) {
                                ((AutoCloseable) client).close();
                            } else if (client instanceof ExecutorService) {
                                ((ExecutorService) client).shutdown();
                            } else {
                                client.release();
                            }
                        }
                        return;
                    }
            }
        } catch (Throwable failure) {
            // The original exception is rethrown unchanged, with no wrapper.
            throw sneakyThrow(failure);
        }
    }
}
