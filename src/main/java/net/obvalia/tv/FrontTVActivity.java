package net.obvalia.tv;

// Placeholder: the front-screen issues fill this activity.
public class FrontTVActivity extends androidx.fragment.app.FragmentActivity {
}
