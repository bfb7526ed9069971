/*
 * Builds an AlertDialog that browses the file system, starting at the external storage root. The
 * constructor creates the title view, a parent-directory row and a ListView. create() lists
 * currentPath into entries and attaches the adapter, so fileFilter and currentPath must be set
 * before create(). The parent row changes currentPath and calls reloadEntries, which refills the
 * shared entries list in place and resets selectedIndex. The OK button passes the chosen path to
 * listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import by.fenmerix.kinoid.R;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class FileChooserDialog
        extends AlertDialog.Builder {
    /**
     * Receives the chosen path; while it is null, the OK button reports nothing.
     */
    public StringCallback listener;
    public String currentPath = Environment.getExternalStorageDirectory().getPath();
    /**
     * Backing list for the adapter; it is cleared and refilled but never replaced, so the adapter
     * keeps pointing at the same object.
     */
    List entries = new ArrayList();
    Drawable itemIcon;
    /**
     * -1 means nothing is highlighted; every reload resets it.
     */
    int selectedIndex = -1;
    /**
     * Toast text for a failed reload; when empty, a system fallback string is shown instead.
     */
    String errorMessage = "";
    private TextView titleView;
    ListView listView;
    public Drawable icon;
    public boolean selectDirectories;
    public FilenameFilter fileFilter;

    private FileChooserDialog(Context context, int theme) {
        super(context, FileChooserDialog.resolveThemeId(context, theme));
    }

    public FileChooserDialog(Context context, int theme, byte b) {
        this(context, theme);
        this.selectDirectories = false;
        // The title view must exist before updateTitle runs, because that method measures with the
        // view's paint.
        this.titleView = FileChooserDialog.createItemView(context, android.R.style.Theme_DeviceDefault_Dialog);
        this.updateTitle();
        this.titleView.setTextColor(ContextCompat.getColor(context, R.color.text_accent));
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        TextView textView = FileChooserDialog.createItemView(context, android.R.style.TextAppearance_DeviceDefault_Small);
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.arrow_left);
        // setCompoundDrawables uses the drawable's bounds as given, so a fixed 60x60 pixel box is
        // set first.
        drawable.setBounds(0, 0, 60, 60);
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setOnClickListener(new ParentDirListener(this));
        linearLayout.addView(textView);
        ListView listView = new ListView(context);
        listView.setOnItemClickListener(new FileItemClickListener(this));
        this.listView = listView;
        linearLayout.addView(this.listView);
        // Sets the custom title, the layout with the back row and the list, and an OK button
        // handled by ChooserOkListener.
        AlertDialog.Builder alertBuilder = this.setCustomTitle(this.titleView).setView(linearLayout).setPositiveButton(R.string.choose, new ChooserOkListener(this));
        // A null listener makes Cancel simply dismiss the dialog.
        alertBuilder.setNegativeButton(alertBuilder.getContext().getText(R.string.cancel_label), null);
    }

    // Values below 0x1000000 are not resource ids, so fall back to the theme's dialog style
    private static int resolveThemeId(Context context, int theme) {
        if (theme < 0x1000000) {
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.alertDialogTheme, typedValue, true);
            return typedValue.resourceId;
        }
        return theme;
    }

    private static int measureTextWidth(String text, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        int left = rect.left;
        // The result is the bounds width plus the left offset plus 80 pixels; for example, a width
        // of 500 and a left of 2 give 582.
        return rect.width() + (left + 80);
    }

    private static Display getDisplay(Context context) {
        return ((WindowManager)context.getSystemService("window")).getDefaultDisplay();
    }

    private static TextView createItemView(Context context, int style) {
        TextView textView = new TextView(context);
        textView.setTextAppearance(context, style);
        TypedValue typedValue = new TypedValue();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Row height is the theme's small list item height, converted to pixels with the display
        // metrics.
        context.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeightSmall, typedValue, true);
        FileChooserDialog.getDisplay(context).getMetrics(displayMetrics);
        int height = (int)TypedValue.complexToDimension(typedValue.data, displayMetrics);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        textView.setMinHeight(height);
        textView.setTextColor(ContextCompat.getColor(context, R.color.text_accent));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(15, 0, 0, 0);
        return textView;
    }

    private List listEntries(String path) {
        // listFiles returns null for a missing or unreadable path, and that is mapped to an empty
        // list; a null fileFilter keeps every entry.
        File[] files = new File(path).listFiles(this.fileFilter);
        // Arrays.asList gives a fixed-size list backed by the array, and an in-place sort is
        // allowed on it.
        List list = Arrays.asList(files == null ? new File[]{} : files);
        Collections.sort(list, new FileSortComparator(this));
        return list;
    }

    static void reloadEntries(FileChooserDialog chooser, ArrayAdapter adapter) {
        try {
            // The listing runs before entries is cleared, so if it throws, the old entries stay
            // shown and only a toast appears.
            List list = chooser.listEntries(chooser.currentPath);
            chooser.entries.clear();
            chooser.selectedIndex = -1;
            chooser.entries.addAll(list);
            // The adapter is notified only after the list has been refilled.
            adapter.notifyDataSetChanged();
            chooser.updateTitle();
        }
        catch (NullPointerException nullPointerException) {
            String fallback = chooser.getContext().getResources().getString(android.R.string.unknownName);
            String message = chooser.errorMessage.equals("") ? fallback : chooser.errorMessage;
            Toast.makeText(chooser.getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    // Shortens the shown path from the left until it fits the screen width
    final void updateTitle() {
        String path = this.currentPath;
        Context context = this.getContext();
        Point point = new Point();
        FileChooserDialog.getDisplay(context).getSize(point);
        // The limit is 99% of the display width in pixels; for example, 1080 gives 1069.
        int maxWidth = (int)((double)point.x * 0.99);
        if (FileChooserDialog.measureTextWidth(path, this.titleView.getPaint()) > maxWidth) {
            while (FileChooserDialog.measureTextWidth("..." + path, this.titleView.getPaint()) > maxWidth) {
                // Searching from index 2 skips a slash at position 0 or 1, so
                // "/storage/emulated/0" becomes "/emulated/0". When there is no later slash, two
                // characters are cut instead.
                int slash = path.indexOf("/", 2);
                if (slash > 0) {
                    path = path.substring(slash);
                    continue;
                }
                path = path.substring(2);
            }
            // The "..." prefix marks that leading segments were dropped.
            this.titleView.setText("..." + path);
        } else {
            this.titleView.setText(path);
        }
    }

    @Override
    public final AlertDialog create() {
        this.updateTitle();
        // Entries are appended, not cleared; the list starts empty, so the first create shows the
        // listing once.
        this.entries.addAll(this.listEntries(this.currentPath));
        // The adapter wraps the shared entries list that reloadEntries later refills.
        this.listView.setAdapter(new FileListAdapter(this, this.getContext(), this.entries));
        return super.create();
    }
}
