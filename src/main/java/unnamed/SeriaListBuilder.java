/*
 * Fills the given list with one label per episode link, in order and numbered from 1. An entry
 * without a comma also gets its file size from DetailFragment.getFileSize. The saved episode gets
 * a "*" when the saved season is the current one. It is a Runnable so that SeriaSelectListener2
 * can run these size lookups on a worker thread.
 */
package unnamed;

import java.util.ArrayList;

final class SeriaListBuilder
        implements Runnable {

    final SeriaSelectListener2 owner;
    final String[] parts;
    final ArrayList items;

    SeriaListBuilder(SeriaSelectListener2 owner, String[] parts, ArrayList items) {
        this.owner = owner;
        this.parts = parts;
        this.items = items;
    }

    @Override
    public final void run() {
        for (int i = 0; i < parts.length; ++i) {
            String[] seria = parts[i].split(",");
            if (seria.length == 1) {
                // savedEpisode 3 with savedSeason equal to currentSeason marks only the third
                // label.
                String marker = owner.fragment.savedEpisode == i + 1 && owner.fragment.savedSeason == owner.fragment.currentSeason ? "*" : "";
                items.add((i + 1) + " серия" + marker + ", " + DetailFragment.getFileSize(seria[0]));
            } else {
                String marker = owner.fragment.savedEpisode == i + 1 && owner.fragment.savedSeason == owner.fragment.currentSeason ? "*" : "";
                items.add((i + 1) + " серия" + marker);
            }
        }
    }
}
