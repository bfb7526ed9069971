/*
 * List adapter that shows ResultItem entries as torrent rows, each with a title, a subtitle and a
 * tinted icon. getView inflates a row only when no recycled view is given and keeps its child
 * views in a RowHolder tag. It then binds the item's texts and tints the icon according to night
 * mode. Every row reports itself as enabled.
 */
package unnamed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.R;

import java.util.ArrayList;

public final class TextItemAdapter extends BaseAdapter
{

    private Context context;
    private ArrayList items;
    private LayoutInflater inflater;

    public TextItemAdapter(Context context1, ArrayList arraylist)
    {
        context = context1;
        items = arraylist;
        // The inflater is fetched once here and reused by every getView call.
        inflater = (LayoutInflater)context.getSystemService("layout_inflater");
    }

    public final boolean areAllItemsEnabled()
    {
        return true;
    }

    public final int getCount()
    {
        return items.size();
    }

    public final Object getItem(int i)
    {
        return items.get(i);
    }

    public final long getItemId(int i)
    {
        return (long)i;
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        RowHolder rowholder;
        if(view != null)
        {
            rowholder = (RowHolder)view.getTag();
        } else
        {
            view = inflater.inflate(R.layout.torrent_row, viewgroup, false);
            rowholder = new RowHolder((byte)0);
            rowholder.title = (TextView)view.findViewById(R.id.item_label);
            rowholder.subtitle = (TextView)view.findViewById(R.id.item_sublabel);
            rowholder.icon = (ImageView)view.findViewById(R.id.row_icon);
            view.setTag(rowholder);
        }
        ResultItem resultitem = (ResultItem)getItem(i);
        rowholder.subtitle.setText(resultitem.subtitle);
        rowholder.title.setText(resultitem.title);
        // setColorFilter changes the drawable itself, and drawables from the same resource can
        // share state, so the tint is reapplied on every bind to match the current mode. Night
        // mode uses accent_grey; otherwise tint_blue is used.
        rowholder.icon.getDrawable().setColorFilter(AppState.nightMode ? ContextCompat.getColor(KinoidApplication.getContext(), R.color.accent_grey) : ContextCompat.getColor(KinoidApplication.getContext(), R.color.tint_blue), PorterDuff.Mode.SRC_ATOP);
        return view;
    }

    public final boolean isEnabled(int i)
    {
        return true;
    }
}
