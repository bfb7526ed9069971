package unnamed;

import android.content.DialogInterface;

final class FeedbackOptionListener
        implements DialogInterface.OnClickListener {

    final FeedbackClickListener parent;

    FeedbackOptionListener(FeedbackClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == 0)
            DetailFragment.access$3700(parent.fragment);
        else
            DetailFragment.access$3800(parent.fragment);
    }
}
