package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import net.dortevo.xctool.XCSize;

import java.util.ArrayList;
import java.util.Arrays;

/** Logging and device helpers. Messages below logLevel are dropped (0 keeps all). */
public final class XcUtils {
    public static int logLevel = Log.INFO;

    public static void logVerbose(String tag, String message) { if (logLevel <= Log.VERBOSE) Log.v(tag, message); }
    public static void logDebug(String tag, String message) { if (logLevel <= Log.DEBUG) Log.d(tag, message); }
    public static void logWarning(String tag, String message) { if (logLevel <= Log.WARN) Log.w(tag, message); }
    public static void logError(String tag, String message) { if (logLevel <= Log.ERROR) Log.e(tag, message); }

    /** The display's size in pixels. */
    public static XCSize getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new XCSize(metrics.widthPixels, metrics.heightPixels);
    }

    /** Input and output audio devices. */
    public static ArrayList<AudioDeviceInfo> listAudioDevices(Context context) {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        ArrayList<AudioDeviceInfo> devices = new ArrayList<>();
        if (manager != null) {
            devices.addAll(Arrays.asList(manager.getDevices(AudioManager.GET_DEVICES_ALL)));
        }
        return devices;
    }

    /** "Manufacturer Model", or the model alone when it already starts with the manufacturer. */
    public static String deviceModelName() {
        String model = Build.MODEL;
        String maker = Build.MANUFACTURER;
        return model.toLowerCase().startsWith(maker.toLowerCase()) ? model : maker + " " + model;
    }

    public static boolean isAutomotive(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUTOMOTIVE);
    }

    public static void sleepQuietly(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static String bytesToHex(byte[] bytes, boolean upperCase) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format(upperCase ? "%02X" : "%02x", b));
        }
        return hex.toString();
    }
}
