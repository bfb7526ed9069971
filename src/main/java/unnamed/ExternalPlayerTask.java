package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import by.fenmerix.kinoid.R;

/**
 * doInBackground hands each link to the UI thread in turn, where onProgressUpdate opens it.
 */
final class ExternalPlayerTask extends AsyncTask {
    final DetailFragment film;

    private ExternalPlayerTask(DetailFragment film) {
        this.film = film;
    }

    /**
     * The byte argument is ignored; it only selects this constructor.
     */
    ExternalPlayerTask(DetailFragment film, byte b) {
        this(film);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        for (Object param : params) {
            if (isCancelled())
                break;
            publishProgress(param);
            try {
                // Waits 1500 ms after each launch before the next, off the main thread.
                Thread.sleep(1500);
            } catch (InterruptedException e2) {
                return null;
            }
        }
        return (String[]) params;
    }

    @Override
    protected final void onProgressUpdate(Object[] values) {
        // Links already handed on are dropped once a launch has failed.
        if (isCancelled())
            return;
        try {
            String[] videos = ((String) values[0]).split(",");
            Intent intent = new Intent("android.intent.action.VIEW");
            // Only the first comma-separated link of each item is opened.
            intent.setDataAndType(Uri.parse(videos[0]), "data/*");
            this.film.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            cancel(false);
            DialogUtils.showDialog(this.film.getActivity(), "Ошибка", this.film.getString(R.string.activity_not_found), false);
        }
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (result == null)
            DialogUtils.showDialog(this.film.getActivity(), "Ошибка", "Ошибка передечи данных загрузчику", false);
    }
}
