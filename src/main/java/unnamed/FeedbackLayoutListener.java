/*
 * Global-layout callback that blurs the stored view with BlurUtils.blurView and sets the resulting
 * bitmap as the feedback list's background.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewTreeObserver;

import by.fenmerix.kinoid.menu.FeedbackActivity;

public final class FeedbackLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final FeedbackActivity activity;
    final View view;

    public FeedbackLayoutListener(FeedbackActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onGlobalLayout() {
        // This runs on each global layout pass while the listener is registered, and each pass
        // builds a new blurred bitmap.
        FeedbackActivity.getListView(activity).setBackground(new BitmapDrawable(activity.getResources(), BlurUtils.blurView(this.view)));
    }
}
