package net.obvalia.mobile;

// Placeholder: the front-screen issues fill this activity.
public class FrontActivity extends androidx.appcompat.app.AppCompatActivity {
}
