/*
 * Each global layout pass blurs the given root view into a bitmap and sets it as the fragment's
 * view background.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewTreeObserver;

final class BackgroundLayoutListener2
        implements ViewTreeObserver.OnGlobalLayoutListener {

    final DetailFragment fragment;
    final View rootView;

    BackgroundLayoutListener2(DetailFragment fragment, View rootView) {
        this.fragment = fragment;
        this.rootView = rootView;
    }

    @Override
    public final void onGlobalLayout() {
        // The listener is not removed here, so every later layout pass blurs again.
        Bitmap blurredBitmap = BlurUtils.blurView(rootView);
        fragment.getView().setBackgroundDrawable(new BitmapDrawable(fragment.getActivity().getResources(), blurredBitmap));
    }
}
