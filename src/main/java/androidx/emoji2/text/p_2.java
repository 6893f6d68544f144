package androidx.emoji2.text;

/** Holder of a kind and its owner; kind 24 is the application as the network scanner's listener. */
public final class p_2 {
    public final int a;
    public final Object b;

    public p_2(int kind, Object target) {
        this.a = kind;
        this.b = target;
    }
}
