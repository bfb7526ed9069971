/*
 * Switches between the light and dark themes when the toggle is pressed. It reads the serialsTheme
 * toggle, applies the light theme when the toggle is unchecked and stores that choice under
 * pref_theme_light. It then refreshes the activity and shows a message dialog.
 */
package unnamed;

import android.view.View;
import android.widget.ToggleButton;

import by.fenmerix.kinoid.R;
import by.fenmerix.kinoid.menu.MainActivity;

public final class ThemeToggleListener
    implements android.view.View.OnClickListener
{

    final MainActivity activity;

    public ThemeToggleListener(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    public final void onClick(View view)
    {
        boolean darkChecked = ((ToggleButton)activity.findViewById(R.id.serialsTheme)).isChecked();
        // AppState.nightMode takes whatever setLightTheme returns, not the toggle value itself.
        AppState.nightMode = MainActivity.setLightTheme(activity, !darkChecked);
        PrefStore.putBoolean("pref_theme_light", !darkChecked);
        MainActivity.refreshTheme(activity);
        DialogUtils.showMessage(activity, "Kinoid", "\u041E\u0444\u043E\u0440\u043C\u043B\u0435\u043D\u0438\u0435 \u0431\u0443\u0434\u0435\u0442 \u043E\u043A\u043E\u043D\u0447\u0430\u0442\u0435\u043B\u044C\u043D\u043E \u0438\u0437\u043C\u0435\u043D\u0435\u043D\u043E \u043F\u0440\u0438 \u0441\u043B\u0435\u0434\u0443\u044E\u0449\u0435\u043C \u0437\u0430\u043F\u0443\u0441\u043A\u0435 \u043F\u0440\u0438\u043B\u043E\u0436\u0435\u043D\u0438\u044F", false);
    }
}
