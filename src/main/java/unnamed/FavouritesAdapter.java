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
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
            convertView = inflater.inflate(R.layout.favourite_row, parent, false);
            holder = new FavouriteViewHolder((byte) 0);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.fav_saved);
            holder.detailView = (TextView) convertView.findViewById(R.id.fav_latest);
            holder.posterView = (ImageView) convertView.findViewById(R.id.fav_icon);
            holder.titleView = (TextView) convertView.findViewById(R.id.item_title);
            holder.seasonView = (TextView) convertView.findViewById(R.id.fav_saved_label);
            holder.episodeView = (TextView) convertView.findViewById(R.id.fav_latest_label);
            holder.badgeView = (TextView) convertView.findViewById(R.id.fav_badge);
            convertView.setTag(holder);
        } else {
            holder = (FavouriteViewHolder) convertView.getTag();
        }
        FavouriteItem item = (FavouriteItem) getItem(position);
        holder.titleView.setText(item.title);
        if (item.seasonInfo.length() > 3) {
            holder.subtitleView.setText(item.seasonInfo);
            holder.detailView.setText(item.episodeInfo);
            holder.posterView.setVisibility(View.VISIBLE);
            holder.subtitleView.setVisibility(View.VISIBLE);
            holder.detailView.setVisibility(View.VISIBLE);
            holder.seasonView.setVisibility(View.VISIBLE);
            holder.episodeView.setVisibility(View.VISIBLE);
            if (!item.episodeInfo.trim().equals(item.seasonInfo.trim())) {
                holder.badgeView.setVisibility(View.VISIBLE);
                holder.titleView.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                holder.badgeView.setVisibility(View.GONE);
                holder.titleView.setTypeface(Typeface.DEFAULT);
            }
        } else {
            holder.titleView.setTypeface(Typeface.DEFAULT);
            holder.subtitleView.setText("");
            holder.detailView.setText("");
            holder.posterView.setVisibility(View.GONE);
            holder.badgeView.setVisibility(View.GONE);
            holder.subtitleView.setVisibility(View.GONE);
            holder.detailView.setVisibility(View.GONE);
            holder.seasonView.setVisibility(View.GONE);
            holder.episodeView.setVisibility(View.GONE);
        }
        return convertView;
    }
}
