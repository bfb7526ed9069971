package unnamed;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import by.fenmerix.kinoid.R;

import java.util.ArrayList;

/**
 * Rows of the feedback list (Comment items), drawn with the comment row layout. The message
 * carries the bold name markup CommentPoster adds.
 */
public final class FeedbackAdapter extends BaseAdapter {
    Context context;
    ArrayList items;

    public FeedbackAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    public final Comment getFeedback(int position) {
        return (Comment) this.items.get(position);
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
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
            convertView = inflater.inflate(R.layout.comment_row, parent, false);
        }
        Comment comment = getFeedback(position);
        ((TextView) convertView.findViewById(R.id.name_field)).setText(comment.email);
        ((TextView) convertView.findViewById(R.id.comment_time)).setText(comment.time);
        ((TextView) convertView.findViewById(R.id.message_field)).setText(comment.user);
        ((TextView) convertView.findViewById(R.id.comment_message)).setText(Html.fromHtml(comment.message));
        return convertView;
    }
}
