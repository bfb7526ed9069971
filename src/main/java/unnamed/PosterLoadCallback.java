/*
 * The MovieGridAdapter counterpart of PosterImageCallback: a failed load shows the not-loaded icon
 * in the bound ViewHolder's poster, and a loaded bitmap goes through the reflection step.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;

import by.fenmerix.kinoid.R;

final class PosterLoadCallback extends LoadCallback
{
  final MovieGridAdapter adapter;
  final ViewHolder holder;

  PosterLoadCallback(MovieGridAdapter adapter, ViewHolder holder) {
    this.adapter = adapter;
    this.holder = holder;
  }

  @Override
  public final void onLoadFailed()
  {
    // Reads adapter.context, so the adapter must still hold a usable context when the load ends.
    holder.poster.setImageDrawable(ContextCompat.getDrawable(adapter.context, R.drawable.ic_not_loaded));
  }

  @Override
  public final void onBitmapLoaded(Bitmap bitmap)
  {
    // Loaded bitmaps are shown, with a reflection added, only while reflectionEnabled is set.
    if (AppState.reflectionEnabled)
    {
      holder.poster.setImageDrawable(new BitmapDrawable(adapter.context.getResources(), ImageUtils.addReflection(bitmap)));
    }
  }
}
