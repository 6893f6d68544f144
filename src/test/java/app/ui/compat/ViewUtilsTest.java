/*
 * Checks two text helpers of ViewUtils under a plain Application. showToast picks its message from
 * the type stored in a SparseArray, and describeRate gives a latency of zero its own label while
 * other values get a prefix, the number and a suffix.
 */
package app.ui.compat;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.SparseArray;

import net.dortevo.xctool.LatencyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import net.obvalia.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewUtilsTest {
    @Test
    public void showToastShowsTheMessageOfItsType() {
        Application app = RuntimeEnvironment.getApplication();
        SparseArray args = new SparseArray();
        // type 14: the "invalid intent" message VideoTVActivity shows
        args.put(32, 14);
        ViewUtils.showToast(app, args);
        // The expected toast text is the message followed by a period and a space.
        assertEquals(app.getString(R.string.session_unavailable) + ". ", ShadowToast.getTextOfLatestToast().toString());
    }

    @Test
    public void describeRateLabelsZeroApartFromBufferedValues() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.latency_zero), ViewUtils.describeRate(app, new LatencyOption("0")));
        // For 500 the label is built as prefix, space, 500, space, suffix.
        assertEquals(app.getString(R.string.latency_prefix) + " 500 " + app.getString(R.string.latency_suffix),
                ViewUtils.describeRate(app, new LatencyOption("500")));
    }
}
