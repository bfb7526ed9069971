/*
 * Opens the feedback screen from the navigation drawer. It records the detail container view in
 * AppState.rootView, closes the drawer from its start edge and starts FeedbackActivity.
 */
package unnamed;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.R;
import by.fenmerix.kinoid.menu.FeedbackActivity;
import by.fenmerix.kinoid.menu.MainActivity;

public final class OpenFeedbackListener
    implements android.view.View.OnClickListener
{

    final MainActivity activity;

    public OpenFeedbackListener(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    public final void onClick(View view)
    {
        AppState.rootView = activity.findViewById(R.id.detail_container);
        MainActivity.drawerLayout.closeDrawer(Gravity.START);
        Intent intent = new Intent(activity.getApplicationContext(), FeedbackActivity.class);
        activity.startActivity(intent);
        // The slide transition plays only when isActivated returns true and notificationsEnabled
        // is set; otherwise the default transition is used.
        if(KinoidApplication.isActivated() && AppState.notificationsEnabled)
            activity.overridePendingTransition(R.anim.slide_in_right_entry, R.anim.slide_out_left_exit);
    }
}
