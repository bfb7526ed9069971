package unnamed;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import by.fenmerix.kinoid.KinoidApplication;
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
        // The root view is stored in shared state, and the drawer is closed, before the feedback
        // screen starts.
        AppState.rootView = activity.findViewById(0x7f0e0079);
        MainActivity.drawerLayout.closeDrawer(Gravity.START);
        Intent intent = new Intent(activity.getApplicationContext(), FeedbackActivity.class);
        activity.startActivity(intent);
        if(KinoidApplication.isActivated() && AppState.notificationsEnabled)
            activity.overridePendingTransition(0x7f05000d, 0x7f05000e);
    }
}
