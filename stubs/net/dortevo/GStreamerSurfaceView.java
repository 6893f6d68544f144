// Stand-in for the toolkit's video view: the real one is a SurfaceView whose surface a native
// GStreamer sink renders into. Here it is a plain SurfaceView; the engine stand-in only keeps the
// Surface it is handed.
package net.dortevo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class GStreamerSurfaceView extends SurfaceView {
    public GStreamerSurfaceView(Context context) {
        super(context);
    }

    public GStreamerSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
