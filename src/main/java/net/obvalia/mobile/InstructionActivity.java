package net.obvalia.mobile;

// Placeholder: issue 4 (phone front) fills this help screen.
public class InstructionActivity extends android.app.Activity {
}
