/*
 * Caches the title, subtitle and icon views of one torrent row in its tag.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

final class RowHolder
{

    TextView title;
    TextView subtitle;
    ImageView icon;

    private RowHolder()
    {
    }

    RowHolder(byte byte0)
    {
        this();
    }
}
