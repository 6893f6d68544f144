package app.screens;

/** A built dialog, held as Object as its callers cast it (to Dialog or AlertDialog). */
public final class DialogHolder {
    public Object dialog;
}
