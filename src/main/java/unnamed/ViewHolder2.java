/*
 * Holds a view, its container, a tag and a selected flag; the byte constructor only calls the
 * private empty one.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public final class ViewHolder2 {
    public Object tag;

    public ViewGroup container;
    public boolean selected;

    private ViewHolder2() {
    }

    public ViewHolder2(byte b) {
        this();
    }

    public View view;
}
