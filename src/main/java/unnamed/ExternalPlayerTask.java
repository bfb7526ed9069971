package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import by.fenmerix.kinoid.R;

/**
 * doInBackground returns its input unchanged. All work runs on the UI thread in onPostExecute.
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
        return (String[]) params;
    }

    @Override
    protected final void onPostExecute(Object result) {
        String[] params = (String[]) result;
        super.onPostExecute(params);
        for (String param : params) {
            try {
                String[] videos = param.split(",");
                Intent intent = new Intent("android.intent.action.VIEW");
                // Only the first comma-separated link of each item is opened.
                intent.setDataAndType(Uri.parse(videos[0]), "data/*");
                this.film.startActivity(intent);
                // Waits 1500 ms on the main thread after each launch before the next.
                Thread.sleep(1500);
            } catch (ActivityNotFoundException e) {
                DialogUtils.showDialog(this.film.getActivity(), "Ошибка", this.film.getString(R.string.activity_not_found), false);
                return;
            } catch (InterruptedException e2) {
                DialogUtils.showDialog(this.film.getActivity(), "Ошибка", "Ошибка передечи данных загрузчику", false);
                return;
            }
        }
    }
}
