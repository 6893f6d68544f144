package net.obvalia.tv;

// Shell so the TV menu compiles; issue 11 fills this screen.
public class SettingsTVActivity extends app.tv.ui.BaseActivity {
}
