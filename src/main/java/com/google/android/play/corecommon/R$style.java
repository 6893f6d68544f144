/*
 * Holds a generated style resource id for the Play Core transparent theme.
 */
package com.google.android.play.corecommon;

public final class R$style {

    private R$style() {
    }
    public static final int Theme_PlayCore_Transparent = 2131886992;

}
