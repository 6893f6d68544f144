package app.screens;

import android.content.pm.PackageInstaller;

import java.io.IOException;
import java.io.OutputStream;

import app.tv.ui.UpdateCallback;
import okio.Buffer;
import okio.Sink;
import okio.Timeout;

/**
 * Writes the downloaded package into the install session's stream: kind 0 of the phone
 * UpdateActivity (owner UpdateScreen), kind 1 of the TV UpdateCheckFragment (owner UpdateCallback).
 * close() syncs and closes the stream, as the session's commit needs.
 */
public final class ResponseBodyHandler implements Sink {
    public final Object owner;
    public final int kind;

    public ResponseBodyHandler(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    private OutputStream stream() {
        return kind == 0 ? ((UpdateScreen) owner).activity.outStream : ((UpdateCallback) owner).owner.outStream;
    }

    private PackageInstaller.Session session() {
        return kind == 0 ? ((UpdateScreen) owner).activity.installSession : ((UpdateCallback) owner).owner.installSession;
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        source.writeTo(stream(), byteCount);
    }

    @Override
    public void flush() throws IOException {
        stream().flush();
    }

    @Override
    public Timeout timeout() {
        return Timeout.NONE;
    }

    @Override
    public void close() throws IOException {
        OutputStream stream = stream();
        session().fsync(stream);
        stream.close();
    }
}
