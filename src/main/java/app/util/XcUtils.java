package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;

import net.dortevo.xctool.XCSize;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

import net.dortevo.xctool.ConnectionInfo;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCXID;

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

    /** Bold text, for the closing entry of a picker. */
    public static SpannableString styledText(String text) {
        SpannableString styled = new SpannableString(text);
        styled.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styled;
    }

    /** Label of the login name field: the name a new install starts with (the device model). */
    public static String loginLabel() {
        return deviceModelName();
    }

    /** The rule the login help text states: 6 to 32 of 'A-Z' 'a-z' '0-9' '_+-(){}[]<>!@#$^&*=.,:;| '. */
    public static boolean isValidUserName(String name) {
        return name != null && name.matches("[A-Za-z0-9_+\\-(){}\\[\\]<>!@#$^&*=.,:;| ]{6,32}");
    }

    /** This build's version, major.minor. */
    public static final int VERSION_MAJOR = 1;
    public static final int VERSION_MINOR = 0;

    /** True when major.minor is newer than this build. */
    public static boolean isNewerVersion(int major, int minor) {
        return major > VERSION_MAJOR || (major == VERSION_MAJOR && minor > VERSION_MINOR);
    }

    /** The update server: the code's own address, or the one the system property obvalia.update.url sets. */
    public static String updateUrl() {
        return System.getProperty("obvalia.update.url", "https://tvapp.example");
    }

    /** The update.json answer of a check when it offers a newer version, else null (also on any error). */
    public static ConnectionInfo newerUpdate(okhttp3.Response response, String pkg) {
        try (okhttp3.Response answer = response) {
            okhttp3.ResponseBody body = answer.body();
            if (!answer.isSuccessful() || body.contentType() == null || body.contentType().toString().indexOf("application/json") != 0) {
                throw new RuntimeException("no update.json, response code " + answer.code());
            }
            ConnectionInfo result = parseUpdateResponse(body.string(), pkg);
            return result.forced && isNewerVersion(result.versionMajor, result.versionMinor) ? result : null;
        } catch (java.io.IOException | RuntimeException e) {
            logError("XcUtils", "update check " + e.getMessage());
            return null;
        }
    }

    /**
     * update.json holds one entry per package: {"pkg": {"version": "M.m", "url", "sha256", "size"}}.
     * No entry for pkg gives forced = false.
     */
    public static ConnectionInfo parseUpdateResponse(String json, String pkg) {
        ConnectionInfo info = new ConnectionInfo();
        try {
            JSONObject entry = new JSONObject(json).optJSONObject(pkg);
            if (entry != null) {
                info.version = entry.getString("version");
                info.url = entry.getString("url");
                info.sha256 = entry.getString("sha256");
                String[] parts = info.version.split("\\.");
                info.versionMajor = Integer.parseInt(parts[0]);
                info.versionMinor = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
                info.forced = true;
            }
        } catch (JSONException e) {
            throw new RuntimeException("invalid update response " + e.getMessage());
        }
        return info;
    }

    public static String resolveDownloadUrl(ConnectionInfo info) {
        return info.url;
    }

    public static String getPackageSpec(Context context) {
        return "package:" + context.getPackageName();
    }

    /** The text in one colour. */
    public static SpannableString makeColoredString(String text, int color) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(color), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /** The same text, made bold. */
    public static SpannableString makeBold(SpannableString span) {
        span.setSpan(new StyleSpan(Typeface.BOLD), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /** The id of a session's channel (index, variant): the private stream id the engine builds. */
    public static XCXID buildChannelId(int index, int variant) {
        return XCCenterAction.getInstance().buildStreamID(0, index, variant);
    }
}
