/*
 * Per-row cache of the screenshot ImageView, kept in the row view's tag.
 */
package unnamed;

import android.widget.ImageView;

final class ImageHolder
{

    ImageView image;

    private ImageHolder()
    {
    }

    ImageHolder(byte byte0)
    {
        this();
    }
}
