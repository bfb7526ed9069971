/*
 * Caches one poster list row's child views and its expanded flag for reuse.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

final class CompactViewHolder
{
  TextView title;
  TextView subtitle;
  TextView details;
  ImageView poster;
  TextView rating;
  TextView duration;
  boolean expanded;
}
