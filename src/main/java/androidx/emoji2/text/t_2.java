package androidx.emoji2.text;

/**
 * The licence-key format check of the licence screen: five groups of four letters or digits
 * joined by '-' (xxxx-xxxx-xxxx-xxxx-xxxx). Only the form is checked; the licence server decides.
 */
public final class t_2 {
    public final String key;

    public t_2(String key) {
        this.key = key;
    }

    public final boolean d() {
        return key != null && key.matches("[A-Za-z0-9]{4}(-[A-Za-z0-9]{4}){4}");
    }
}
