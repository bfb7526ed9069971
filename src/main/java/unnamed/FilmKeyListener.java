/*
 * Key handler for the film detail view on D-pad devices. DPAD_LEFT opens the navigation drawer,
 * DPAD_UP and DPAD_DOWN move a pressed-state mark among the favorite, watch-later and watchKinoTuz
 * buttons, and ENTER clicks whichever button carries the mark. The pressed state on those views is
 * the only selection state kept.
 */
package unnamed;

import android.support.v4.view.GravityCompat;
import android.view.KeyEvent;
import android.view.View;

import by.fenmerix.kinoid.R;
import by.fenmerix.kinoid.menu.MainActivity;

final class FilmKeyListener implements View.OnKeyListener {
    final DetailFragment film;

    FilmKeyListener(DetailFragment film) {
        this.film = film;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down events act, so each physical press is handled once and key-up is left
        // alone.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                // The drawer opens, but the event is not consumed, so default handling for
                // DPAD_LEFT still runs.
                MainActivity.drawerLayout.openDrawer(GravityCompat.START);
            }
            // ENTER is consumed even when no button is marked, so no default click reaches the
            // focused view.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (this.film.mainList.findViewById(R.id.favoriteButton).isPressed()) {
                    this.film.mainList.findViewById(R.id.favoriteButton).callOnClick();
                    return true;
                }
                if (this.film.mainList.findViewById(R.id.watchLaterButton).isPressed()) {
                    this.film.mainList.findViewById(R.id.watchLaterButton).callOnClick();
                    return true;
                }
                if (this.film.mainList.findViewById(R.id.watchKinoTuzButton).isPressed()) {
                    this.film.mainList.findViewById(R.id.watchKinoTuzButton).callOnClick();
                }
                return true;
            }
            // Keycode 19 is DPAD_UP. With nothing marked it starts at watchKinoTuz; it moves the
            // mark from favorite to watchLater, from watchLater to watchKinoTuz, and from
            // watchKinoTuz to none.
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (!(this.film.mainList.findViewById(R.id.favoriteButton).isPressed() || this.film.mainList.findViewById(R.id.watchKinoTuzButton).isPressed() || this.film.mainList.findViewById(R.id.watchLaterButton).isPressed())) {
                    this.film.mainList.findViewById(R.id.watchKinoTuzButton).setPressed(true);
                } else if (this.film.mainList.findViewById(R.id.favoriteButton).isPressed()) {
                    this.film.mainList.findViewById(R.id.favoriteButton).setPressed(false);
                    this.film.mainList.findViewById(R.id.watchLaterButton).setPressed(true);
                } else if (this.film.mainList.findViewById(R.id.watchLaterButton).isPressed()) {
                    this.film.mainList.findViewById(R.id.watchLaterButton).setPressed(false);
                    this.film.mainList.findViewById(R.id.watchKinoTuzButton).setPressed(true);
                } else if (this.film.mainList.findViewById(R.id.watchKinoTuzButton).isPressed()) {
                    this.film.mainList.findViewById(R.id.watchKinoTuzButton).setPressed(false);
                }
            }
            // From nothing marked, the first block marks watchKinoTuz and the next check moves it
            // on at once, so one press lands on watchLater. Then watchLater moves to favorite, and
            // favorite stays marked on further presses.
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (!(this.film.mainList.findViewById(R.id.favoriteButton).isPressed() || this.film.mainList.findViewById(R.id.watchKinoTuzButton).isPressed() || this.film.mainList.findViewById(R.id.watchLaterButton).isPressed())) {
                    this.film.mainList.findViewById(R.id.watchKinoTuzButton).setPressed(true);
                }
                if (this.film.mainList.findViewById(R.id.watchKinoTuzButton).isPressed()) {
                    this.film.mainList.findViewById(R.id.watchKinoTuzButton).setPressed(false);
                    this.film.mainList.findViewById(R.id.watchLaterButton).setPressed(true);
                } else if (this.film.mainList.findViewById(R.id.watchLaterButton).isPressed()) {
                    this.film.mainList.findViewById(R.id.watchLaterButton).setPressed(false);
                    this.film.mainList.findViewById(R.id.favoriteButton).setPressed(true);
                }
            }
        }
        // Every key except ENTER returns false, including the D-pad keys handled above, so the
        // system still processes them.
        return false;
    }
}
