/*
 * Starts FrontActivity as on a device, with XCNetstreamService's binder registered before the
 * launch. It prints the visible texts of the window and renders the window into a PNG the size of
 * the display. print walks the view tree depth first from the decor view. Drawing waits until the
 * main looper is idled, so work posted during start has run.
 */
package net.obvalia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import net.dortevo.xctool.XCNetstreamService;
import net.obvalia.mobile.FrontActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone start command (README "Start"), not part of `mvn test`: Robolectric creates the
 * application from the manifest, then the launcher activity starts; the texts on screen are
 * printed and the window is saved as target/phone-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneStart {
    @Test
    public void start() throws Exception {
        // The netstream service binds as on a device.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, XCNetstreamService.class),
                Robolectric.buildService(XCNetstreamService.class).create().get().onBind(null));
        // visible() attaches the window, so the views are measured and laid out before they are
        // drawn.
        FrontActivity activity = Robolectric.buildActivity(FrontActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        DisplayMetrics size = activity.getResources().getDisplayMetrics();
        System.out.println("Screen " + activity.getClass().getName() + ":");
        print(root);
        // The bitmap takes its size from the display metrics so the picture covers the whole
        // screen; ARGB_8888 keeps transparency.
        Bitmap bitmap = Bitmap.createBitmap(size.widthPixels, size.heightPixels, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/phone-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    /**
     * A view that is not VISIBLE is skipped together with all its children, and empty texts are
     * not printed.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
