package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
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
 * This adapter expands items on click to display additional information.
 */
public final class PosterAdapter extends BaseAdapter
{
  Context context;
  private ArrayList items;

  public PosterAdapter(Context context, ArrayList items)
  {
    this.context = context;
    this.items = items;
  }

  /**
   * Performs crossfade transition for view background
   */
  @SuppressWarnings("deprecation")
  static void setBackgroundFade(View view, Drawable newDrawable)
  {
    // Null views are ignored. With no current background there is nothing to fade from, so the new
    // drawable is set directly.
    if (view != null)
    {
      if (view.getBackground() == null)
      {
        view.setBackground(newDrawable);
      }
      else{
        /** Define a drawable array made by two drawable **/
        final Drawable[] d = new Drawable[2];
  
        /** Get current background drawable **/
        d[0] = view.getBackground();
  
        /** Set new Drawable **/
        d[1] = newDrawable;
  
        /** Make a new TransitionDrawable using current drawables, in this way we make a transition between two drawables **/
        final TransitionDrawable transitionDrawable = new TransitionDrawable(d);
  
        /** With this we don't lose drawable transparency if we have **/
        transitionDrawable.setCrossFadeEnabled(true);
  
        /** Set the new background **/
        view.setBackground(transitionDrawable);
  
        /** Start transition and set time to perform transition all over **/
        transitionDrawable.startTransition(400);
      }
    }
  }

  @Override
  public final int getCount()
  {
    // Items must be PlaylistItem objects, because getView casts each one.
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
    // The item id is the position, so ids shift when the list changes.
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup group)
  {
    CompactViewHolder holder = null;
    View rowView;

    // The layout is chosen by nightMode only when a row is inflated. Recycled rows keep the layout
    // they were built with.
    if (convertView == null)
    {
      // Get a new instance of the row layout view
      if (AppState.nightMode)
      {
        rowView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_shadow_dark, group, false);
      }
      else
      {
        rowView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_shadow, group, false);
      }

      // Hold the view objects in an object,
      // so they don't need to be re-fetched
      holder = new CompactViewHolder();

      holder.details = (TextView) rowView.findViewById(R.id.details);
      holder.duration = (TextView) rowView.findViewById(R.id.durationText);
      holder.rating = (TextView) rowView.findViewById(R.id.ratingText);
      holder.title = (TextView) rowView.findViewById(R.id.titleText);
      holder.poster = (ImageView) rowView.findViewById(R.id.posterImage);
      
      // subtitle is looked up only on tablets. On phones it stays null and is not touched below.
      if (KinoidApplication.isTablet())
      {
        holder.subtitle = (TextView) rowView.findViewById(R.id.titleText2);
      }

      if (!KinoidApplication.isTablet())
      {
        // On phones, tapping the poster toggles the title and the blurred background.
        holder.poster.setOnClickListener(new ToggleClickListener(this, holder, group));
      }

      // Cache the view objects in the tag,
      // so they can be re-accessed later
      rowView.setTag(holder);
    }
    else
    {
      rowView = convertView;
      // Recycled rows reuse the holder stored in the tag, including its expanded flag.
      holder = (CompactViewHolder) convertView.getTag();
    }

    PlaylistItem currentItem = ((PlaylistItem) getItem(position));
    holder.details.setText(currentItem.details);
    holder.duration.setText(currentItem.duration);
    // Ratings of one character or less show as "?", e.g. "7" becomes "?" while "7.5" is kept.
    holder.rating.setText(currentItem.rating.length() > 1 ? currentItem.rating : "?");
    holder.title.setText(currentItem.title);
    
    if (KinoidApplication.isTablet())
    {
      holder.subtitle.setText(currentItem.subtitle);
    }

    if (!KinoidApplication.isTablet())
    {
      // Set visibility state on creation
      if (holder.expanded)
      {
        holder.title.setVisibility(View.GONE);
      }
    }
    // Without a connection no load starts, and the poster view is left as it is.
    if (ConnectivityReceiver.isConnected())
    {
      String urlHttp = currentItem.posterUrl.contains("http") ? currentItem.posterUrl : "http://" + AppState.siteHost + currentItem.posterUrl;
      // The host hard-coded in absolute URLs is replaced by siteHost before loading.
      MainActivity.imageLoader.load(urlHttp.replace("kinokong.cc", AppState.siteHost), holder.poster, MainActivity.displayOptions, new PosterImageCallback(this, holder));
    }

    return rowView;
  }
}
