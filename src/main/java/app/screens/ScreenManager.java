package app.screens;

/** The main menu's shared state, dropped when the application releases. */
public final class ScreenManager {
    public static volatile ScreenManager instance;

    public static synchronized ScreenManager getInstance() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    public static synchronized void release() {
        instance = null;
    }
}
