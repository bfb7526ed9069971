/*
 * Progress drawable driven through setProgress. A value of exactly 1.0 calls setFlipped(true) and
 * exactly 0.0 calls setFlipped(false). invalidateSelf runs only when the stored progress actually
 * changes.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

public final class ProgressDrawable extends ProgressBaseDrawable
    implements ProgressListener
{

    private final Activity activity;

    public ProgressDrawable(Activity activity1, Context context)
    {
        super(context);
        activity = activity1;
    }

    @Override
    public final void setProgress(float f)
    {
        if(f == 1.0F)
            setFlipped(true);
        else
        if(f == 0.0F)
            setFlipped(false);
        if(progress != f)
        {
            progress = f;
            invalidateSelf();
        }
    }
}
