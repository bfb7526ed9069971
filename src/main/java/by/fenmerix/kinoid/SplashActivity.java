package by.fenmerix.kinoid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import by.fenmerix.kinoid.menu.MainActivity;

/**
 * Restart target after a database download: opens the main screen.
 */
public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
