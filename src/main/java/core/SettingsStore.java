/*
 * Keeps one process-wide store whose settings field caches what was last read or written. load
 * reads settings.bin only on its first call, then always hands out a deep copy made by a
 * serialization round trip, so callers may edit it freely but must call save to keep changes. save
 * writes the given object, then refreshes the cache from it.
 */
package core;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import app.util.XcUtils;

/**
 * Loads and saves the ImageSettings as one serialized file under files/settings/. load hands out
 * a copy, so changes count only once saved.
 */
public final class SettingsStore {
    public static volatile SettingsStore instance;
    public ImageSettings settings;

    public static synchronized SettingsStore getInstance() {
        if (instance == null) {
            instance = new SettingsStore();
        }
        return instance;
    }

    public static synchronized void release() {
        instance = null;
    }

    public static File file(Context context) {
        return new File(new File(context.getFilesDir(), "settings"), "settings.bin");
    }

    /** The saved settings, or defaults when none were saved or the file can't be read. */
    public final synchronized ImageSettings load(Context context) {
        // The file is read once per store; after release, the next store reads it again.
        if (settings == null) {
            File file = file(context);
            // Defaults are set before reading, so a failed read leaves them in place.
            settings = new ImageSettings();
            if (file.exists()) {
                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                    settings = (ImageSettings) in.readObject();
                } catch (Exception e) {
                    XcUtils.logError("SettingsStore", "failed on load " + e.getMessage());
                }
            }
        }
        return copy(settings);
    }

    public final synchronized void save(Context context, ImageSettings value) {
        File file = file(context);
        // Creates files/settings so the first save on a new install has a folder to write into.
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(value);
            // The cache changes only after the write succeeded, so after a failed save load still
            // returns the old values.
            settings = copy(value);
        } catch (Exception e) {
            XcUtils.logError("SettingsStore", "failed on save " + e.getMessage());
        }
    }

    /**
     * Any failure surfaces as IllegalStateException, which save catches and logs but load passes
     * on.
     */
    private static ImageSettings copy(ImageSettings value) {
        try {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            new ObjectOutputStream(bytes).writeObject(value);
            return (ImageSettings) new ObjectInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
