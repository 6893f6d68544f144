/*
 * Gathers static view, text and platform helpers and also serves as an abstract base class whose
 * instance methods and abstract hooks are filled in by subclasses. The toast path runs from
 * showToast through buildMessageSpan to buildBoldSpan, driven by a SparseArray record keyed by
 * small integers: 32 picks the message kind, 0 the device name, 6 an identifier, 4 a state code, 3
 * a pairing result, 1 the automotive flag and 5 trailing text. The transition alpha, view-flag and
 * trace helpers keep static caches, so their state is shared by every instance and every caller in
 * the process. Several helpers branch on Build.VERSION to choose a public API or a fallback.
 */
package app.ui.compat;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Trace;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.transition.TransitionValues;
import android.util.Log;
import android.util.Property;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.TintTypedArray;
import androidx.appcompat.widget.TooltipCompat;
import androidx.core.provider.FontRequest;
import androidx.core.util.Preconditions;
import androidx.core.view.ViewCompat;
import androidx.emoji2.text.DefaultEmojiCompatConfig;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;
import androidx.leanback.transition.FadeAndShortSlide;

import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.RoundedCornerTreatment;


import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import net.dortevo.xctool.BitrateMode;
import net.dortevo.xctool.LatencyOption;
import app.util.Helpers;
import app.util.PermissionUtils;

import net.dortevo.xctool.XCAddress;
import net.dortevo.xctool.XCFraction;
import net.dortevo.xctool.XCVideoResolution;
import app.util.XcUtils;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;
import net.obvalia.R;

public abstract class ViewUtils {
    /**
     * Starts true and is switched off for the whole process by the first NoSuchMethodError from
     * the transition alpha calls, after which both the getter and the setter use plain alpha.
     */
    public static boolean canUseTransitionAlpha = true;
    /**
     * Reflected handle to View's private flags field, filled in once by setTransitionVisibility;
     * it stays null if the lookup failed.
     */
    public static Field viewFlagsField;
    /**
     * Value of Trace.TRACE_TAG_APP read by reflection and passed to isTagEnabled on releases
     * before Q.
     */
    public static long traceTagApp;
    /**
     * Cached reflective isTagEnabled method; a null value makes isTraceEnabled repeat the lookup.
     */
    public static Method isTagEnabledMethod;
    public static boolean traceChecked;
    /**
     * Set after the first lookup attempt, even a failed one, so the private field is searched for
     * at most once.
     */
    public static boolean viewFlagsFetched;
    public static Method setTagEnabledMethod;

    /**
     * Returns null when there is nothing to adjust, so the caller keeps its original typeface.
     * Before Android 12 there is no fontWeightAdjustment; Integer.MAX_VALUE marks it as undefined
     * and 0 means no change.
     */
    public static Typeface adjustTypefaceWeight(Configuration config, Typeface typeface) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || config.fontWeightAdjustment == Integer.MAX_VALUE
                || config.fontWeightAdjustment == 0
                || typeface == null) {
            return null;
        }
        int currentWeight = typeface.getWeight();
        // Example: a weight of 400 with an adjustment of 300 gives 700; an adjustment of 800 gives
        // 1200, which the clamp brings down to 1000.
        int adjusted = config.fontWeightAdjustment + currentWeight;
        int newWeight = clampInt(adjusted, 1, 1000);
        return Typeface.create(typeface, newWeight, typeface.isItalic());
    }

    /**
     * The min test runs first, so with min greater than max any value below min returns min.
     */
    public static float clampFloat(float value, float min, float max) {
        if (value < min) {
            return min;
        }
        return value > max ? max : value;
    }

    /**
     * Only drawables with the elevation overlay enabled need their ancestors' elevation, which the
     * overlay uses to choose its tint.
     */
    public static void updateElevation(View view, MaterialShapeDrawable drawable) {
        if (drawable.isElevationOverlayEnabled()) {
            float cumulativeElevation = 0.0F;
            ViewParent parent = view.getParent();
            // Walks up until the parent is no longer a View, for example the view root, adding
            // each ancestor's elevation: parents at 2 and 4 give 6.
            while (parent instanceof View) {
                View parentView = (View) parent;
                cumulativeElevation += parentView.getElevation();
                parent = parentView.getParent();
            }
            // The setter is only called when the sum has changed, so an unchanged hierarchy leaves
            // the drawable alone.
            if (drawable.getParentAbsoluteElevation() != cumulativeElevation) {
                drawable.setParentAbsoluteElevation(cumulativeElevation);
            }
        }
    }

    /**
     * From Android 8.0 the framework tooltip is set directly; older releases go through
     * AppCompat's TooltipCompat.
     */
    public static void setTooltipText(View view, CharSequence tooltip) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            view.setTooltipText(tooltip);
            return;
        }
        TooltipCompat.setTooltipText(view, tooltip);
    }

    /**
     * Key 4 is read with a default of 0 here, and the automotive result is written to key 1 so
     * buildMessageSpan and the gravity check below can read it back.
     */
    public static void showToast(Context context, SparseArray msgArr) {
        int messageFlags = (Integer) msgArr.get(4, Integer.valueOf(0));
        boolean isAuto = XcUtils.isAutomotive(context);
        msgArr.put(1, isAuto);
        View toastContainer = null;
        View toastView;
        TextView messageView;
        // The custom toast layout is only inflated on automotive devices; any missing piece of it
        // ends the call without showing anything.
        if (isAuto) {
            LayoutInflater inflater = LayoutInflater.from(context);
            if (inflater == null) {
                return;
            }
            toastView = inflater.inflate(R.layout.toast_message, null);
            if (toastView == null) {
                return;
            }
            messageView = toastView.findViewById(R.id.toast_text);
            if (messageView == null) {
                return;
            }
        } else {
            toastView = null;
            messageView = null;
        }
        // from SDK 30 on the custom layout is never used
        boolean resetView;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // For a non-automotive device toastView stays null, so the custom layout still cannot
            // be picked when messageFlags is 2 or more.
            resetView = isAuto || messageFlags < 2;
        } else {
            // Below Android 11 the custom layout is kept exactly when the device is automotive.
            resetView = !isAuto;
        }
        if (resetView) {
            XcUtils.logDebug("ViewUtils", "reset view");
            messageView = null;
        } else {
            toastContainer = toastView;
        }
        // Both offsets apply only when the toast is given bottom-end gravity below.
        int offsetX = (int) context.getResources().getDimension(R.dimen.toast_offset_x);
        int offsetY = (int) context.getResources().getDimension(R.dimen.toast_offset_y);
        // Passing true asks for white text, which only the custom layout keeps; buildMessageSpan
        // returns null for an unknown kind, and then no toast is shown.
        Spannable messageSpan = buildMessageSpan(context, msgArr, true);
        if (messageSpan != null) {
            // Optional trailing text from key 5 is added as a plain span after the built message.
            String trailing = (String) msgArr.get(5);
            if (trailing != null) {
                SpannableStringBuilder fullMessage = new SpannableStringBuilder();
                fullMessage.append(messageSpan);
                fullMessage.append(new SpannableString(trailing));
                messageSpan = fullMessage;
            }
            Toast finalToast;
            if (toastContainer == null || messageView == null) {
                // the standard toast layout gets the text without colour spans
                ForegroundColorSpan[] fgSpans = messageSpan.getSpans(0, messageSpan.length(), ForegroundColorSpan.class);
                int count = fgSpans.length;
                for (int i = 0; i < count; i++) {
                    messageSpan.removeSpan(fgSpans[i]);
                }
                finalToast = Toast.makeText(context, messageSpan, 2);
            } else {
                finalToast = new Toast(context);
                messageView.setText(messageSpan);
                // One line is allowed per 20 characters, with at least one: a 45-character message
                // gets 2 lines and a 15-character one gets 1.
                int computedLines = messageSpan.length() / 20;
                if (computedLines < 1) {
                    computedLines = 1;
                }
                messageView.setLines(computedLines);
                messageView.setMaxLines(computedLines);
                finalToast.setView(toastContainer);
                finalToast.setDuration(2);
            }
            // Key 1 holds the automotive flag stored at the top of this method, so automotive
            // toasts are placed at the bottom end with the dimension offsets.
            if ((Boolean) msgArr.get(1, Boolean.FALSE)) {
                finalToast.setGravity(Gravity.BOTTOM | Gravity.END, offsetX, offsetY);
            }
            finalToast.show();
        }
    }

    /**
     * Kotlin's step applied to an existing progression: the step must be positive and its sign is
     * taken from the progression's direction.
     */
    public static IntProgression stepProgression(IntProgression range, int step) {
        Intrinsics.checkNotNullParameter(range, "<this>");
        boolean isPositiveStep = step > 0;
        if (!isPositiveStep) {
            StringBuilder message = new StringBuilder();
            message.append("Step must be positive, was: ");
            message.append(step);
            message.append('.');
            throw new IllegalArgumentException(message.toString());
        }
        int startVal = range.getFirst();
        int endVal = range.getLast();
        int sign = range.getStep();
        // Example: 10 downTo 1 has step -1, so a step of 3 becomes -3 and fromClosedRange(10, 1,
        // -3) yields 10, 7, 4, 1.
        if (sign <= 0) {
            step = -step;
        }
        return IntProgression.Companion.fromClosedRange(startVal, endVal, step);
    }

    /**
     * Resolves one attribute against the platform Animation_Activity style, returning -1 when that
     * style does not set it.
     */
    public static int getResourceIdFromAttr(Context context, int attrRes) {
        TypedArray styledAttrs = context.obtainStyledAttributes(android.R.style.Animation_Activity, new int[]{attrRes});
        int resolvedId = styledAttrs.getResourceId(0, -1);
        // The TypedArray is recycled before returning, so the id is read into a local first.
        styledAttrs.recycle();
        return resolvedId;
    }

    /**
     * Matching is exact and case-sensitive because compareTo must return 0; any other mode string
     * gets the default text.
     */
    public static String getModeDescription(Context context, BitrateMode bitrateMode) {
        int resId;
        boolean isAdaptive = bitrateMode.mode.compareTo("adaptive") == 0;
        if (isAdaptive) {
            resId = R.string.bitrate_adaptive_description;
            return context.getString(resId);
        }
        boolean isConstant = bitrateMode.mode.compareTo("constant") == 0;
        if (isConstant) {
            resId = R.string.bitrate_constant_description;
            return context.getString(resId);
        }
        resId = R.string.bitrate_default;
        return context.getString(resId);
    }

    /**
     * A value of exactly "0" gets its own string; anything else is shown as prefix, value and
     * suffix joined by spaces, for example "<prefix> 120 <suffix>".
     */
    public static String describeRate(Context context, LatencyOption latency) {
        String value = latency.value;
        boolean isZero = value.compareTo("0") == 0;
        if (isZero) {
            return context.getString(R.string.latency_zero);
        }
        String prefix = context.getString(R.string.latency_prefix);
        String milliseconds = latency.value;
        String suffix = context.getString(R.string.latency_suffix);
        StringBuilder deltaBuilder = new StringBuilder();
        deltaBuilder.append(prefix);
        deltaBuilder.append(" ");
        deltaBuilder.append(milliseconds);
        deltaBuilder.append(" ");
        deltaBuilder.append(suffix);
        return deltaBuilder.toString();
    }

    /**
     * Builds a label like 1920x1080@29 followed by the fps unit string.
     */
    public static String describeResolution(Context context, XCVideoResolution resolution) {
        XCFraction rate = resolution.rate;
        double numerator = rate.numerator;
        int denominator = rate.denominator;
        double fps = numerator;
        // A denominator of 0 would divide by zero, so the numerator alone is used as the rate.
        if (denominator != 0) {
            fps = numerator / denominator;
        }
        // The rate is truncated, not rounded: 30000/1001 is about 29.97 and prints as 29.
        int fpsInt = (int) fps;
        String fpsLabel = context.getString(R.string.fps_unit);
        StringBuilder resBuilder = new StringBuilder();
        resBuilder.append(resolution.size.width);
        resBuilder.append("x");
        resBuilder.append(resolution.size.height);
        resBuilder.append("@");
        resBuilder.append(fpsInt);
        resBuilder.append(" ");
        resBuilder.append(fpsLabel);
        return resBuilder.toString();
    }

    /**
     * Short counterpart of getModeDescription with the same exact matching; the fallback is the
     * same default string.
     */
    public static String getModeLabel(Context context, BitrateMode bitrateMode) {
        String modeName = bitrateMode.mode;
        boolean isAdaptive = modeName.compareTo("adaptive") == 0;
        if (isAdaptive) {
            return context.getString(R.string.bitrate_adaptive);
        }
        boolean isConstant = modeName.compareTo("constant") == 0;
        if (isConstant) {
            return context.getString(R.string.bitrate_constant);
        }
        return context.getString(R.string.bitrate_default);
    }

    /**
     * Kotlin's until: rangeUntil(0, 5) gives 0..4.
     */
    public static IntRange rangeUntil(int start, int exclusiveEnd) {
        // With an end of Integer.MIN_VALUE, subtracting one would wrap to Integer.MAX_VALUE, so an
        // empty range is returned instead.
        if (exclusiveEnd <= Integer.MIN_VALUE) {
            return IntRange.Companion.getEMPTY();
        }
        return new IntRange(start, exclusiveEnd - 1);
    }

    /**
     * A positive radius gives a rounded outline that also clips the content; zero or less uses the
     * view's bounds without turning clipping on.
     */
    public static Object[] setupOutline(View view, float zValue, float elevation, int radius) {
        if (radius > 0) {
            // leanback's rounded outline helper is not public: the same rounded clip is set here
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View v, Outline outline) {
                    // The radius is captured by the provider, and the size is read from the view
                    // each time the outline is requested, so it follows later resizes.
                    outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
                }
            });
            view.setClipToOutline(true);
        } else {
            view.setOutlineProvider(ViewOutlineProvider.BOUNDS);
        }
        // Holds the view and the boxed z and elevation values; only z is applied to the view here,
        // while elevation is only recorded in the array.
        Object[] outlineState = {view, zValue, elevation};
        view.setZ(zValue);
        return outlineState;
    }

    /**
     * Same order as Kotlin's appendElement: a formatter takes precedence, then CharSequence or
     * null as is, then a single Character, and anything else through toString.
     */
    public static void appendValue(StringBuilder builder, Object value, Function1 formatter) throws IOException {
        Appendable out;
        if (formatter != null) {
            CharSequence formatted = (CharSequence) formatter.invoke(value);
            out = builder;
            out.append(formatted);
        } else {
            boolean isNullOrCharSequence = value == null || value instanceof CharSequence;
            if (isNullOrCharSequence) {
                out = builder;
                // A null value goes through StringBuilder.append(CharSequence), which writes the
                // four characters "null".
                out.append((CharSequence) value);
            } else if (value instanceof Character) {
                char ch = ((Character) value).charValue();
                out = builder;
                out.append(ch);
            } else {
                String text = value.toString();
                out = builder;
                out.append(text);
            }
        }
    }

    /**
     * Trace.beginSection throws for names longer than 127 characters, so longer names are cut to
     * their first 127. Each call must be matched by Trace.endSection on the same thread.
     */
    public static void beginTrace(String sectionName) {
        int maxLength = 127;

        if (sectionName.length() > maxLength) {
            Trace.beginSection(sectionName.substring(0, maxLength));
        } else {
            Trace.beginSection(sectionName);
        }
    }

    /**
     * Kotlin-style extension over Okio.buffer, with the same null check on the receiver.
     */
    public static final BufferedSource bufferSource(Source source) {
        Intrinsics.checkNotNullParameter(source, "<this>");
        return Okio.buffer(source);
    }

    /**
     * Every key a case reads must be present with the right type, since the values are cast and
     * unboxed directly; only key 10 in case 22 is checked for null.
     */
    public static SpannableString buildMessageSpan(Context context, SparseArray msgArr, boolean strong) {
        switch ((Integer) msgArr.get(32)) {
            // Case 0 states that mirroring started, names the device in bold, then an optional
            // bold identifier, then a prompt picked from the state code in key 4.
            case 0: {
                ArrayList parts = new ArrayList();
                String deviceName = (String) msgArr.get(0);
                String identifier = (String) msgArr.get(6);
                int authTokenState = (Integer) msgArr.get(4);
                boolean pairingSucceeded = (Boolean) msgArr.get(3);
                boolean isAutomotive = (Boolean) msgArr.get(1);
                parts.add(context.getString(R.string.mirroring_started));
                parts.add(" ");
                parts.add("BOLD");
                parts.add(deviceName);
                parts.add(" ");
                parts.add(context.getString(R.string.mirroring_started_suffix));
                parts.add(". ");
                // An empty identifier leaves out the whole identifier sentence, including its bold
                // marker.
                if (identifier.compareTo("") != 0) {
                    parts.add(context.getString(R.string.identifier_label));
                    parts.add(": ");
                    parts.add("BOLD");
                    parts.add(identifier);
                    parts.add(". ");
                }
                // Each prompt is added only while pairing has not succeeded: 0 asks to allow, 1
                // asks to check, 2 shows a waiting text ending in "... " and 3 says pairing is
                // required. Codes 0 and 1 have separate automotive and non-automotive texts, and
                // any other code adds nothing.
                if (authTokenState != 0) {
                    if (authTokenState != 1) {
                        if (authTokenState != 2) {
                            if (authTokenState == 3 && !pairingSucceeded) {
                                parts.add(context.getString(R.string.pairing_required));
                                parts.add(". ");
                            }
                        } else if (!pairingSucceeded) {
                            parts.add(context.getString(R.string.pairing_waiting));
                            parts.add("... ");
                        }
                    } else if (!pairingSucceeded) {
                        if (isAutomotive) {
                            parts.add(context.getString(R.string.pairing_check_auto));
                        } else {
                            parts.add(context.getString(R.string.pairing_check_other));
                        }
                        parts.add(". ");
                    }
                } else if (!pairingSucceeded) {
                    if (isAutomotive) {
                        parts.add(context.getString(R.string.pairing_allow_auto));
                    } else {
                        parts.add(context.getString(R.string.pairing_allow_other));
                    }
                    parts.add(". ");
                }
                // The "BOLD" markers in the list are consumed by buildBoldSpan and never appear in
                // the text.
                return buildBoldSpan(parts, strong);
            }
            // Case 1 has the same device and identifier layout as case 0 but with the viewing
            // texts and no pairing prompt.
            case 1: {
                ArrayList parts = new ArrayList();
                String deviceName = (String) msgArr.get(0);
                String identifier = (String) msgArr.get(6);
                parts.add(context.getString(R.string.viewing_started));
                parts.add(" ");
                parts.add("BOLD");
                parts.add(deviceName);
                parts.add(" ");
                parts.add(context.getString(R.string.viewing_started_suffix));
                parts.add(". ");
                if (identifier.compareTo("") != 0) {
                    parts.add(context.getString(R.string.identifier_label));
                    parts.add(": ");
                    parts.add("BOLD");
                    parts.add(identifier);
                    parts.add(". ");
                }
                return buildBoldSpan(parts, strong);
            }
            // Case 2 uses the same layout for a connection that ended.
            case 2: {
                ArrayList parts = new ArrayList();
                String deviceName = (String) msgArr.get(0);
                String identifier = (String) msgArr.get(6);
                parts.add(context.getString(R.string.connection_ended));
                parts.add(" ");
                parts.add("BOLD");
                parts.add(deviceName);
                parts.add(" ");
                parts.add(context.getString(R.string.connection_ended_suffix));
                parts.add(". ");
                if (identifier.compareTo("") != 0) {
                    parts.add(context.getString(R.string.identifier_label));
                    parts.add(": ");
                    parts.add("BOLD");
                    parts.add(identifier);
                    parts.add(". ");
                }
                return buildBoldSpan(parts, strong);
            }
            // The cases from here on return plain text with no bold spans and no white colour,
            // whatever the strong argument is.
            case 3:
                return new SpannableString(context.getString(R.string.connection_refused) + ". " + context.getString(R.string.connection_declined) + ". ");
            case 4: {
                // Key 8 must hold an address, which is shown through its toString.
                XCAddress address = (XCAddress) msgArr.get(8);
                return new SpannableString(context.getString(R.string.connect_failed_address) + ": " + address.toString() + ". ");
            }
            case 5:
                return new SpannableString(context.getString(R.string.no_wifi) + ". " + context.getString(R.string.connect_local_network) + ". ");
            case 6:
                // Each of these cases passes one string id, an empty builder and the ". "
                // separator to Helpers.appendString.
                return new SpannableString(Helpers.appendString(context, R.string.capture_denied, new StringBuilder(), ". "));
            case 7: {
                // Key 7 supplies text placed before the not-supported message and ends with its
                // own ". ".
                String leadingText = (String) msgArr.get(7);
                return new SpannableString(Helpers.appendString(context, R.string.not_supported, new StringBuilder(leadingText).append(". "), ". "));
            }
            case 8:
                return new SpannableString(Helpers.appendString(context, R.string.permission_denied, new StringBuilder(), ". "));
            case 9:
                return new SpannableString(Helpers.appendString(context, R.string.connection_timeout, new StringBuilder(), ". "));
            case 10:
                return new SpannableString(Helpers.appendString(context, R.string.stream_ended, new StringBuilder(), ". "));
            case 11:
                return new SpannableString(Helpers.appendString(context, R.string.device_left, new StringBuilder(), ". "));
            case 12:
                return new SpannableString(Helpers.appendString(context, R.string.stream_start_failed, new StringBuilder(), ". "));
            case 13:
                return new SpannableString(Helpers.appendString(context, R.string.stream_stopped, new StringBuilder(), ". "));
            // Kinds 14, 15 and 16 all show the same unavailable-session text.
            case 14:
            case 15:
            case 16:
                return new SpannableString(Helpers.appendString(context, R.string.session_unavailable, new StringBuilder(), ". "));
            case 17:
                return new SpannableString(Helpers.appendString(context, R.string.service_failed, new StringBuilder(), ". "));
            case 18:
                return new SpannableString(Helpers.appendString(context, R.string.capture_failed, new StringBuilder(), ". "));
            case 19:
                return new SpannableString(Helpers.appendString(context, R.string.connection_lost, new StringBuilder(), ". "));
            case 20:
                return new SpannableString(Helpers.appendString(context, R.string.audio_failed, new StringBuilder(), ". "));
            case 21: {
                // Key 9 holds the rejected input, which is quoted between the invalid-value and
                // try-again texts.
                String enteredValue = (String) msgArr.get(9);
                return new SpannableString(context.getString(R.string.invalid_value) + ": " + enteredValue + ". "
                        + context.getString(R.string.try_again) + ". ");
            }
            case 22: {
                // A custom text in key 10 replaces the generic invalid-value message entirely.
                String customValue = (String) msgArr.get(10);
                if (customValue != null) {
                    return new SpannableString(customValue);
                }
                return new SpannableString(Helpers.appendString(context, R.string.invalid_value, new StringBuilder(), ". "));
            }
            // Unknown kinds give null, which showToast treats as nothing to show.
            default:
                return null;
        }
    }

    /**
     * Integer form of clampFloat with the same order of checks; adjustTypefaceWeight uses it with
     * the range 1 to 1000.
     */
    public static int clampInt(int value, int min, int max) {
        if (value < min) {
            return min;
        }
        return value > max ? max : value;
    }

    /**
     * Follows emoji2's default config lookup: find an emoji font provider installed as a system
     * app and build a font request from its signing certificates. Returns null when no such
     * provider exists or its package cannot be read.
     */
    public static FontRequestEmojiCompatConfig createEmojiConfig(Context context) {
        DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper emojiFactory;
        // From Android 9 the API 28 helper is used to read the provider package's signing
        // certificates.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            emojiFactory = new DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper_API28();
        } else {
            emojiFactory = new DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper();
        }
        PackageManager packageManager = context.getPackageManager();
        Preconditions.checkNotNull(packageManager, "Package manager required to locate emoji font provider");
        Iterator<ResolveInfo> providerIter = packageManager.queryIntentContentProviders(new Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0).iterator();
        ProviderInfo selectedProvider = null;
        // the first provider that belongs to a system app is used
        while (providerIter.hasNext()) {
            ProviderInfo providerInfo = providerIter.next().providerInfo;
            if (providerInfo == null) {
                continue;
            }
            ApplicationInfo applicationInfo = providerInfo.applicationInfo;
            // Only providers whose application carries FLAG_SYSTEM are accepted, so providers from
            // ordinary installed apps are ignored.
            if (applicationInfo != null && (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                selectedProvider = providerInfo;
                break;
            }
        }
        FontRequest providerRequest;
        if (selectedProvider != null) {
            try {
                String authority = selectedProvider.authority;
                String packageName = selectedProvider.packageName;
                Signature[] sigArray = emojiFactory.getSigningSignatures(packageManager, packageName);
                ArrayList sigBytes = new ArrayList();
                for (int sigIndex = 0; sigIndex < sigArray.length; sigIndex++) {
                    sigBytes.add(sigArray[sigIndex].toByteArray());
                }
                // FontRequest takes a list of certificate sets; all certificates of the provider
                // form the single set here.
                List sigList = Collections.singletonList(sigBytes);
                providerRequest = new FontRequest(authority, packageName, "emojicompat-emoji-font", sigList);
            } catch (PackageManager.NameNotFoundException e) {
                // A provider package that disappears between the query and the lookup is logged,
                // and the method returns null.
                Log.wtf("emoji2.text.DefaultEmojiConfig", e);
                providerRequest = null;
            }
        } else {
            providerRequest = null;
        }
        return providerRequest != null ? new FontRequestEmojiCompatConfig(context, providerRequest) : null;
    }

    /**
     * Prepares and builds the translation animator for a leanback slide transition. The view is
     * moved to its start position before anything else, so it is already in place when no
     * animation is needed.
     */
    public static ObjectAnimator createSlideAnimator(View view, TransitionValues values, int px, int py, float startX, float startY, float endX, float endY, TimeInterpolator interpolator, FadeAndShortSlide owner) {
        float translationX = view.getTranslationX();
        float translationY = view.getTranslationY();
        int[] tag = (int[]) values.view.getTag(androidx.leanback.R.id.transitionPosition);
        // When the transition view carries a stored position, the start is derived from it: a tag
        // of [100, 50] with px 80, py 40 and no current translation gives a start of (20, 10).
        if (tag != null) {
            startX = tag[0] - px + translationX;
            startY = tag[1] - py + translationY;
        }
        int offsetX = Math.round(startX - translationX) + px;
        int offsetY = Math.round(startY - translationY) + py;
        view.setTranslationX(startX);
        view.setTranslationY(startY);
        // With equal start and end there is nothing to animate; null is returned with the view
        // left at that position.
        if (startX == endX && startY == endY) {
            return null;
        }

        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(endX, endY);
        // A straight path drives TRANSLATION_X and TRANSLATION_Y together, so both axes move in
        // step along one line.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, View.TRANSLATION_Y, path);
        // leanback's position tracker (which stores offsetX/offsetY on pause) is not public, so
        // the animator goes without it.
        animator.setInterpolator(interpolator);
        return animator;
    }

    /**
     * Family 0 is rounded, 1 is cut, and any other value also falls back to rounded.
     */
    public static CornerTreatment createCornerTreatment(int cornerFamily) {
        CornerTreatment treatment;
        switch (cornerFamily) {
            case 0:
                treatment = new RoundedCornerTreatment();
                break;
            case 1:
                treatment = new CutCornerTreatment();
                break;
            default:
                treatment = new RoundedCornerTreatment();
                break;
        }
        return treatment;
    }

    /**
     * Emulates androidx.core's unhandled-key dispatch for releases before Android 9; from Android
     * 9 it returns false at once. It returns true when a view recorded for the key code is found,
     * whether or not a listener actually ran.
     */
    public static boolean dispatchUnhandledKey(View currentView, KeyEvent event) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            ArrayList listenerViews = UnhandledKeyTracker.listenerViews;
            int tagId = androidx.core.R.id.tag_unhandled_key_event_manager;
            // Each view keeps its own tracker under androidx.core's manager tag id, created on
            // first use.
            UnhandledKeyTracker dispatcher = (UnhandledKeyTracker) currentView.getTag(tagId);
            Reference listenerRef = null;
            if (dispatcher == null) {
                dispatcher = new UnhandledKeyTracker();
                dispatcher.trackedViews = null;
                dispatcher.capturedKeys = null;
                dispatcher.lastEvent = null;
                currentView.setTag(tagId, dispatcher);
            }
            Reference previousRef = dispatcher.lastEvent;
            // The weak reference to the last event lets the same KeyEvent passed in a second time
            // be skipped, and that repeat returns false.
            if (previousRef == null || previousRef.get() != event) {
                dispatcher.lastEvent = new WeakReference<>(event);
                if (dispatcher.capturedKeys == null) {
                    dispatcher.capturedKeys = new SparseArray<>();
                }
                SparseArray listeners = dispatcher.capturedKeys;
                // The captured entry for that key code is removed here, so it is consumed on
                // release and a second up event finds nothing.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    int storedIndex = listeners.indexOfKey(event.getKeyCode());
                    if (storedIndex >= 0) {
                        listenerRef = (WeakReference) listeners.valueAt(storedIndex);
                        listeners.removeAt(storedIndex);
                    }
                }
                if (listenerRef == null) {
                    // A non-up event, or an up event with no captured entry, looks the key code up
                    // without removing it.
                    listenerRef = (WeakReference) listeners.get(event.getKeyCode());
                }
                if (listenerRef != null) {
                    View taggedView = (View) listenerRef.get();
                    // A view that was collected or detached from its window gets no callback,
                    // though the event still counts as handled.
                    if (taggedView != null && taggedView.isAttachedToWindow()) {
                        ArrayList taggedListeners = (ArrayList) taggedView.getTag(androidx.core.R.id.tag_unhandled_key_listeners);
                        if (taggedListeners != null) {
                            // Only the most recently added listener on that view is called.
                            int index = taggedListeners.size() - 1;
                            if (index >= 0) {
                                ((ViewCompat.OnUnhandledKeyEventListenerCompat) taggedListeners.get(index)).onUnhandledKeyEvent(taggedView, event);
                            }
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The per-view record of androidx.core's unhandled-key manager, which is not public.
     */
    public static final class UnhandledKeyTracker {
        /**
         * A single list shared by all trackers, since it is static.
         */
        public static ArrayList listenerViews = new ArrayList();
        /**
         * Set to null when a tracker is created.
         */
        public WeakHashMap trackedViews;
        /**
         * Maps a key code to a weak reference to the view recorded for it; created on demand in
         * dispatchUnhandledKey.
         */
        public SparseArray capturedKeys;
        /**
         * Weak reference to the last event seen, used to skip repeat calls with the same event.
         */
        public Reference lastEvent;
    }

    /**
     * Reads the platform's emoji consistency set by reflection, so it compiles against SDKs
     * without the class. A missing class or method, any thrown error, a null result or an entry
     * that is not an int array all give an empty set.
     */
    public static Set getEmojiConsistencySet() {
        try {
            Class emojiConsistencyClass = Class.forName("android.text.EmojiConsistency");
            Method getEmojiSetMethod = emojiConsistencyClass.getMethod("getEmojiConsistencySet");
            Object emojiSet = getEmojiSetMethod.invoke(null);
            if (emojiSet == null) {
                return Collections.emptySet();
            }
            Set consistencySet = (Set) emojiSet;
            Iterator setIter = consistencySet.iterator();
            // every entry has to be a code point sequence
            while (setIter.hasNext()) {
                if (!(setIter.next() instanceof int[])) {
                    return Collections.emptySet();
                }
            }
            return consistencySet;
        } catch (Throwable ex) {
            return Collections.emptySet();
        }
    }

    public void onReset() {
    }

    public void onFlagChanged(boolean value) {
    }

    /**
     * Transition alpha is kept apart from the view's ordinary alpha; after the first
     * NoSuchMethodError the ordinary alpha is set for all later calls too.
     */
    public void setTransitionAlpha(View view, float alpha) {
        if (canUseTransitionAlpha) {
            try {
                view.setTransitionAlpha(alpha);
                return;
            } catch (NoSuchMethodError e) {
                canUseTransitionAlpha = false;
            }
        }
        view.setAlpha(alpha);
    }

    /**
     * Changes only the visibility bits inside View's private flags by reflection, without going
     * through setVisibility.
     */
    public void setTransitionVisibility(View view, int visibility) {
        if (!viewFlagsFetched) {
            try {
                viewFlagsField = View.class.getDeclaredField("mViewFlags");
                viewFlagsField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                Log.i("ViewUtilsApi19", "fetchViewFlagsField: ");
            }
            // Marked as done even after a failed lookup, so a missing field is not searched for
            // again and the method then does nothing.
            viewFlagsFetched = true;
        }
        Field flagsField = viewFlagsField;
        if (flagsField != null) {
            try {
                int currentFlags = flagsField.getInt(view);
                // Operator precedence makes this visibility | (currentFlags & ~0xC): the two
                // visibility bits, which hold View.INVISIBLE (4) and View.GONE (8), are cleared
                // first. Example: flags 0x18 with visibility 4 give 0x10 | 4 = 0x14.
                viewFlagsField.setInt(view, visibility | currentFlags & ~0xc);
            } catch (IllegalAccessException e) {
                // the flags stay unchanged when the field cannot be written
            }
        }
    }

    public float getTranslationY(View view) {
        return view.getTranslationY();
    }

    public Property getTranslationYProperty() {
        return View.TRANSLATION_Y;
    }

    /**
     * Always false in this base class.
     */
    public boolean isEnabled() {
        return false;
    }

    /**
     * Both slide offsets ignore the transition, group and position and return the view's current
     * translation.
     */
    public float slideOffsetX(FadeAndShortSlide slide, ViewGroup group, View view, int[] position) {
        return view.getTranslationX();
    }

    public float slideOffsetY(FadeAndShortSlide slide, ViewGroup group, View view, int[] position) {
        return view.getTranslationY();
    }

    /**
     * Getter paired with setTransitionAlpha and sharing its fallback flag.
     */
    public float getTransitionAlpha(View view) {
        if (canUseTransitionAlpha) {
            try {
                return view.getTransitionAlpha();
            } catch (NoSuchMethodError e) {
                canUseTransitionAlpha = false;
            }
        }
        return view.getAlpha();
    }

    /**
     * Android 10 and later use the public Trace.isEnabled; older releases call the hidden
     * isTagEnabled with the app tag, through a cached reflective lookup.
     */
    public static boolean isTraceEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return Trace.isEnabled();
        }
        try {
            if (isTagEnabledMethod == null) {
                traceTagApp = Trace.class.getField("TRACE_TAG_APP").getLong(null);
                isTagEnabledMethod = Trace.class.getMethod("isTagEnabled", long.class);
            }
            return (Boolean) isTagEnabledMethod.invoke(null, traceTagApp);
        } catch (Exception e) {
            // An exception thrown by isTagEnabled itself is passed on unchecked; failures of the
            // reflection itself are logged and read as tracing off.
            if (e instanceof InvocationTargetException) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new RuntimeException(cause);
            }
            Log.v("Trace", "Unable to call isTagEnabled via reflection", e);
            return false;
        }
    }

    /**
     * A font scale of 1.3 or more counts as large: 1.3 gives true and 1.15 gives false.
     */
    public static boolean isFontScaleLarge(Context context) {
        float fontScale = context.getResources().getConfiguration().fontScale;
        return fontScale >= 1.3F;
    }

    public abstract void setEnabledState(boolean enabled);

    public abstract void onAttach();

    public abstract void onDetach();

    /**
     * Subclasses return the entries of the list that match the query.
     */
    public abstract List applyFilter(List list, String query);

    // a "BOLD" entry is left out of the text and makes the following entry bold
    public static SpannableString buildBoldSpan(ArrayList parts, boolean addColor) {
        // The first pass joins every entry except the "BOLD" markers into the plain text through
        // Helpers.concat.
        int size = parts.size();
        String text = "";
        int loopIdx = 0;
        while (loopIdx < size) {
            String current = (String) parts.get(loopIdx);
            loopIdx++;
            if (current.compareTo("BOLD") != 0) {
                text = Helpers.concat(text, current);
            }
        }
        SpannableString spannableString = new SpannableString(text);
        // The optional white colour covers the whole text; showToast strips it again for the
        // standard toast layout.
        if (addColor) {
            spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        int partCount = parts.size();
        boolean applyStyle = false;
        int currentOffset = 0;
        int partIdx = 0;
        // The second pass walks the same entries and keeps the running offset in the joined text;
        // markers do not advance it. Example: ["Started", " ", "BOLD", "TV", " ", "now"] gives
        // "Started TV now" with "TV" bold over 8 to 10.
        while (partIdx < partCount) {
            String segment = (String) parts.get(partIdx);
            partIdx++;
            if (applyStyle) {
                // The bold span covers exactly one entry, the one right after the marker; a marker
                // at the end of the list bolds nothing.
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), currentOffset, segment.length() + currentOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                applyStyle = false;
            }
            if (segment.compareTo("BOLD") == 0) {
                applyStyle = true;
                continue;
            }
            currentOffset += segment.length();
        }
        return spannableString;
    }

    /**
     * A resource reference is loaded through AppCompatResources first; a missing or zero id, or a
     * null result, falls back to the TypedArray's own color state list.
     */
    public static ColorStateList getColorStateList(Context context, TypedArray typedArray, int index) {
        if (typedArray.hasValue(index)) {
            int resId = typedArray.getResourceId(index, 0);
            if (resId != 0) {
                ColorStateList csl = AppCompatResources.getColorStateList(context, resId);
                if (csl != null) {
                    return csl;
                }
            }
        }
        return typedArray.getColorStateList(index);
    }

    /**
     * Same lookup as getColorStateList, but the resource id is read from the TypedArray wrapped
     * inside the TintTypedArray, and the fallback uses the TintTypedArray's own getColorStateList.
     */
    public static ColorStateList getWrappedColorStateList(Context context, TintTypedArray withAttributes, int index) {
        TypedArray typedArray = withAttributes.getWrappedTypeArray();
        if (typedArray.hasValue(index)) {
            int resId = typedArray.getResourceId(index, 0);
            if (resId != 0) {
                ColorStateList csl = AppCompatResources.getColorStateList(context, resId);
                if (csl != null) {
                    return csl;
                }
            }
        }
        return withAttributes.getColorStateList(index);
    }

    /**
     * Drawable counterpart of getColorStateList: AppCompatResources for a resource id first, and
     * the TypedArray's own drawable otherwise.
     */
    public static Drawable getDrawableFromAttr(Context context, TypedArray typedArray, int index) {
        if (typedArray.hasValue(index)) {
            int resId = typedArray.getResourceId(index, 0);
            if (resId != 0) {
                Drawable drawable = AppCompatResources.getDrawable(context, resId);
                if (drawable != null) {
                    return drawable;
                }
            }
        }
        return typedArray.getDrawable(index);
    }
}
