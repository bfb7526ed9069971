/*
 * Binds a list of PlaylistItem objects to poster rows, reusing each row's views through a
 * ViewHolder kept as the row's tag. getView fills the texts from the item and, when the network is
 * up, starts a poster load whose callback receives the adapter and holder. In mode 0 on phones, a
 * tap on the poster toggles the title and may fade a blurred copy of the poster into the parent's
 * background.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.R;
import by.fenmerix.kinoid.menu.MainActivity;

import java.util.ArrayList;

/**
 * Poster cards of PlaylistItem objects: the catalog grids (mode 0) and the list beside a film's
 * details (mode 1). Rows are built as in PosterAdapter; in mode 0 on phones a tap on the poster
 * toggles the title and fades the blurred poster into the row background.
 */
public final class MovieGridAdapter extends BaseAdapter
{
  Context context;
  private ArrayList items;
  /**
   * Only 0 is tested, so any other value leaves phone posters without the tap handler.
   */
  private int mode;

  public MovieGridAdapter(Context context, ArrayList items, int mode)
  {
    this.context = context;
    this.items = items;
    this.mode = mode;
  }

  /**
   * Crossfades the view's background to the new drawable.
   */
  static void setBackgroundFade(View view, Drawable newDrawable)
  {
    PosterAdapter.setBackgroundFade(view, newDrawable);
  }

  @Override
  public final int getCount()
  {
    return items.size();
  }

  @Override
  public final Object getItem(int position)
  {
    return items.get(position);
  }

  @Override
  public final long getItemId(int position)
  {
    // Row ids are positions, so they change when items are inserted or removed.
    return position;
  }

  @Override
  public final View getView(int position, View convertView, final ViewGroup group)
  {
    final ViewHolder holder;
    View rowView;

    if (convertView == null)
    {
      // The night-mode flag is read only while inflating, so rows inflated before a theme change
      // keep their old layout when reused.
      rowView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(AppState.nightMode ? R.layout.list_shadow_dark : R.layout.list_shadow, group, false);
      holder = new ViewHolder();
      holder.details = (TextView) rowView.findViewById(R.id.details);
      holder.duration = (TextView) rowView.findViewById(R.id.durationText);
      holder.rating = (TextView) rowView.findViewById(R.id.ratingText);
      holder.title = (TextView) rowView.findViewById(R.id.titleText);
      holder.poster = (ImageView) rowView.findViewById(R.id.posterImage);
      // Only tablet layouts get the second title. On phones subtitle stays null and the binding
      // step below skips it.
      if (KinoidApplication.isTablet())
      {
        holder.subtitle = (TextView) rowView.findViewById(R.id.titleText2);
      }
      else if (mode == 0)
      {
        // The handler is set once, when the row is created, and works on that row's holder, so it
        // keeps serving whatever item the recycled row shows later.
        holder.poster.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            holder.title.setVisibility(holder.title.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            if (holder.title.getVisibility() == View.VISIBLE && !AppState.vibrate && AppState.notificationsEnabled)
            {
              // Blurring needs a laid-out poster. At zero width the fade waits for a global layout
              // pass through LayoutPosterListener.
              if (holder.poster.getWidth() > 0)
              {
                setBackgroundFade(group, new BitmapDrawable(KinoidApplication.getContext().getResources(), BlurUtils.blurView(holder.poster)));
              }
              else
              {
                holder.poster.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutPosterListener(MovieGridAdapter.this, group, holder.poster));
              }
            }
            // expanded mirrors the title's visibility after the toggle.
            holder.expanded = holder.title.getVisibility() == View.VISIBLE;
          }
        });
      }
      rowView.setTag(holder);
    }
    else
    {
      rowView = convertView;
      holder = (ViewHolder) convertView.getTag();
    }

    PlaylistItem currentItem = (PlaylistItem) getItem(position);
    holder.details.setText(currentItem.details);
    holder.duration.setText(currentItem.duration);
    // Ratings of one character or less show as "?".
    holder.rating.setText(currentItem.rating.length() > 1 ? currentItem.rating : "?");
    holder.title.setText(currentItem.title);
    if (holder.subtitle != null)
    {
      holder.subtitle.setText(currentItem.subtitle);
    }
    // Offline, no load is started and the poster view keeps what it last showed.
    if (ConnectivityReceiver.isConnected())
    {
      String urlHttp = currentItem.posterUrl.contains("http") ? currentItem.posterUrl : "http://" + AppState.siteHost + currentItem.posterUrl;
      MainActivity.imageLoader.load(urlHttp.replace("kinokong.cc", AppState.siteHost), holder.poster, MainActivity.displayOptions, new PosterLoadCallback(this, holder));
    }
    return rowView;
  }
}
