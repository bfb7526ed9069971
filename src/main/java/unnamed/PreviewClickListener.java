/*
 * Shows a tapped screenshot enlarged in a popup window. It takes the drawable currently in the
 * row's ImageView and inflates the popup layout. It sizes a PopupWindow from the drawable's
 * minimum size, or from fixed margins off the screen size, and shows it centred. It then wires the
 * close button and the optional tap-to-dismiss, and dims the window behind the popup. Any
 * exception along the way is printed and the popup is abandoned.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import by.fenmerix.kinoid.R;

final class PreviewClickListener
    implements android.view.View.OnClickListener
{

    final ImageAdapter adapter;
    final ImageHolder holder;

    PreviewClickListener(ImageAdapter imageadapter, ImageHolder imageholder)
    {
        adapter = imageadapter;
        holder = imageholder;
    }

    public final void onClick(View view)
    {
        PopupImageView popupimageview = new PopupImageView(adapter.context);
        // This is whatever the holder shows at click time. It may be the placeholder, or null if
        // ImageAdapter cleared it while offline; a null drawable throws at the log call below and
        // ends in the catch.
        Drawable drawable = holder.image.getDrawable();
        try
        {
            LayoutInflater layoutinflater = (LayoutInflater)popupimageview.context.getSystemService("layout_inflater");
            View v = layoutinflater.inflate(R.layout.popup, (ViewGroup)popupimageview.findViewById(R.id.container));
            v.setBackgroundColor(popupimageview.backgroundColor);
            ImageView imageview = (ImageView)v.findViewById(R.id.image);
            imageview.setImageDrawable(drawable);
            Log.e("Image", (new StringBuilder("Height--> ")).append(imageview.getDrawable().getMinimumHeight()).toString());
            Log.e("Image", (new StringBuilder("Width--> ")).append(imageview.getDrawable().getMinimumWidth()).toString());
            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((Activity)popupimageview.getContext()).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            Log.e("Phone Height", (new StringBuilder("-->")).append(displaymetrics.heightPixels).toString());
            Log.e("Phone Width", (new StringBuilder("-->")).append(displaymetrics.widthPixels).toString());
            if(popupimageview.yOffset == 0 || popupimageview.xOffset == 0)
            {
                // xOffset ends up holding a height and yOffset a width; PopupWindow takes width
                // before height, so it is later given yOffset, then xOffset.
                popupimageview.xOffset = imageview.getDrawable().getMinimumHeight();
                popupimageview.yOffset = imageview.getDrawable().getMinimumWidth();
                // Fixed margins are used only when the image is larger than the screen in both
                // dimensions. Example: a 1920x1080 screen and an image wider than it is tall give
                // xOffset 1920-1310=610 and yOffset 1080-250=830, so the popup is 830 wide and 610
                // high. In the other branch the popup would be 880 wide and 1460 high.
                if(displaymetrics.heightPixels < imageview.getDrawable().getMinimumHeight() && displaymetrics.widthPixels < imageview.getDrawable().getMinimumWidth())
                    if(popupimageview.xOffset < popupimageview.yOffset)
                    {
                        popupimageview.xOffset = displaymetrics.heightPixels - 1310;
                        popupimageview.yOffset = displaymetrics.widthPixels - 250;
                    } else
                    {
                        popupimageview.xOffset = displaymetrics.heightPixels - 460;
                        popupimageview.yOffset = displaymetrics.widthPixels - 200;
                    }
            }
            popupimageview.popup = new PopupWindow(v, popupimageview.yOffset, popupimageview.xOffset, true);
            // Gravity 17 is CENTER, so the popup is centred with no extra offset.
            popupimageview.popup.showAtLocation(v, 17, 0, 0);
            ImageView imageview1 = (ImageView)v.findViewById(R.id.closeButton);
            // When visible is set, the close button is hidden.
            if(popupimageview.visible)
                imageview1.setVisibility(View.GONE);
            imageview1.setOnClickListener(new PopupCloseListener(popupimageview));
            // Tapping the image dismisses the popup only when expanded is set.
            if(popupimageview.expanded)
                imageview.setOnClickListener(new PopupDismissListener(popupimageview));
            WindowManager windowmanager = (WindowManager)popupimageview.context.getSystemService("window");
            android.view.WindowManager.LayoutParams layoutparams1 = (android.view.WindowManager.LayoutParams)v.getLayoutParams();
            // Flag 2 is FLAG_DIM_BEHIND, and with dimAmount 0.3 the content behind the popup is
            // darkened. This runs after showAtLocation because the view has window layout params
            // only once it is attached.
            layoutparams1.flags = 2;
            layoutparams1.dimAmount = 0.3F;
            windowmanager.updateViewLayout(v, layoutparams1);
            return;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return;
    }
}
