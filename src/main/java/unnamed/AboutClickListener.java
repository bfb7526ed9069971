package unnamed;

import android.support.v7.app.AlertDialog;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import by.fenmerix.kinoid.menu.MainActivity;

public final class AboutClickListener
    implements android.view.View.OnClickListener
{

    final MainActivity activity;

    public AboutClickListener(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    public final void onClick(View view)
    {
        View view1 = View.inflate(activity, 0x7f040018, null);
        TextView textview = (TextView)view1.findViewById(0x7f0e0074);
        // Link movement makes links in the text clickable.
        textview.setMovementMethod(LinkMovementMethod.getInstance());
        textview.setText(0x7f080070);
        // -1 is opaque white (0xFFFFFFFF). The dialog theme follows night mode, and the framework
        // OK button just closes it.
        textview.setTextColor(-1);
        (new AlertDialog.Builder(activity, AppState.nightMode ? 0x7f0a0137 : 0x7f0a0138)).setTitle(0x7f08007a).setView(view1).setPositiveButton(0x104000a, null).create().show();
    }
}
