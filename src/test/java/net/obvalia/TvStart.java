/*
 * Runs a smoke test of the TV start path under Robolectric, on a landscape television
 * configuration with native graphics. It binds the streaming service by hand, resolves the
 * package's LEANBACK_LAUNCHER activity through the package manager and starts it the way a
 * launcher would. After the main looper drains, it lays the decor view out at 1920 by 1080, prints
 * each visible non-empty text depth first, and draws the same view into a bitmap saved as a PNG.
 * Nothing is asserted, so a failure shows only as an exception, for example when no launcher
 * activity resolves.
 */
package net.obvalia;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import net.dortevo.xctool.XCNetstreamService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a TV does (application first, then the LEANBACK_LAUNCHER activity), prints the
 * texts on screen and saves target/tv-start.png. Run: mvn -q test -Dtest=TvStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class TvStart {
    @Test
    public void start() throws Exception {
        // Robolectric binds no service by itself; Android would bind the engine's service.
        XCNetstreamService service = Robolectric.buildService(XCNetstreamService.class).create().get();
        // Registering the service's binder for this component makes the app's bindService calls
        // for it connect to this in-process instance.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(RuntimeEnvironment.getApplication(), XCNetstreamService.class), service.onBind(null));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match; if no activity declares the leanback launcher category,
        // the list is empty and the test throws here.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // Setting the resolved class explicitly gives the activity the same launch intent a
        // launcher would send; setup drives it through create, start and resume before it is made
        // visible.
        Activity activity = Robolectric.buildActivity(cls, launch.setClassName(info.activityInfo.packageName, info.activityInfo.name)).setup().visible().get();
        // Runs main-thread work posted during startup, such as service connection callbacks,
        // before the layout is read.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // Exact measure specs force a 1920x1080 layout regardless of the window size the
        // qualifiers give, so the printed texts and the PNG both reflect a full HD screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1920, 1080);
        System.out.println(activity.getClass().getName());
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/tv-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view) {
        // isShown also checks every ancestor's visibility, so text inside hidden containers is
        // left out of the dump.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        // Recursion through ViewGroup children walks the whole tree in depth-first order, so the
        // printed texts follow drawing order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
