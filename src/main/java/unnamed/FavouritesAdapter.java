/*
 * List adapter for favourites. It binds FavouriteItem objects to favourite_row views through a
 * cached FavouriteViewHolder. Each row shows its title. The saved and latest fields, their labels
 * and the icon appear only when the item carries season information, and a badge with a bold title
 * marks items whose two info strings differ. copyItems gives callers a separate list of the same
 * items.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import by.fenmerix.kinoid.R;

import java.util.ArrayList;
import java.util.Iterator;

public final class FavouritesAdapter extends BaseAdapter {
    Context context;
    ArrayList items;

    public FavouritesAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Makes a new list holding the same item objects, so adding to or removing from the copy
     * leaves the adapter's list alone, while edits to an item show in both. A non-FavouriteItem
     * element throws ClassCastException.
     */
    public final ArrayList copyItems() {
        ArrayList copy = new ArrayList();
        Iterator it = this.items.iterator();
        while (it.hasNext()) {
            copy.add((FavouriteItem) it.next());
        }
        return copy;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        FavouriteViewHolder holder;
        // Views are looked up only when a row is inflated; recycled rows reuse the holder stored
        // in the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
            convertView = inflater.inflate(R.layout.favourite_row, parent, false);
            holder = new FavouriteViewHolder((byte) 0);
            holder.savedView = (TextView) convertView.findViewById(R.id.fav_saved);
            holder.latestView = (TextView) convertView.findViewById(R.id.fav_latest);
            holder.iconView = (ImageView) convertView.findViewById(R.id.fav_icon);
            holder.titleView = (TextView) convertView.findViewById(R.id.item_title);
            holder.savedLabelView = (TextView) convertView.findViewById(R.id.fav_saved_label);
            holder.latestLabelView = (TextView) convertView.findViewById(R.id.fav_latest_label);
            holder.badgeView = (TextView) convertView.findViewById(R.id.fav_badge);
            convertView.setTag(holder);
        } else {
            holder = (FavouriteViewHolder) convertView.getTag();
        }
        FavouriteItem item = (FavouriteItem) getItem(position);
        holder.titleView.setText(item.title);
        // Only a seasonInfo longer than 3 characters counts as present. For example, "abc" takes
        // the else branch, while "abcd" shows the extra fields.
        if (item.seasonInfo.length() > 3) {
            holder.savedView.setText(item.seasonInfo);
            holder.latestView.setText(item.episodeInfo);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.savedView.setVisibility(View.VISIBLE);
            holder.latestView.setVisibility(View.VISIBLE);
            holder.savedLabelView.setVisibility(View.VISIBLE);
            holder.latestLabelView.setVisibility(View.VISIBLE);
            // The comparison ignores leading and trailing whitespace: "1 5" against "1 5 " shows
            // no badge, while "1 5" against "1 6" shows the badge and a bold title.
            if (!item.episodeInfo.trim().equals(item.seasonInfo.trim())) {
                holder.badgeView.setVisibility(View.VISIBLE);
                holder.titleView.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                holder.badgeView.setVisibility(View.GONE);
                holder.titleView.setTypeface(Typeface.DEFAULT);
            }
        } else {
            // Resets every field and visibility so a recycled row that last showed season data
            // does not keep it.
            holder.titleView.setTypeface(Typeface.DEFAULT);
            holder.savedView.setText("");
            holder.latestView.setText("");
            holder.iconView.setVisibility(View.GONE);
            holder.badgeView.setVisibility(View.GONE);
            holder.savedView.setVisibility(View.GONE);
            holder.latestView.setVisibility(View.GONE);
            holder.savedLabelView.setVisibility(View.GONE);
            holder.latestLabelView.setVisibility(View.GONE);
        }
        return convertView;
    }
}
