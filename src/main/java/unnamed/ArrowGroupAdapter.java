/*
 * Backs an ExpandableListView with a list of group title strings. Each title is a key into a map
 * whose value is that group's List of child strings. Group and child rows are inflated once and
 * then reused through convertView, and each bind only sets their text and icons. A group header
 * shows a plus or minus icon for its expansion state, and a group with no children gets the plus
 * icon turned sideways. The count field is always hidden, and the title colour follows the shared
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

public final class ArrowGroupAdapter extends BaseExpandableListAdapter {

    private Context      context;
    /**
     * Group titles in display order; every entry must be a String key present in children.
     */
    public List         groups;
    /**
     * Maps each group title to the List of child strings shown under it.
     */
    public Map children;

    public ArrowGroupAdapter(final Context context, final List categoryList, final Map categoryMap) {
        this.context = context;
        groups = categoryList;
        children = categoryMap;
    }

    /**
     * Gives the same value as getGroup, already cast to String.
     */
    public final String getGroupName(final int position) {
        return (String)this.groups.get(position);
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        // children is keyed by group title, not by position, so the position is turned into its
        // title first; a title with no map entry throws NullPointerException here.
        String childTitle = (String)this.groups.get(groupPosition);
        return ((List)this.children.get(childTitle)).get(childPosition);
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions; hasStableIds returns false, so the list does not expect them to
        // survive data changes.
        return childPosition;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        String childTitle = (String)this.getChild(groupPosition, childPosition);
        if(convertView == null) {
            // Inflates only when no recycled row is given; inflating with a null parent ignores
            // the parent's layout params.
            LayoutInflater inflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
            convertView = inflater.inflate(R.layout.child_item, (ViewGroup) null);
        }

        ((TextView)convertView.findViewById(R.id.submenu)).setText(childTitle);
        return convertView;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        String groupTitle = (String)this.groups.get(groupPosition);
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
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String groupItem = (String)this.getGroup(groupPosition);
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
            convertView = inflater.inflate(R.layout.group_item, (ViewGroup) null);
        }

        TextView titleView = (TextView)convertView.findViewById(R.id.categoryType);
        ImageView expandIcon = (ImageView)convertView.findViewById(R.id.categoryExpand);
        // Rotation is reset because a recycled row may still be turned from an earlier empty
        // group.
        if(this.getChildrenCount(groupPosition) > 0) {
            expandIcon.setRotation(0.0F);
            if(isExpanded) {
                expandIcon.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.minus));
            } else {
                expandIcon.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.plus));
            }
        } else {
            // An empty group always shows the plus icon turned -90 degrees, whatever isExpanded
            // says.
            expandIcon.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.plus));
            expandIcon.setRotation(-90.0F);
        }

        TextView totalView = (TextView)convertView.findViewById(R.id.categoryTotal);
        // This adapter never shows a per-group total, even on a reused row.
        totalView.setVisibility(View.GONE);
        // One grey for night mode, a darker grey otherwise.
        if(AppState.nightMode) {
            titleView.setTextColor(Color.parseColor("#808080"));
        } else {
            titleView.setTextColor(Color.parseColor("#646464"));
        }

        titleView.setTypeface(null, Typeface.BOLD);
        titleView.setText(groupItem);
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
