/*
 * Holds a single object in wrapped, and each interface method casts that object to the type it
 * needs. The constructors choose what to hold: an object passed in, nothing, or a collection
 * chosen by an int. Each method therefore works only on a holder built with the matching object,
 * and on any other holder the cast throws ClassCastException. Methods share no state apart from
 * that field.
 */
package app.tv.ui;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.behavior.SwipeDismissBehavior;

import h0.i1_2;
import h0.k0_2;
import h0.m1_2;

import app.util.XcUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Adapts a single wrapped object to several callback interfaces; the meaning of
 * {@link #wrapped} depends on which of them is used.
 */
public final class WrappedHolder implements dialogs.DialogListener, n3.i_2, g3.c_2, i0.o_2, s3.j_2, h0.m_2, v1.c_2 {

    /**
     * Every method below reads this field and casts it. Nothing here checks its type.
     */
    public Object wrapped;

    /**
     * If the behavior allows dismissing the view, the view is shifted by its full width, made
     * fully transparent, and reported to the listener, and true is returned. For example,
     * direction 0 in an RTL layout gives an offset of -width, while direction 0 in LTR gives
     * +width.
     */
    @Override
    public final boolean a(View view) {
        if (((SwipeDismissBehavior) this.wrapped).canSwipeDismissView(view)) {
            boolean isRtl = view.getLayoutDirection() == 1;
            SwipeDismissBehavior swipeDismissBehavior = (SwipeDismissBehavior) this.wrapped;
            int direction = swipeDismissBehavior.swipeDirection;
            int width = ((direction == 0 && isRtl) || (direction == 1 && !isRtl)) ? -view.getWidth() : view.getWidth();
            Field field = k0_2.a;
            view.offsetLeftAndRight(width);
            view.setAlpha(0.0f);
            if (swipeDismissBehavior.listener != null) {
                swipeDismissBehavior.listener.onDismiss(view);
            }
            return true;
        }
        return false;
    }

    /**
     * Needs wrapped to be a MainFragment that is still attached, because its activity is passed
     * along with a fixed address string.
     */
    @Override
    public final void onDialogButtonPress(androidx.leanback.widget.a0 dialog) {
        android.support.v4.media.session.a_2.d0(((MainFragment) this.wrapped).activity, "https://vendor.example/downloads");
    }

    /**
     * Loops until k.q on the wrapped object becomes true. Each pass takes an attempt from b(). If
     * the attempt's e() is false and g() or b() yields a next attempt, that attempt is pushed onto
     * the front of p and the loop repeats. Otherwise c() of the attempt is returned.
     */
    @Override
    public final s3.r_2 b() {
        try {
            IOException iOException = null;
            while (!((s3.t_2) this.wrapped).k.q) {
                try {
                    s3.w attempt = ((s3.t_2) this.wrapped).b();
                    if (!attempt.e()) {
                        s3.v_2 outcome = attempt.g();
                        // When g() yields neither a next attempt nor an error, b() of the attempt
                        // is used instead.
                        if (outcome.b == null && outcome.c == null) {
                            outcome = attempt.b();
                        }
                        s3.w next = outcome.b;
                        Throwable error = outcome.c;
                        if (error != null) {
                            // If this error is an IOException, the catch below catches it and
                            // collects it like any other.
                            throw error;
                        }
                        if (next != null) {
                            ((s3.t_2) this.wrapped).p.addFirst(next);
                            continue;
                        }
                    }
                    return attempt.c();
                } catch (IOException e) {
                    // The first IOException is kept and later ones are added to it as suppressed,
                    // so the exception finally thrown carries every failure.
                    if (iOException == null) {
                        iOException = e;
                    } else {
                        XcUtils.addSuppressedSafe(iOException, e);
                    }
                    // a(null) decides whether another pass is made. When it returns false, the
                    // collected exception is thrown.
                    if (!((s3.t_2) this.wrapped).a(null)) {
                        throw iOException;
                    }
                }
            }
            // Reached only when the k.q check ends the loop.
            throw new IOException("Canceled");
        } catch (Throwable thrown) {
            // Every throwable, checked or not, is rethrown unchanged through sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final Iterator iterator() {
        return ((Iterable) this.wrapped).iterator();
    }

    @Override
    public final s3.t_2 d() {
        return (s3.t_2) this.wrapped;
    }

    /**
     * Needs wrapped to be a CoordinatorLayout. The insets are returned as they came, without being
     * consumed.
     */
    @Override
    public final m1_2 e(View view, m1_2 insets) {
        i1_2 impl = insets.a;
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) this.wrapped;
        // The stored insets and flags are updated, and a layout requested, only when the incoming
        // insets differ from those stored in n.
        if (!Objects.equals(coordinatorLayout.n, insets)) {
            coordinatorLayout.n = insets;
            boolean hasTopInset = insets.a() > 0;
            coordinatorLayout.o = hasTopInset;
            // The layout is set to skip drawing only when the flag is false and it has no
            // background.
            coordinatorLayout.setWillNotDraw(!hasTopInset && coordinatorLayout.getBackground() == null);
            if (!impl.n()) {
                int childCount = coordinatorLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt = coordinatorLayout.getChildAt(i);
                    Field field = k0_2.a;
                    if (childAt.getFitsSystemWindows() && ((u.c_2) childAt.getLayoutParams()).a != null && impl.n()) {
                        break;
                    }
                }
            }
            coordinatorLayout.requestLayout();
        }
        return insets;
    }

    /**
     * The wrapped list is copied into a String array, so any element that is not a String makes
     * toArray throw ArrayStoreException.
     */
    public o3.n_2 toHeaders() {
        return new o3.n_2((String[]) ((ArrayList) this.wrapped).toArray(new String[0]));
    }

    /**
     * Synchronized on this holder, so removals made through the same holder run one at a time.
     * Needs wrapped to be the LinkedHashSet from mode 11.
     */
    public synchronized void removeRoute(o3.y_2 route) {
        b3.d.e(route, "route");
        ((LinkedHashSet) this.wrapped).remove(route);
    }

    /** Removes every name/value pair whose name matches, ignoring case. */
    public void removeByName(String str) {
        ArrayList arrayList = (ArrayList) this.wrapped;
        // Names sit at even indexes with their values right after. Removing twice at i drops a
        // pair, and i -= 2 makes the loop recheck the same index. For example, removing "a" from
        // [A,1,B,2,a,3] leaves [B,2,a,3] and then [B,2].
        for (int i = 0; i < arrayList.size(); i += 2) {
            if (str.equalsIgnoreCase((String) arrayList.get(i))) {
                arrayList.remove(i);
                arrayList.remove(i);
                i -= 2;
            }
        }
    }

    /**
     * Mode 2 holds an s3.s_2 built with r3.d.l, mode 4 an ArrayList with capacity 20, and mode 11
     * a LinkedHashSet. Every other value holds a LinkedHashMap.
     */
    public WrappedHolder(int i) {
        if (i == 2) {
            b3.d.e(TimeUnit.MINUTES, "timeUnit");
            r3.d taskRunner = r3.d.l;
            b3.d.e(taskRunner, "taskRunner");
            this.wrapped = new s3.s_2(taskRunner);
        } else if (i != 4) {
            if (i != 11) {
                // The third argument true makes the map iterate in access order, from least to
                // most recently used.
                this.wrapped = new LinkedHashMap(0, 0.75f, true);
            } else {
                this.wrapped = new LinkedHashSet();
            }
        } else {
            this.wrapped = new ArrayList(20);
        }
    }

    public WrappedHolder(Object obj) {
        this.wrapped = obj;
    }

    /**
     * Leaves wrapped null, so it must be assigned before any method here is called.
     */
    public WrappedHolder() {
    }

    /** Rethrows any throwable without declaring it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
