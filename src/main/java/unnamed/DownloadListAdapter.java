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
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
            convertView = inflater.inflate(2130968612, parent, false);
            holder = new DownloadViewHolder();
            holder.posterView = (ImageView) convertView.findViewById(2131624079);
            holder.titleView = (TextView) convertView.findViewById(2131624017);
            holder.statusView = (TextView) convertView.findViewById(2131624080);
            holder.sizeView = (TextView) convertView.findViewById(2131624081);
            holder.actionButton = (Button) convertView.findViewById(2131624082);
            holder.deleteButton = (Button) convertView.findViewById(2131624083);
            holder.torrentIcon = (ImageView) convertView.findViewById(2131624084);
            convertView.setTag(holder);
        } else {
            holder = (DownloadViewHolder) convertView.getTag();
        }
        downloadItem item = (downloadItem) getItem(position);
        if (!AppState.nightMode) {
            ((CardView) convertView.findViewById(2131624072)).setCardBackgroundColor(Color.parseColor(""));
            Drawable bgDrawable = holder.deleteButton.getBackground();
            int color = ContextCompat.getColor(KinoidApplication.getContext(), 2131427393);
            bgDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            bgDrawable = holder.actionButton.getBackground();
            color = ContextCompat.getColor(KinoidApplication.getContext(), 2131427393);
            bgDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            holder.titleView.setTextColor(ContextCompat.getColor(KinoidApplication.getContext(), 2131427407));
            holder.statusView.setTextColor(ContextCompat.getColor(KinoidApplication.getContext(), 2131427407));
            holder.sizeView.setTextColor(ContextCompat.getColor(KinoidApplication.getContext(), 2131427407));
        }
        holder.titleView.setText(item.titleTask);
        if (item.isTorrent) {
            if (AppState.nightMode) {
                holder.torrentIcon.getDrawable().setColorFilter(ContextCompat.getColor(KinoidApplication.getContext(), 2131427390), PorterDuff.Mode.SRC_ATOP);
            } else {
                holder.torrentIcon.getDrawable().setColorFilter(ContextCompat.getColor(KinoidApplication.getContext(), 2131427407), PorterDuff.Mode.SRC_ATOP);
            }
            holder.torrentIcon.setVisibility(0);
        } else {
            holder.torrentIcon.setVisibility(View.GONE);
        }
        int percent = 0;
        String statusText = "";
        // Only a finished item hides it, so a reused row shows it again.
        holder.deleteButton.setVisibility(View.VISIBLE);
        switch (item.status) {
            case 0:
                statusText = "Скачивание завершено";
                holder.deleteButton.setVisibility(View.GONE);
                holder.actionButton.setVisibility(View.GONE);
                break;
            case 1:
                String itemStatus = "Приостановлено: ";
                percent = (int) (((double) item.downloaded / (double) item.total) * 100.0d);
                String statusNote = new StringBuilder(itemStatus).append(String.valueOf(percent)).append("%").toString();
                statusText = statusNote;
                holder.deleteButton.setText("");
                holder.actionButton.setVisibility(0);
                break;
            case 2:
            case 3:
                statusText = "";
                holder.deleteButton.setText("");
                holder.actionButton.setVisibility(View.GONE);
                break;
            case 4:
                String itemStatus2 = "Скачивание: ";
                percent = (int) (((double) item.downloaded / (double) item.total) * 100.0d);
                String statusNote2 = new StringBuilder(itemStatus2).append(String.valueOf(percent)).append("%").toString();
                statusText = statusNote2;
                holder.deleteButton.setText("");
                holder.actionButton.setVisibility(0);
                break;
        }
        holder.statusView.setText(statusText);
        holder.sizeView.setText(
                KinoidApplication.formatSize(item.downloaded) + "/" + KinoidApplication.formatSize(item.total));
        if (ConnectivityReceiver.isConnected()) {
            String posterUrl = item.posterUrl.contains("http") ? item.posterUrl : "http://" + AppState.siteHost + item.posterUrl;
            MainActivity.imageLoader.displayImage(posterUrl, holder.posterView, MainActivity.displayOptions, new DownloadPosterCallback(this, holder));
        }
        holder.deleteButton.setOnClickListener(new PauseToggleListener(this, item));
        holder.actionButton.setOnClickListener(new CancelDownloadListener(this, item));
        return convertView;
    }
}
