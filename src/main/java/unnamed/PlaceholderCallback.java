/*
 * Image-loader callback for one screenshot row. When a load fails, it puts the poster placeholder
 * drawable into the row's ImageView, fetching it with the adapter's context.
 */
package unnamed;

import android.support.v4.content.ContextCompat;

import by.fenmerix.kinoid.R;

final class PlaceholderCallback extends LoadCallback
{

    final ImageAdapter adapter;
    final ImageHolder holder;

    PlaceholderCallback(ImageAdapter imageadapter, ImageHolder imageholder)
    {
        adapter = imageadapter;
        holder = imageholder;
    }

    @Override
    public final void onLoadFailed()
    {
        holder.image.setImageDrawable(ContextCompat.getDrawable(adapter.context, R.drawable.poster_placeholder));
    }
}
