/*
 * Closes the actor picker dialog when its cancel button is pressed and does nothing else with the
 * click.
 */
package unnamed;

import android.content.DialogInterface;

final class ActorDismissListener implements DialogInterface.OnClickListener {
    final ActorPickListener actorPickListener;

    ActorDismissListener(ActorPickListener actorPickListener) {
        this.actorPickListener = actorPickListener;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
