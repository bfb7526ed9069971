/*
 * Shows the file chooser's entries as single-text rows, each with the entry's name and an icon
 * from the owning dialog: owner.icon for directories and owner.itemIcon for files. Only the file
 * row at owner.selectedIndex gets a dark blue background, so FileItemClickListener just changes
 * that index and calls notify.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import by.fenmerix.kinoid.R;

import java.io.File;
import java.util.List;

final class FileListAdapter extends ArrayAdapter<File> {
  final FileChooserDialog owner;

  public FileListAdapter(FileChooserDialog paramFileChooserDialog, Context paramContext, List<File> paramList) {
    super(paramContext, R.layout.tw_simple_list_item_1, paramList);
    owner = paramFileChooserDialog;
  }

  /**
   * Puts the drawable left of the text at a fixed 60 x 60 pixel bound, since setCompoundDrawables
   * draws nothing without bounds. A null drawable clears the icons, and a null view is ignored.
   */
  private static void applyIcon(TextView view, Drawable drawable) {
    if (view != null) {
      if (drawable != null) {
        drawable.setBounds(0, 0, 60, 60);
        view.setCompoundDrawables(drawable, null, null, null);
      } else {
        view.setCompoundDrawables(null, null, null, null);
      }
    }
  }

  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
    // The base ArrayAdapter inflates or reuses tw_simple_list_item_1, which must be a TextView at
    // its root, or the base adapter throws.
    TextView textView = (TextView) super.getView(paramInt, paramView, paramViewGroup);
    File file = (File) getItem(paramInt);

    if (textView != null) {
      textView.setText(file.getName());

      // Directories take the folder icon and no selection background.
      if (file.isDirectory()) {
        applyIcon(textView, owner.icon);
        textView.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
        return textView;
      }

      applyIcon(textView, owner.itemIcon);
      if (owner.selectedIndex == paramInt) {
        textView.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.holo_blue_dark));
        return textView;
      }

      // This reset is needed because recycled rows may still carry the highlight from an earlier
      // position.
      textView.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
    }
    return textView;
  }
}
