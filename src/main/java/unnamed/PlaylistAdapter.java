/*
 * List adapter for playlist entries. It binds each PlaylistEntry to a playlist_row through a
 * cached PlaylistViewHolder. For each row it looks up the entry's id in the playlist table of the
 * film or serial database, chosen by isSerial, and fills the name and year from that row. It loads
 * the poster when connected and labels the row as recommended or feed. An entry with no matching
 * row is shown as not in the database and is removed from items during the bind.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.R;
import by.fenmerix.kinoid.menu.MainActivity;

import java.util.ArrayList;

public final class PlaylistAdapter extends BaseAdapter {
    Context context;
    ArrayList items;
    /**
     * Chooses between the recommended_label and feed_label strings for every row.
     */
    boolean recommended;

    public PlaylistAdapter(Context context, ArrayList items, boolean recommended) {
        this.context = context;
        this.items = items;
        this.recommended = recommended;
    }

    /**
     * Throws ClassCastException if the element is not a PlaylistEntry.
     */
    public final PlaylistEntry getEntry(int position) {
        return (PlaylistEntry) getItem(position);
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
        PlaylistViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.playlist_row, parent, false);
            holder = new PlaylistViewHolder((byte) 0);
            holder.titleView = convertView.findViewById(R.id.playlist_title);
            holder.yearView = convertView.findViewById(R.id.year_text);
            holder.originalTitleView = convertView.findViewById(R.id.original_title);
            holder.posterView = convertView.findViewById(R.id.poster_image);
            holder.nameView = convertView.findViewById(R.id.playlist_name);
            holder.seriesLabel = convertView.findViewById(R.id.series_label);
            holder.rowLayout = convertView.findViewById(R.id.playlist_row_layout);
            convertView.setTag(holder);
        } else {
            holder = (PlaylistViewHolder) convertView.getTag();
        }
        // Only day mode changes the row background.
        if (!AppState.nightMode) {
            holder.rowLayout.setBackgroundColor(Color.parseColor(""));
        }
        PlaylistEntry entry = getEntry(position);
        // isFilm picks which database getDatabase returns and whether the label gets a serial
        // prefix.
        boolean isFilm = !entry.isSerial;
        // The id is passed as a bound argument rather than concatenated into the SQL.
        Cursor cursor = KinoidApplication.getDatabase(isFilm).rawQuery(
                "SELECT * from playlist WHERE id = ?", new String[]{String.valueOf(entry.id)});
        // With no matching row, the entry is removed from items while this row is being bound, and
        // notifyDataSetChanged makes the list rebind. Later positions shift down by one.
        if (cursor.getCount() <= 0) {
            holder.titleView.setText(this.context.getString(R.string.not_in_db));
            holder.originalTitleView.setText("");
            holder.nameView.setText("");
            holder.yearView.setText("");
            holder.nameView.setText("");
            this.items.remove(position);
            notifyDataSetChanged();
        } else if (cursor.moveToFirst()) {
            holder.titleView.setText(entry.title);
            holder.originalTitleView.setText(entry.originalTitle);
            String name = cursor.getString(cursor.getColumnIndex("name"));
            holder.nameView.setText(name);
            String year = cursor.getString(cursor.getColumnIndex("year"));
            holder.yearView.setText(year);
            if (ConnectivityReceiver.isConnected()) {
                // A posterUrl that does not contain "http" is treated as a path on
                // AppState.siteHost.
                String posterUrl = entry.posterUrl.contains("http")
                        ? entry.posterUrl
                        : "http://" + AppState.siteHost + entry.posterUrl;
                MainActivity.imageLoader.displayImage(posterUrl, holder.posterView, MainActivity.displayOptions, new PlaylistPosterCallback(this, holder));
            }
            TextView textView = holder.seriesLabel;
            CharSequence charSequence = this.recommended
                    ? this.context.getString(R.string.recommended_label)
                    : this.context.getString(R.string.feed_label);
            // Serial rows get the prefix "Сериал " before the label; film rows get the label
            // alone.
            textView.setText(new StringBuilder()
                    .append(isFilm ? "" : "Сериал ")
                    .append(charSequence)
                    .toString());
        }
        // The cursor is closed on both the missing-row and found-row paths.
        cursor.close();
        return convertView;
    }
}
