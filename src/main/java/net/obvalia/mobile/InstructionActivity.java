package net.obvalia.mobile;

import android.os.Bundle;

import app.screens.BaseActivity;

/** How to connect two devices: a text screen. */
public class InstructionActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setTitle(R.string.instructions_title);
        setContentView(R.layout.activity_instruction);
    }
}
