/*
 * Backs an ExpandableListView with group title strings, each used as a key into a map of child
 * string lists. Rows are inflated once and reused through convertView. The group header shows a
 * plus or minus icon from isExpanded, and its total field shows how many children the group has.
 * The title and total colour follows the shared night-mode flag.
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

public final class GroupedChildAdapter extends BaseExpandableListAdapter {

    private Context      context;
    private List         groups;
    private Map children;

    public GroupedChildAdapter(final Context context, final List categoryList, final Map categoryMap) {
        this.context = context;
        groups = categoryList;
        children = categoryMap;
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        // Children are found by title, not position; a title with no map entry throws
        // NullPointerException.
        String key = (String)groups.get(groupPosition);
        return ((List)children.get(key)).get(childPosition);
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        // Positions serve as ids; hasStableIds is false, so they need not survive changes.
        return childPosition;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        String childTitle = (String)getChild(groupPosition, childPosition);
        if(convertView == null) {
            // Inflates only on first use; a recycled row is just rebound with new text.
            LayoutInflater inflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
            convertView = inflater.inflate(R.layout.child_item, (ViewGroup) null);
        }

        ((TextView)convertView.findViewById(R.id.submenu)).setText(childTitle);
        return convertView;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        String key = (String)groups.get(groupPosition);
        // The count is read from the child list on every call, so changes to that list show on the
        // next bind.
        return ((List)children.get(key)).size();
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public final int getGroupCount() {
        return groups.size();
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String groupTitle = (String)getGroup(groupPosition);
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
            convertView = inflater.inflate(R.layout.group_item, (ViewGroup) null);
        }

        TextView titleView = (TextView)convertView.findViewById(R.id.categoryType);
        ImageView expandIcon = (ImageView)convertView.findViewById(R.id.categoryExpand);
        // The icon depends only on isExpanded; an empty group still shows plus or minus.
        if(isExpanded) {
            expandIcon.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.minus));
        } else {
            expandIcon.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.plus));
        }

        TextView totalView = (TextView)convertView.findViewById(R.id.categoryTotal);
        // For example, a group mapped to three strings shows "3".
        totalView.setText(String.valueOf(this.getChildrenCount(groupPosition)));
        // The total and the title share one grey, lighter in night mode.
        if(AppState.nightMode) {
            totalView.setTextColor(Color.parseColor("#808080"));
            titleView.setTextColor(Color.parseColor("#808080"));
        } else {
            totalView.setTextColor(Color.parseColor("#646464"));
            titleView.setTextColor(Color.parseColor("#646464"));
        }

        titleView.setTypeface(null, Typeface.BOLD);
        titleView.setText(groupTitle);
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
