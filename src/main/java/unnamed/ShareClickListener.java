/*
 * Shares the current title as plain text through the system chooser. The message is built from the
 * title, date and duration views plus a fixed link that ends in the item key.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import by.fenmerix.kinoid.R;

final class ShareClickListener implements View.OnClickListener {
    final DetailsLoader loader;

    ShareClickListener(DetailsLoader detailsLoader) {
        this.loader = detailsLoader;
    }

    public final void onClick(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(this.loader.fragment.getActivity(), R.anim.pulse));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String text = ((TextView) this.loader.fragment.mainList.findViewById(R.id.title)).getText().toString();
        String text2 = ((TextView) this.loader.fragment.mainList.findViewById(R.id.date)).getText().toString();
        String text3 = ((TextView) this.loader.fragment.mainList.findViewById(R.id.duration)).getText().toString();
        // The date text is trimmed and the duration is not. E.g. title "X", date "Drama", duration
        // "2h" and series id 7 give a quoted "X (Drama, 2h)" followed by a link ending in "7s".
        intent.putExtra("android.intent.extra.TEXT", "Смотри \"" + (text + " (" + text2.trim() + ", " + text3 + ")\" в приложении Kinoid бесплатно!\n\nhttp://films.example/") + DetailFragment.currentId + (DetailFragment.isFilm ? "" : "s"));
        this.loader.fragment.startActivity(Intent.createChooser(intent, this.loader.fragment.getResources().getString(R.string.share_to)));
    }
}
