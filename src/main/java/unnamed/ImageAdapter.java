/*
 * List adapter that shows screenshot images from a list of ImageItem objects. getView inflates a
 * screenshot row only once and stores an ImageHolder in its tag for reuse. It also attaches a
 * PreviewClickListener that opens the image in a popup. Each bind loads the item's url through
 * MainActivity's shared image loader. A PlaceholderCallback shows the poster placeholder if that
 * load fails.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import by.fenmerix.kinoid.R;
import by.fenmerix.kinoid.menu.MainActivity;

import java.util.ArrayList;

public final class ImageAdapter extends BaseAdapter
{

    /**
     * Package-visible so that PlaceholderCallback and PreviewClickListener can use it to fetch
     * drawables and build popups.
     */
    Context context;
    private ArrayList items;

    public ImageAdapter(Context context1, ArrayList arraylist)
    {
        context = context1;
        items = arraylist;
    }

    public final int getCount()
    {
        return items.size();
    }

    public final Object getItem(int i)
    {
        return items.get(i);
    }

    public final long getItemId(int i)
    {
        return (long)i;
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        ImageHolder imageholder;

        if(view != null)
        {
            imageholder = (ImageHolder)view.getTag();
        } else
        {
            view = ((LayoutInflater)context.getSystemService("layout_inflater")).inflate(R.layout.screenshot_item, viewgroup, false);
            imageholder = new ImageHolder((byte)0);
            imageholder.image = (ImageView)view.findViewById(R.id.screenshot_image);
            // The listener is bound once per inflated row and reads the holder's image at click
            // time, so after recycling it previews whatever row is currently bound.
            imageholder.image.setOnClickListener(new PreviewClickListener(this, imageholder));
            view.setTag(imageholder);
        }
        ImageItem imageitem = (ImageItem)getItem(i);
        // With no connection nothing is loaded, and a recycled row drops the image it showed
        // before.
        if(ConnectivityReceiver.isConnected())
            MainActivity.imageLoader.display(((ImageItem) (imageitem)).url, imageholder.image, MainActivity.displayOptions, new PlaceholderCallback(this, imageholder));
        else
            imageholder.image.setImageDrawable(null);
        return view;
    }
}
