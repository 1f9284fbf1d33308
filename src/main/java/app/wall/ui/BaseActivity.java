package app.wall.ui;

import androidx.appcompat.app.AppCompatActivity;

/** The app's screens: AppCompat activities with an action bar. */
public class BaseActivity extends AppCompatActivity {
}
