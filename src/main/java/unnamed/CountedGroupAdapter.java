/*
 * Backs an ExpandableListView with group title strings, each used as a key into a map of child
 * string lists. Rows are inflated once and reused. The group header shows a plus or minus icon
 * from isExpanded. Its total field shows either the entry of AppState.pendingPlays at the same
 * position or a fixed glyph, chosen by showNumbers. Title and total share one colour picked by the
 * night-mode flag.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import by.fenmerix.kinoid.R;

import java.util.List;
import java.util.Map;

public final class CountedGroupAdapter extends BaseExpandableListAdapter {

    private Context      context;
    private List         groups;
    private Map children;
    /**
     * When true, a header at position n shows AppState.pendingPlays.get(n); that list must then
     * hold CharSequence values and be at least as long as groups.
     */
    public boolean showNumbers;

    public CountedGroupAdapter(final Context context, final List categoryList, final Map categoryMap) {
        this.context = context;
        groups = categoryList;
        children = categoryMap;
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        String groupTitle = (String)this.groups.get(groupPosition);
        // The lookup goes by title, so a title missing from the map throws NullPointerException.
        return ((List)this.children.get(groupTitle)).get(childPosition);
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        String childTitle = (String)this.getChild(groupPosition, childPosition);
        if(convertView == null) {
            // Inflates only when no recycled row is given; otherwise the old row is rebound.
            LayoutInflater inflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
            convertView = inflater.inflate(R.layout.child_item, (ViewGroup) null);
        }

        ((TextView)convertView.findViewById(R.id.submenu)).setText(childTitle);
        return convertView;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        String groupTitle = (String)this.groups.get(groupPosition);
        // The count is the size of the child list for this title, read again on every call.
        return ((List)this.children.get(groupTitle)).size();
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    @Override
    public final int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public final View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
        String text = (String)this.getGroup(groupPosition);
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
            convertView = inflater.inflate(R.layout.group_item, (ViewGroup) null);
        }

        TextView titleView = (TextView)convertView.findViewById(R.id.categoryType);
        ImageView expandIcon = (ImageView)convertView.findViewById(R.id.categoryExpand);
        // There is no empty-group case here; the icon depends only on isExpanded.
        if(isExpanded) {
            expandIcon.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.minus));
        } else {
            expandIcon.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.plus));
        }

        TextView totalView = (TextView)convertView.findViewById(R.id.categoryTotal);
        if(this.showNumbers) {
            // The total comes from a shared list indexed by group position, not from this group's
            // child count.
            totalView.setText((CharSequence)AppState.pendingPlays.get(groupPosition));
        } else {
            // With numbers off, every header shows the same glyph.
            totalView.setText("☇");
        }

        // The total and the title get the same grey, lighter in night mode.
        if(AppState.nightMode) {
            totalView.setTextColor(Color.parseColor("#808080"));
            titleView.setTextColor(Color.parseColor("#808080"));
        } else {
            totalView.setTextColor(Color.parseColor("#646464"));
            titleView.setTextColor(Color.parseColor("#646464"));
        }

        titleView.setTypeface(null, Typeface.BOLD);
        titleView.setText(text);
        return convertView;
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
