/*
 * Appends three string-array resources to AppState lists off the UI thread, then broadcasts
 * UPDATE_SUBTITLE on the UI thread whether or not loading succeeded.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.R;

import java.util.Collections;

public final class ResourceLoader extends AsyncTask {
    private final Context context;

    public ResourceLoader(Context context) {
        this.context = context;
    }

    private Void loadStringArrays() {
        KinoidApplication.doNothing();
        try {
            // Appended, not cleared, so earlier contents stay. A failure stops at that array, and
            // arrays added before it keep their entries.
            Collections.addAll(AppState.bannerList, context.getResources().getStringArray(R.array.live_genres));
            Collections.addAll(AppState.categoryList, context.getResources().getStringArray(R.array.live_sections));
            Collections.addAll(AppState.sortList, context.getResources().getStringArray(R.array.live_years));
        } catch (Exception e) {
            e.printStackTrace();
            // Goes into the shared defaultTitle, where the error dialogs of the comment tasks can
            // show it.
            AppState.defaultTitle = e.getMessage();
            String message = "Exception: " + e.getMessage();
            KinoidApplication.doNothing();
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        return loadStringArrays();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        context.sendBroadcast(new Intent("UPDATE_SUBTITLE"));
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
