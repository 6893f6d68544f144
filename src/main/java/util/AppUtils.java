package util;

import android.content.Context;
import android.util.Pair;
import android.provider.Settings;

import app.util.XcUtils;
import net.dortevo.xctool.XCFraction;
import net.dortevo.xctool.XCSize;

/** Logging for the screens; the same levels as XcUtils. The aspect and zoom maths of the video screens. */
public final class AppUtils {
    /** Aspect modes 2 to 9 (0 is the stream's own, 1 the container's). */
    private static final int[][] ASPECTS = {{4, 3}, {5, 4}, {3, 2}, {16, 10}, {16, 9}, {37, 20}, {21, 9}, {1, 1}};
    /** Zoom levels 0 to 13: -1 autofit (fill, cropping), -2 fit screen (stretch), -3 vertical (fill the height), 0 original (fit), else a factor. */
    private static final double[] ZOOMS = {0.0, -1.0, -2.0, -3.0, 0.5, 0.6, 0.75, 0.9, 1.1, 1.2, 1.3, 1.5, 1.75, 2.0};
    public static void logInfo(String tag, String message) { XcUtils.logDebug(tag, message); }
    public static void logDebug(String tag, String message) { XcUtils.logDebug(tag, message); }
    public static void logWarning(String tag, String message) { XcUtils.logWarning(tag, message); }
    public static void logError(String tag, String message) { XcUtils.logError(tag, message); }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static double zoomFactor(int zoom) {
        return (zoom >= 0 && zoom < ZOOMS.length) ? ZOOMS[zoom] : 0.0;
    }

    /** The picture's aspect ratio in the given mode, for the stream shown in container. */
    public static XCFraction calcAspectRatio(XCSize container, XCSize stream, int aspect) {
        if (aspect >= 2 && aspect - 2 < ASPECTS.length) {
            return new XCFraction(ASPECTS[aspect - 2][0], ASPECTS[aspect - 2][1]);
        }
        XCSize size = (aspect == 1 || !stream.isValid()) ? container : stream;
        if (!size.isValid()) {
            return new XCFraction(1, 1);
        }
        int divisor = size.width, rest = size.height;
        while (rest != 0) {
            int remainder = divisor % rest;
            divisor = rest;
            rest = remainder;
        }
        return new XCFraction(size.width / divisor, size.height / divisor);
    }

    /** Width and height of the picture as parts of container (1 fills it); rotation 2 or 4 turns the stream. */
    public static Pair<Double, Double> calcScale(XCSize container, XCSize stream, int aspect, int zoom, int orientation, int rotation) {
        XCSize source = new XCSize(stream);
        if (rotation == 2 || rotation == 4) {
            source = new XCSize(stream.height, stream.width);
        }
        double[] size = fit(container, calcAspectRatio(container, source, aspect), zoom);
        return new Pair<>(size[0] / Math.max(container.width, 1), size[1] / Math.max(container.height, 1));
    }

    /** Size in pixels of the picture's container on a display of the given size. */
    public static XCSize calcReformSize(XCSize display, XCSize stream, int aspect, int zoom, int orientation) {
        double[] size = fit(display, calcAspectRatio(display, stream, aspect), zoom);
        return new XCSize((int) Math.round(size[0]), (int) Math.round(size[1]));
    }

    /** The picture's size in container for the aspect ratio and zoom level. */
    private static double[] fit(XCSize container, XCFraction aspect, int zoom) {
        double w = Math.max(container.width, 1), h = Math.max(container.height, 1);
        double ratio = (double) aspect.numerator / aspect.denominator;
        double factor = zoomFactor(zoom);
        if (factor == -2.0) {
            return new double[]{w, h};
        }
        boolean byHeight = factor == -3.0 || (ratio > w / h) == (factor == -1.0);
        double width = byHeight ? h * ratio : w;
        double height = byHeight ? h : w / ratio;
        if (factor > 0.0) {
            width *= factor;
            height *= factor;
        }
        return new double[]{width, height};
    }

    /** The device's id (Settings.Secure.ANDROID_ID), or "" when it has none. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
