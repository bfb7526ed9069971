package by.fenmerix.kinoid.menu.fragment.navigation;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

import unnamed.GridClickDispatcher;
import unnamed.HeaderAlignedFrameLayout;

/**
 * A GridView with header views above its items. Each header fills a whole row: the adapter given
 * to setAdapter is wrapped so that the first (headers x columns) cells are the headers and empty
 * cells beside them. Click listeners get positions counted from the first item (GridClickDispatcher).
 */
public class HeaderGridView extends GridView {

    /** The header containers, in the order they were added. */
    public final ArrayList<View> headers = new ArrayList<>();
    private AdapterView.OnItemClickListener itemClickListener;
    private AdapterView.OnItemLongClickListener itemLongClickListener;
    private GridClickDispatcher dispatcher;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static int getColumnCount(HeaderGridView gridView) {
        // Before the first measure an auto-fit grid has no column count yet.
        return Math.max(gridView.getNumColumns(), 1);
    }

    public static AdapterView.OnItemClickListener getItemClickListener(HeaderGridView gridView) {
        return gridView.itemClickListener;
    }

    public static AdapterView.OnItemLongClickListener getItemLongClickListener(HeaderGridView gridView) {
        return gridView.itemLongClickListener;
    }

    public void addHeaderView(View view) {
        HeaderAlignedFrameLayout container = new HeaderAlignedFrameLayout(this, getContext());
        container.addView(view);
        headers.add(container);
        if (getAdapter() instanceof HeaderAdapter) {
            ((HeaderAdapter) getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(new HeaderAdapter(this, adapter));
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        if (getAdapter() instanceof HeaderAdapter) {
            ((HeaderAdapter) getAdapter()).setColumns(getColumnCount(this));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The column count of an auto-fit grid is known only once it is measured.
        if (getAdapter() instanceof HeaderAdapter) {
            ((HeaderAdapter) getAdapter()).setColumns(getColumnCount(this));
        }
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
        super.setOnItemClickListener(getDispatcher());
    }

    @Override
    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        itemLongClickListener = listener;
        super.setOnItemLongClickListener(getDispatcher());
    }

    private GridClickDispatcher getDispatcher() {
        if (dispatcher == null) {
            dispatcher = new GridClickDispatcher(this, (byte) 0);
        }
        return dispatcher;
    }

    /**
     * Cells 0 .. headers x columns - 1 are the headers (first cell of their row) and invisible
     * cells as high as the header; the wrapped adapter's items follow.
     */
    private static final class HeaderAdapter extends BaseAdapter {
        private final HeaderGridView gridView;
        private final ListAdapter adapter;
        private int columns;

        HeaderAdapter(HeaderGridView gridView, ListAdapter adapter) {
            this.gridView = gridView;
            this.adapter = adapter;
            this.columns = getColumnCount(gridView);
        }

        void setColumns(int columns) {
            if (this.columns != columns) {
                this.columns = columns;
                notifyDataSetChanged();
            }
        }

        private int headerCells() {
            return gridView.headers.size() * columns;
        }

        @Override
        public int getCount() {
            return headerCells() + (adapter == null ? 0 : adapter.getCount());
        }

        @Override
        public Object getItem(int position) {
            int item = position - headerCells();
            return item < 0 ? null : adapter.getItem(item);
        }

        @Override
        public long getItemId(int position) {
            int item = position - headerCells();
            return item < 0 ? -1 : adapter.getItemId(item);
        }

        @Override
        public boolean hasStableIds() {
            return adapter != null && adapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int item = position - headerCells();
            return item >= 0 && adapter.isEnabled(item);
        }

        @Override
        public int getViewTypeCount() {
            // One more type for the empty cells beside a header.
            return (adapter == null ? 1 : adapter.getViewTypeCount()) + 1;
        }

        @Override
        public int getItemViewType(int position) {
            int item = position - headerCells();
            if (item >= 0) {
                return adapter.getItemViewType(item);
            }
            // Headers are never recycled; the empty cells use the extra type.
            return position % columns == 0 ? AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER : getViewTypeCount() - 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int item = position - headerCells();
            if (item >= 0) {
                return adapter.getView(item, convertView, parent);
            }
            View header = gridView.headers.get(position / columns);
            if (position % columns == 0) {
                return header;
            }
            // GridView gives a row the height of its last cell, so the empty cell is as high as
            // the header.
            if (convertView == null) {
                convertView = new View(parent.getContext());
            }
            convertView.setVisibility(View.INVISIBLE);
            convertView.setMinimumHeight(header.getHeight());
            return convertView;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            super.registerDataSetObserver(observer);
            if (adapter != null) {
                adapter.registerDataSetObserver(observer);
            }
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
            if (adapter != null) {
                adapter.unregisterDataSetObserver(observer);
            }
        }
    }
}
