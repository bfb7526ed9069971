package by.fenmerix.kinoid.menu.fragment.navigation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * A ListView that sets its own height so every row is laid out at once.
 */
public class CustomListView extends ListView {
    private int lastCount; // To ensure that manual height is applied only when the list is changed

    private ViewGroup.LayoutParams layoutParams;

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        lastCount = 0;
    }

    /**
     * super is not called, so ListView's own focus handling never runs.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Focus changes are deliberately ignored
    }

    @Override
    protected void onDraw(Canvas canvas)  {
        // An emptied list has no first row to measure, so it keeps its height until rows return.
        if (getCount() != lastCount && getChildAt(0) != null) {
            // Assumes every row is as tall as the first, plus 1 px each: rows of 48 px with 5
            // items give 49 × 5 = 245 px.
            int display = getChildAt(0).getHeight() + 1;
            // Recording the count first means the height is reset only once per count change, not
            // on every draw.
            lastCount = getCount();

            layoutParams = getLayoutParams();
            layoutParams.height = display * getCount();
            setLayoutParams(layoutParams);
        }
        super.onDraw(canvas);
    }
}
