/*
 * Attached to row posters on phones. Each tap flips the title between shown and hidden with a fade
 * animation, and showing it may fade a blurred poster into the list's background. It ends by
 * saving the new state in the holder.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.graphics.drawable.BitmapDrawable;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.R;

/**
 * Toggles the title of a list row and fades the blurred poster into the row background.
 */
final class ToggleClickListener implements View.OnClickListener
{
  final PosterAdapter adapter;
  final CompactViewHolder holder;
  final ViewGroup group;

  ToggleClickListener(PosterAdapter adapter, CompactViewHolder holder, ViewGroup group)
  {
    this.adapter = adapter;
    this.holder = holder;
    this.group = group;
  }

  @SuppressWarnings("deprecation")
  @Override
  public final void onClick(View v)
  {
    // The visibility is flipped first, so the check below reads the new state.
    holder.title.setVisibility(holder.title.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
    if (holder.title.getVisibility() == View.GONE)
    {
      holder.title.startAnimation(AnimationUtils.loadAnimation(adapter.context, R.anim.fade_out));
    }
    else
    {
      holder.title.startAnimation(AnimationUtils.loadAnimation(adapter.context, R.anim.fade_in));
      // The blur runs only when vibrate is off and notifications are enabled.
      if (!AppState.vibrate && AppState.notificationsEnabled)
      {
        if (holder.poster != null)
        {
          try
          {
            // A zero width means the poster is not laid out yet, so the blur waits for
            // PosterLayoutListener after the next layout.
            if (holder.poster.getWidth() > 0)
            {
              PosterAdapter.setBackgroundFade(group, new BitmapDrawable(KinoidApplication.getContext().getResources(), BlurUtils.blurView(holder.poster)));
            }
            else
            {
              holder.poster.getViewTreeObserver().addOnGlobalLayoutListener(new PosterLayoutListener(adapter, group, holder.poster));
            }
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }
      }
    }
    holder.expanded = holder.title.getVisibility() == View.VISIBLE;
  }
}
