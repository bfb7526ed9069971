/*
 * Frame layout used as a header inside HeaderGridView that matches the grid's inner width and
 * lines up with its left padding.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import by.fenmerix.kinoid.menu.fragment.navigation.HeaderGridView;

public final class HeaderAlignedFrameLayout extends FrameLayout {
    final HeaderGridView gridView;

    public HeaderAlignedFrameLayout(HeaderGridView headerGridView, Context context) {
        super(context);
        this.gridView = headerGridView;
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the grid's measured width minus its left and right padding, keeping the
        // incoming measure mode; a 1080 px grid with 16 px padding on each side gives 1048.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec((this.gridView.getMeasuredWidth() - this.gridView.getPaddingLeft()) - this.gridView.getPaddingRight(), View.MeasureSpec.getMode(widthMeasureSpec)), heightMeasureSpec);
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        int gridLeft = this.gridView.getPaddingLeft() + getPaddingLeft();
        // Shifts the view horizontally until its left edge equals the grid's left padding plus its
        // own; already in place, no shift.
        if (gridLeft != l) {
            offsetLeftAndRight(gridLeft - l);
        }
        super.onLayout(changed, l, t, r, b);
    }
}
