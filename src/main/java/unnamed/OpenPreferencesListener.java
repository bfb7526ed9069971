/*
 * Starts PreferencesActivity with the application context when clicked.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.R;
import by.fenmerix.kinoid.menu.MainActivity;
import by.fenmerix.kinoid.menu.fragment.navigation.PreferencesActivity;

public final class OpenPreferencesListener
    implements android.view.View.OnClickListener
{

    final MainActivity activity;

    public OpenPreferencesListener(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    public final void onClick(View view)
    {
        Intent intent = new Intent(activity.getApplicationContext(), PreferencesActivity.class);
        activity.startActivity(intent);
        // The custom slide animation replaces the default one only if isActivated returns true and
        // AppState.notificationsEnabled is set. It has to follow startActivity to take effect.
        if(KinoidApplication.isActivated() && AppState.notificationsEnabled)
            activity.overridePendingTransition(R.anim.slide_in_right_entry, R.anim.slide_out_left_exit);
    }
}
