/*
 * List adapter that shows a list of Comment objects in rows inflated from comment_row. It recycles
 * rows the list hands back, but it has no view holder, so it looks up the four text views on every
 * bind.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import by.fenmerix.kinoid.R;

import java.util.ArrayList;

public final class CardListAdapter extends BaseAdapter {
    Context context;
    ArrayList items;

    public CardListAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items.size();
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
        // A row is inflated only when the list has no recycled view to reuse.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
            convertView = inflater.inflate(R.layout.comment_row, parent, false);
        }
        // Every element of items must be a Comment; anything else throws ClassCastException here.
        Comment comment = (Comment) getItem(position);
        // The card background colour is changed only when night mode is off.
        if (!AppState.nightMode) {
            ((CardView) convertView.findViewById(R.id.row_card)).setCardBackgroundColor(Color.parseColor(""));
        }
        TextView emailView = (TextView) convertView.findViewById(R.id.name_field);
        TextView timeView = (TextView) convertView.findViewById(R.id.comment_time);
        TextView userView = (TextView) convertView.findViewById(R.id.message_field);
        TextView messageView = (TextView) convertView.findViewById(R.id.comment_message);
        emailView.setText(comment.email);
        timeView.setText(comment.time);
        userView.setText(comment.user);
        messageView.setText(comment.message);
        return convertView;
    }
}
