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
        assertEquals(app.getString(2131820663) + ". ", ShadowToast.getTextOfLatestToast().toString());
    }

    @Test
    public void describeRateLabelsZeroApartFromBufferedValues() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(2131821216), ViewUtils.describeRate(app, new LatencyOption("0")));
        assertEquals(app.getString(2131821021) + " 500 " + app.getString(2131821138),
                ViewUtils.describeRate(app, new LatencyOption("500")));
    }
}
