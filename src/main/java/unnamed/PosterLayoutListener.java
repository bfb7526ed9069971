/*
 * Registered by ToggleClickListener when the poster has no width yet; after layout it blurs the
 * poster and cross-fades it into the row group's background through
 * PosterAdapter.setBackgroundFade.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewTreeObserver;

import by.fenmerix.kinoid.KinoidApplication;

final class PosterLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
  final PosterAdapter adapter;
  final View view;
  final View posterView;

  PosterLayoutListener(PosterAdapter adapter, View view, View posterView)
  {
    this.adapter = adapter;
    this.view = view;
    this.posterView = posterView;
  }

  @Override
  @SuppressWarnings("deprecation")
  public final void onGlobalLayout()
  {
    PosterAdapter.setBackgroundFade(view, new BitmapDrawable(KinoidApplication.getContext().getResources(), BlurUtils.blurView(posterView)));
  }
}
