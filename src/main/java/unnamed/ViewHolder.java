/*
 * Caches one grid row's child views, including an extra text field, and its expanded flag.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder
{
  TextView title;
  TextView subtitle;
  TextView details;
  ImageView poster;
  TextView rating;
  TextView duration;
  TextView extra;
  boolean expanded;
}
