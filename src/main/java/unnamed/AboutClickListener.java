/*
 * Shows the about dialog when its view is clicked. It inflates the about layout, puts the about
 * string into its text view and shows that view inside an AlertDialog built on the activity.
 */
package unnamed;

import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import by.fenmerix.kinoid.R;
import by.fenmerix.kinoid.menu.MainActivity;

public final class AboutClickListener
    implements android.view.View.OnClickListener
{

    final MainActivity activity;

    public AboutClickListener(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    public final void onClick(View view)
    {
        View aboutView = View.inflate(activity, R.layout.dialog_about, null);
        TextView aboutText = (TextView)aboutView.findViewById(R.id.about_text);
        // LinkMovementMethod makes links inside the about text respond to taps instead of staying
        // inert.
        aboutText.setMovementMethod(LinkMovementMethod.getInstance());
        aboutText.setText(R.string.about_text);
        // The dialog theme follows night mode, and the framework OK button just closes it.
        aboutText.setTextColor(Color.WHITE);
        (new AlertDialog.Builder(activity, AppState.nightMode ? R.style.LightAlertDialog : R.style.DarkAlertDialog)).setTitle(R.string.about_title).setView(aboutView).setPositiveButton(android.R.string.ok, null).create().show();
    }
}
