/*
 * Runs in the background over the favourites. For each title marked as a serial, it looks up a
 * stored page path and downloads that page, finds the playlist URL on it, fetches the JSON
 * playlist and summarises the latest season and its episode count. doInBackground returns one
 * ';'-joined string. onPostExecute splits that string and writes seasonInfo from the favourites
 * database and episodeInfo from the string into the items got from copyItems, then refreshes the
 * favourites adapter. A non-cancelable progress dialog stays open from onPreExecute to the end.
 */
package unnamed;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.R;
import by.fenmerix.kinoid.menu.MainActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public final class PlaylistLoader extends AsyncTask {

    final MainActivity activity;
    private ProgressDialog progressDialog;

    public PlaylistLoader(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return buildEpisodeList();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // A null result means the build failed, and only the dialog is closed.
        final String text = (String)result;
        super.onPostExecute(text);
        if(text == null) {
            progressDialog.dismiss();
            return;
        }
        FavouriteItem item;
        for(String entry : text.split("\\;")) {
            // Only entries matching either serial marker are used. For example, "4||1 сезон,10
            // серия" splits on '|' into "4", "" and "1 сезон,10 серия".
            boolean isSerial = entry.contains("сериал") || entry.contains("сезон,");
            if(isSerial) {
                String[] fields = entry.split("\\|");
                // An entry with an empty index field is skipped.
                if(fields[0].length() > 0) {
                    // The index selects the favourite's key, which is used as the pid in the
                    // favourites table.
                    String key = (String) AppState.favouriteKeys.get(Integer.parseInt(fields[0]));
                    SQLiteDatabase db = KinoidApplication.getFavouritesDatabase();
                    Cursor cursor = db.rawQuery("SELECT * FROM favourites WHERE `pid` = ?", new String[]{String.valueOf(key)});
                    // When a row exists, seasonInfo is built from its season and seria columns,
                    // which are read by name.
                    if(cursor.moveToFirst()) {
                        item = (FavouriteItem) MainActivity.getFavoritesAdapter(activity).copyItems().get(Integer.parseInt(fields[0]));
                        item.seasonInfo = cursor.getString(cursor.getColumnIndex("season")) + " сезон," + cursor.getString(cursor.getColumnIndex("seria")) + " серия";
                    }
                    cursor.close();

                    // episodeInfo is set whether or not a database row was found.
                    item = (FavouriteItem) MainActivity.getFavoritesAdapter(activity).copyItems().get(Integer.parseInt(fields[0]));
                    item.episodeInfo = (fields[1] + fields[2]).trim();
                }
            }
        }

        MainActivity.getFavoritesAdapter(activity).notifyDataSetChanged();
        progressDialog.dismiss();
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.downloading));
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        // Progress runs from 0 to 100 and is fed by onProgressUpdate.
        progressDialog.setMax(100);
        progressDialog.show();
    }

    @Override
    protected final void onProgressUpdate(Object[] values) {
        // These are the Integer arrays passed to publishProgress in buildEpisodeList.
        Integer[] progress = (Integer[])values;
        progressDialog.setProgress(progress[0]);
    }

    // Builds "<index>||<season>,<episode count> серия" entries separated by ';'
    private String buildEpisodeList() {
        String result;
        try {
            String playlistPath = "";
            result = "";

            for(int i = 0; i < AppState.favouriteKeys.size(); ++i) {
                // The percentage is computed before each favourite; for example, with 5
                // favourites, i = 2 gives 2*100/5 - 1 = 39.
                publishProgress(new Integer[]{(i * 100 / AppState.favouriteKeys.size()) - 1});
                String title = ((FavouriteItem) MainActivity.getFavoritesAdapter(activity).copyItems().get(i)).title;
                // Titles without the marker add nothing to result.
                if(title.contains("(сериал)")) {
                    // Removes every " (...)" group, so "Name (сериал)" becomes "Name", the key
                    // used in the playlist table.
                    String name = title.replaceAll(" \\([^)]+\\)", "");
                    // segment first holds the favourite's index and is reused later for other
                    // pieces.
                    String segment = String.valueOf(i);
                    SQLiteDatabase db = KinoidApplication.getDatabase(false);
                    // A serial with no row must not reuse the previous serial's page.
                    playlistPath = "";
                    Cursor cursor = db.query("playlist", new String[]{"playlist"}, "name = ?", new String[]{name}, null, null, null);
                    if(cursor.moveToFirst()) {
                        playlistPath = cursor.getString(cursor.getColumnIndex("playlist"));
                    }

                    cursor.close();
                    StringBuilder builder = new StringBuilder();
                    ArrayList parts = new ArrayList();
                    // The page is fetched from AppState.siteHost and decoded as CP1251.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(FilmPageLoader.openStream("http://" + AppState.siteHost + "/" + playlistPath), "CP1251"));

                    String line;
                    // Reading stops at the end of the stream or once the buffer reaches 210500
                    // characters; line breaks are dropped.
                    do {
                        line = reader.readLine();
                        if(line == null) {
                            break;
                        }

                        builder.append(line);
                    } while(builder.length() < 210500);

                    reader.close();
                    // The first pl:"..." value on the page is taken as the playlist URL.
                    Pattern pattern = Pattern.compile("pl:\"(.*?)\"");
                    Matcher matcher = pattern.matcher(builder.toString());
                    if(matcher.find()) {
                        new StringBuilder("url playlist = ").append(matcher.group(1));
                        KinoidApplication.doNothing();
                        line = MainActivity.readUrlText(matcher.group(1)).replaceAll("\"comment\":([\\d]+)", "\"comment\":\"$1");
                        // An err# response sets an error title and leaves parts empty; reading
                        // parts.get(0) below then throws, and the outer catch makes the whole
                        // result null.
                        if(line.contains("err#")) {
                            AppState.defaultTitle = "error playlist loading";
                        } else {
                            try {
                                JSONObject json = new JSONObject(line);
                                int count = json.getJSONArray("playlist").length();
                                String files = "";
                                String comments = "";
                                // parts holds three strings, in order: the top-level entry count,
                                // the '|'-joined season comments and the file list.
                                parts.add(String.valueOf(count));

                                for(int j = 0; j < count; ++j) {
                                    // A top-level entry with a file counts as one episode, and
                                    // these are joined by '|'.
                                    if(json.getJSONArray("playlist").getJSONObject(j).has("file")) {
                                        files = files + json.getJSONArray("playlist").getJSONObject(j).getString("file") + "|";
                                    } else {
                                        JSONArray seasonPlaylist = json.getJSONArray("playlist").getJSONObject(j).getJSONArray("playlist");
                                        if(seasonPlaylist.length() > 0) {
                                            // The comment has its tags stripped before it is
                                            // appended.
                                            comments = comments + json.getJSONArray("playlist").getJSONObject(j).getString("comment").replaceAll("\\<[^>]*>", "") + "|";

                                            for(int k = 0; k < seasonPlaylist.length(); ++k) {
                                                // A nested season's files are joined by '|', and its
                                                // last file ends with '^'. For example, two seasons
                                                // holding a,b and c give "a|b^c^".
                                                files = files + seasonPlaylist.getJSONObject(k).getString("file") + (seasonPlaylist.length() == k + 1 ? "^" : "|");
                                            }
                                        }
                                    }
                                }

                                parts.add(comments);
                                parts.add(files);
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppState.defaultTitle = e.getLocalizedMessage();
                            }
                        }

                        int episodes = Integer.parseInt((String) parts.get(0));
                        String countText = String.valueOf(episodes);
                        String[] seasons = ((String) parts.get(1)).split("\\|");
                        String[] seasonFiles;
                        // With more than one season comment, the files are split per season on
                        // '^'.
                        if(seasons.length > 1) {
                            seasonFiles = ((String) parts.get(2)).split("\\^");
                        } else {
                            seasonFiles = ((String) parts.get(2)).split("\\|");
                        }

                        // name is reused as the prefix: the result so far, then the index, then
                        // "||".
                        name = result + segment + "||";
                        // For example, comments "S1|S2|" and files "a|b^c^" give seasons
                        // ["S1","S2"] and season files ["a|b","c"], so segment is "S2" and
                        // episodes is 1, which yields "i||S2,1 серия".
                        if(seasons.length > 1) {
                            segment = seasons[seasons.length - 1];
                            builder = (new StringBuilder()).append(name).append(segment).append(",");
                            episodes = seasonFiles[seasons.length - 1].split("\\|").length;
                        } else {
                            segment = String.valueOf(1);
                            builder = (new StringBuilder()).append(name).append(segment).append(" сезон,");
                            // With a single season, every top-level entry counts as an episode;
                            // a single nested season counts its own files.
                            episodes = seasons[0].length() > 0 ? seasonFiles.length : Integer.parseInt(countText);
                        }

                        segment = String.valueOf(episodes);
                        result = builder.append(segment).append(" серия").toString();
                        // A ';' is added after every serial except the last favourite.
                        segment = i + 1 == AppState.favouriteKeys.size() ? "" : ";";
                        builder = (new StringBuilder()).append(result).append(segment);
                        result = builder.toString();
                        // Waits 300 ms before moving on to the next serial.
                        Thread.sleep(300L);
                    } else {
                        // When no playlist URL is found, this favourite only logs and adds
                        // nothing.
                        System.out.println(segment + "/" + name + "/pl not found");
                    }
                }
            }
        } catch (Exception e) {
            // Any failure discards everything gathered so far, and the method returns null.
            e.printStackTrace();
            result = null;
        }

        return result;
    }
}
