/*
 * List adapter for the download screen. It binds each downloadItem to a download_row through a
 * cached DownloadViewHolder. It maps the item's numeric status to a status text and to which
 * buttons are shown, and it shows progress as a percentage and as formatted sizes. When connected,
 * it loads the poster through MainActivity's image loader. Each bind attaches new
 * PauseToggleListener and CancelDownloadListener instances that change the item and call
 * notifyDataSetChanged, so the list redraws from the updated status.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.R;
import by.fenmerix.kinoid.menu.MainActivity;
import by.fenmerix.kinoid.menu.datasource.downloadItem;

import java.util.ArrayList;

public final class DownloadListAdapter extends BaseAdapter {
    Context context;
    private ArrayList items;

    public DownloadListAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        DownloadViewHolder holder;
        // Inflates and caches the view lookups only for a new row; recycled rows get their holder
        // back from the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
            convertView = inflater.inflate(R.layout.download_row, parent, false);
            holder = new DownloadViewHolder();
            holder.posterView = (ImageView) convertView.findViewById(R.id.poster_image);
            holder.titleView = (TextView) convertView.findViewById(R.id.item_title);
            holder.statusView = (TextView) convertView.findViewById(R.id.download_status);
            holder.sizeView = (TextView) convertView.findViewById(R.id.download_size);
            holder.cancelButton = (Button) convertView.findViewById(R.id.download_cancel);
            holder.toggleButton = (Button) convertView.findViewById(R.id.download_toggle);
            holder.torrentIcon = (ImageView) convertView.findViewById(R.id.torrent_icon);
            convertView.setTag(holder);
        } else {
            holder = (DownloadViewHolder) convertView.getTag();
        }
        downloadItem item = (downloadItem) getItem(position);
        // In day mode, tints both button backgrounds and recolours the three text views.
        if (!AppState.nightMode) {
            ((CardView) convertView.findViewById(R.id.row_card)).setCardBackgroundColor(Color.parseColor(""));
            Drawable bgDrawable = holder.toggleButton.getBackground();
            int color = ContextCompat.getColor(KinoidApplication.getContext(), R.color.tint_blue);
            bgDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            bgDrawable = holder.cancelButton.getBackground();
            color = ContextCompat.getColor(KinoidApplication.getContext(), R.color.tint_blue);
            bgDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            holder.titleView.setTextColor(ContextCompat.getColor(KinoidApplication.getContext(), R.color.text_accent));
            holder.statusView.setTextColor(ContextCompat.getColor(KinoidApplication.getContext(), R.color.text_accent));
            holder.sizeView.setTextColor(ContextCompat.getColor(KinoidApplication.getContext(), R.color.text_accent));
        }
        holder.titleView.setText(item.titleTask);
        // The torrent icon is tinted grey at night and in the accent colour by day; it is hidden
        // for items that are not torrents.
        if (item.isTorrent) {
            if (AppState.nightMode) {
                holder.torrentIcon.getDrawable().setColorFilter(ContextCompat.getColor(KinoidApplication.getContext(), R.color.accent_grey), PorterDuff.Mode.SRC_ATOP);
            } else {
                holder.torrentIcon.getDrawable().setColorFilter(ContextCompat.getColor(KinoidApplication.getContext(), R.color.text_accent), PorterDuff.Mode.SRC_ATOP);
            }
            holder.torrentIcon.setVisibility(View.VISIBLE);
        } else {
            holder.torrentIcon.setVisibility(View.GONE);
        }
        // The percent stays 0 and the text stays empty for any status that no case matches.
        int percent = 0;
        String statusText = "";
        // Only a finished item hides it, so a reused row shows it again.
        holder.toggleButton.setVisibility(View.VISIBLE);
        // Status codes as used here: 0 finished, which hides both buttons; 1 paused; 2 and 3 blank
        // text with no cancel button; 4 downloading. Cases 1 and 4 show the cancel button.
        switch (item.status) {
            case 0:
                statusText = "Скачивание завершено";
                holder.toggleButton.setVisibility(View.GONE);
                holder.cancelButton.setVisibility(View.GONE);
                break;
            case 1:
                // For example, 512 of 2048 bytes gives 0.25 × 100 = 25, shown as "25%". With total
                // 0 and downloaded 0 the division gives NaN, which casts to 0.
                percent = (int) (((double) item.downloaded / (double) item.total) * 100.0d);
                statusText = new StringBuilder("Приостановлено: ").append(String.valueOf(percent)).append("%").toString();
                holder.toggleButton.setText("");
                holder.cancelButton.setVisibility(View.VISIBLE);
                break;
            case 2:
            case 3:
                statusText = "";
                holder.toggleButton.setText("");
                holder.cancelButton.setVisibility(View.GONE);
                break;
            case 4:
                percent = (int) (((double) item.downloaded / (double) item.total) * 100.0d);
                statusText = new StringBuilder("Скачивание: ").append(String.valueOf(percent)).append("%").toString();
                holder.toggleButton.setText("");
                holder.cancelButton.setVisibility(View.VISIBLE);
                break;
        }
        // Whatever text the status chose, the size line shows downloaded and total bytes formatted
        // by KinoidApplication.formatSize.
        holder.statusView.setText(statusText);
        holder.sizeView.setText(
                KinoidApplication.formatSize(item.downloaded) + "/" + KinoidApplication.formatSize(item.total));
        // Posters are requested only while connected; offline rows keep whatever image the view
        // already had.
        if (ConnectivityReceiver.isConnected()) {
            // A posterUrl that does not contain "http" is treated as a path on AppState.siteHost.
            String posterUrl = item.posterUrl.contains("http") ? item.posterUrl : "http://" + AppState.siteHost + item.posterUrl;
            MainActivity.imageLoader.displayImage(posterUrl, holder.posterView, MainActivity.displayOptions, new DownloadPosterCallback(this, holder));
        }
        // New listeners are attached on every bind so that a recycled row acts on the item it now
        // shows, not on an earlier one.
        holder.toggleButton.setOnClickListener(new PauseToggleListener(this, item));
        holder.cancelButton.setOnClickListener(new CancelDownloadListener(this, item));
        return convertView;
    }
}
