package unnamed;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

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
            convertView = inflater.inflate(2130968609, parent, false);
        }
        Comment comment = getFeedback(position);
        ((TextView) convertView.findViewById(2131624065)).setText(comment.email);
        ((TextView) convertView.findViewById(2131624074)).setText(comment.time);
        ((TextView) convertView.findViewById(2131624066)).setText(comment.user);
        ((TextView) convertView.findViewById(2131624075)).setText(Html.fromHtml(comment.message));
        return convertView;
    }
}
