// Stand-in for an internal type of the support library (the drawer toggle arrow drawable), used
// by ProgressDrawable (which nothing creates); it draws nothing.
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public abstract class ProgressBaseDrawable extends Drawable {

    protected float progress;

    public ProgressBaseDrawable(Context context) {
    }

    public void setFlipped(boolean flipped) {
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
