/*
 * Runs on each global layout pass of the view tree it is registered with. It blurs the stored view
 * through BlurUtils.blurView and sets that bitmap as the background of the downloads activity's
 * list view.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewTreeObserver;

import by.fenmerix.kinoid.menu.DownloadsActivity;

public final class BackgroundLayoutListener
    implements android.view.ViewTreeObserver.OnGlobalLayoutListener
{

    final DownloadsActivity activity;
    final View view;

    public BackgroundLayoutListener(DownloadsActivity downloadsactivity, View view1)
    {
        activity = downloadsactivity;
        view = view1;
    }

    public final void onGlobalLayout()
    {
        DownloadsActivity.getListView(activity).setBackground(new BitmapDrawable(activity.getResources(), BlurUtils.blurView(view)));
    }
}
