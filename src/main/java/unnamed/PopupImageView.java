/*
 * Image view that holds popup settings (offsets, a background color and two flags) and the
 * PopupWindow that the close and dismiss listeners shut.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.PopupWindow;

public final class PopupImageView extends ImageView {
    public Context context;
    public boolean expanded;
    public int xOffset = 0;
    public int yOffset = 0;
    public int backgroundColor = Color.parseColor("#FFFFFF");
    public boolean visible;

    public PopupWindow popup;

    public PopupImageView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Only records the color; super is not called, so the view's own background is left unchanged.
     */
    @Override
    public final void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }
}
