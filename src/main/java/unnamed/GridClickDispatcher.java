/*
 * Sits between a HeaderGridView's adapter view and the item listeners registered on that grid. It
 * shifts each raw position past the header cells and forwards it only if it lands on a real item.
 * Both click paths read the listener, the column count and the header list from the grid at call
 * time, so changes made there apply to the next click.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import by.fenmerix.kinoid.menu.fragment.navigation.HeaderGridView;

public final class GridClickDispatcher
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    final HeaderGridView gridView;

    private GridClickDispatcher(HeaderGridView owner) {
        gridView = owner;
    }

    /**
     * The byte argument is ignored.
     */
    public GridClickDispatcher(HeaderGridView owner, byte dummy) {
        this(owner);
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int index, long id) {
        AdapterView.OnItemClickListener del = HeaderGridView.getItemClickListener(gridView);
        if (del != null) {
            // Позиция без учета ячеек, занятых заголовками
            int offset = HeaderGridView.getColumnCount(gridView) * gridView.headers.size();
            // Columns times headers cells come before the first item. For example, 3 columns and 2
            // headers give an offset of 6, so raw position 7 becomes item 1.
            index -= offset;

            // A negative result means a header cell was clicked, and the click is dropped.
            if (index >= 0) {
                del.onItemClick(parent, view, index, id);
            }
        }
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int index, long id) {
        AdapterView.OnItemLongClickListener del = HeaderGridView.getItemLongClickListener(gridView);
        if (del != null) {
            // Same offset as the short click, so both listeners see the same item numbering.
            int offset = HeaderGridView.getColumnCount(gridView) * gridView.headers.size();
            index -= offset;

            if (index >= 0) {
                del.onItemLongClick(parent, view, index, id);
            }
        }

        // Returns true even when nothing was forwarded, and whatever the delegate returned, so
        // every long click is consumed.
        return true;
    }
}
