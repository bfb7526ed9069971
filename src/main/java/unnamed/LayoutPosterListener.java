/*
 * Runs after a layout pass: blurs the poster view and cross-fades the blurred image into the
 * target view's background through MovieGridAdapter.setBackgroundFade.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewTreeObserver;

import by.fenmerix.kinoid.KinoidApplication;

final class LayoutPosterListener implements ViewTreeObserver.OnGlobalLayoutListener
{
  final MovieGridAdapter adapter;
  final View view;
  final View posterView;

  LayoutPosterListener(MovieGridAdapter adapter, View view, View posterView)
  {
    this.adapter = adapter;
    this.view = view;
    this.posterView = posterView;
  }

  @Override
  @SuppressWarnings("deprecation")
  public final void onGlobalLayout()
  {
    // The outer view's background crossfades to the blurred copy of posterView; the adapter field
    // is not read.
    MovieGridAdapter.setBackgroundFade(view, new BitmapDrawable(KinoidApplication.getContext().getResources(), BlurUtils.blurView(posterView)));
  }
}
