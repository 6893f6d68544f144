package net.dortevo.xctool;

/**
 * The screen capture intent step. ObvaliaApplication builds the intent inline
 * and only makes sure this singleton exists.
 */
public final class CaptureIntentHelper {
    public static volatile CaptureIntentHelper instance;

    public static CaptureIntentHelper getInstance() {
        if (instance == null) {
            synchronized (CaptureIntentHelper.class) {
                if (instance == null) {
                    instance = new CaptureIntentHelper();
                }
            }
        }
        return instance;
    }
}
