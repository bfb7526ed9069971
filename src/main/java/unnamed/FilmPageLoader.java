/*
 * Downloads a film page in the background and scrapes it with regular expressions. The parts go
 * into a flat list of strings for a ResultCallback, and details such as poster, genres, actors,
 * directors, screenshots, torrents, review and quality go into AppState. doInBackground takes a
 * URL and a mode; loadFilmInfo fetches the page through OkHttp, through the configured proxy when
 * one is enabled, and takes either a playlist branch or a direct-file branch. Playlist JSON is
 * fetched through openStream and parsed by parsePlaylist. Errors are printed and their message
 * stored in AppState.defaultTitle, and onPostExecute passes the list, which may be partial, to the
 * callback.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class FilmPageLoader extends AsyncTask {
    /**
     * Receives the result list; when it is null the results are dropped.
     */
    ResultCallback callback;
    Context context;


    public FilmPageLoader(ResultCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    /**
     * Builds a connection with redirects disabled, a desktop browser User-Agent, a Referer on the
     * site host, an X-Forwarded-For chosen at random from seven fixed addresses, and a 5 second
     * connect timeout. No read timeout is set. If building fails, the exception is printed and
     * null is returned.
     */
    private static HttpURLConnection createConnection(String url) {
        HttpURLConnection connection = null;
        try {
            URL urlObj = new URL(url);
            connection = (HttpURLConnection) urlObj.openConnection();
            // With automatic redirects off, openStream sees the 301 or 302 and re-requests the
            // Location itself, so the second request carries the same headers.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestProperty(
                    "User-Agent",
                    "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/73.0.3683.103 Safari/537.36"
            );
            connection.setRequestProperty(
                    "X-Forwarded-For",
                    String.valueOf(new String[]{"64.233.191.76", "66.249.55.24", "216.234.63.112", "211.85.43.65", "74.124.65.121", "66.249.74.126", "64.233.173.153"}[new Random().nextInt(7)])
            );
            connection.setRequestProperty("Referer", "http://" + AppState.siteHost + "/");
            connection.setConnectTimeout(5000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connection;
    }

    /**
     * Follows at most one 301 or 302 by building a fresh connection to its Location header; the
     * redirected request is not checked for a further redirect. A null connection or any I/O
     * failure is printed and null is returned, so callers must handle a null stream.
     */
    public static InputStream openStream(String url) {
        InputStream is = null;
        try {
            HttpURLConnection connection = createConnection(url);
            if (connection.getResponseCode() == 302 || connection.getResponseCode() == 301) {
                URL newUrl = new URL(connection.getHeaderField("Location"));
                new StringBuilder("Redirect to : ").append(newUrl.toString());
                KinoidApplication.doNothing();
                connection = createConnection(newUrl.toString());
            }
            is = connection.getInputStream();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is;
    }

    @Override
    protected final void onPreExecute() {
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        // args[0] is the page URL and args[1] the mode; the cast needs execute to be given a
        // String[].
        String[] strArr = (String[]) args;
        String url = strArr[0];
        String mode = strArr[1];

        return loadFilmInfo(url, mode);
    }

    /**
     * Playlist branch layout: item count, comment labels and watch URLs from parsePlaylist, then
     * description, rating, one entry per genre match, and the playlist URL. Direct branch layout:
     * count, quality labels and URLs (or "0", "" and a YouTube link), then description, rating and
     * genres. A failure partway returns only the entries added so far.
     */
    private static ArrayList loadFilmInfo(String url, String mode) {
        String resultInfo = "";
        ArrayList results = new ArrayList();
        try {
            new StringBuilder().append(url.contains("http:") ? "" : "http://" + AppState.siteHost + "/").append(url);
            KinoidApplication.doNothing();
            KinoidApplication.cookieJar.onDone();

            Response response;
            if (KinoidApplication.isProxyEnabled()) {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.proxy(KinoidApplication.buildProxy(KinoidApplication.getProxyConfig()));
                response = builder.cookieJar(KinoidApplication.cookieJar).build()
                        .newCall(new Request.Builder().method("GET", (RequestBody) null).header("Referer", "http://" + AppState.siteHost + "/").url(new StringBuilder().append(url.contains("http:") ? "" : "http://" + AppState.siteHost + "/").append(url).toString()).build()).execute();
            } else {
                response = new OkHttpClient.Builder().cookieJar(KinoidApplication.cookieJar).build().newCall(new Request.Builder().method("GET", (RequestBody) null).header("Referer", "http://" + AppState.siteHost + "/").url(new StringBuilder().append(url.contains("http:") ? "" : "http://" + AppState.siteHost + "/").append(url).toString()).build()).execute();
            }

            if (response != null) {
                // The response status is not checked, so any page body returned is parsed the same
                // way.
                String body = response.body().string();
                // fullscreen is cleared before each parse and set again only for FILM pages that
                // carry a playlist.
                AppState.fullscreen = false;
                // Greedy .* stops at line breaks, so each removal runs from "audioplayer" to the
                // last ";" on that same line.
                String cleanBody = body.replaceAll("audioplayer(.*);", "");
                boolean multiTrack = cleanBody.contains(",pl:");

                // Only a FILM page without ",pl:" takes the direct-file branch; any other mode, or
                // FILM with a playlist, takes this one.
                if (!mode.equalsIgnoreCase("FILM") || multiTrack) {
                    if (mode.equalsIgnoreCase("FILM") && multiTrack) {
                        AppState.fullscreen = true;
                    }

                    java.util.regex.Matcher plMatcher = java.util.regex.Pattern.compile("pl:\"(.*?)\"").matcher(cleanBody);
                    String playlist;

                    // Uses the first pl:"..." value as the playlist URL. Otherwise it asks the
                    // endpoint from the kinoid_playlist_url resource, with the page url appended
                    // unencoded.
                    if (plMatcher.find()) {
                        playlist = plMatcher.group(1);
                        parsePlaylist(results, plMatcher.group(1));
                    } else {
                        KinoidApplication.doNothing();
                        // If openStream returns null, the read throws and the outer catch ends the
                        // parse with an empty list.
                        InputStream playlistInput = openStream(KinoidApplication.getAppContext().getResources().getString(R.string.kinoid_playlist_url) + "/kinoid/playlist.php?url=" + url);
                        ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        while (true) {
                            int bytesRead = playlistInput.read(buffer);
                            if (bytesRead == -1) {
                                break;
                            }
                            baos1.write(buffer, 0, bytesRead);
                        }
                        playlist = baos1.toString();

                        // A reply without ".txt" counts as no playlist: a message goes into
                        // defaultTitle and the still-empty list is returned.
                        if (!playlist.contains(".txt")) {
                            AppState.defaultTitle = "Playlist не найден. Возможно, фильм уже слишком устарел.";
                            KinoidApplication.doNothing();
                            return results;
                        }
                        parsePlaylist(results, playlist);
                    }

                    // Takes text after disable_select"> up to a double line break, or else up to
                    // the first closing div. The description stays empty if neither matches, and
                    // without (?s) it must sit on one line.
                    java.util.regex.Matcher descMatcher = java.util.regex.Pattern.compile("disable_select\">(.*?)<br \\/><br \\/>").matcher(cleanBody);
                    if (descMatcher.find()) {
                        resultInfo = descMatcher.group(1);
                    } else {
                        descMatcher = java.util.regex.Pattern.compile("disable_select\">(.*?)<\\/div>").matcher(cleanBody);
                        if (descMatcher.find()) {
                            resultInfo = descMatcher.group(1);
                        }
                    }

                    // replaceAll treats its first argument as a regex, so dots in the host names
                    // match any character. Source host names are removed and the site phrase
                    // becomes Kinoid.
                    String cleanDesc = resultInfo.replaceAll("kinokong.cc", "")
                            .replaceAll(AppState.siteHost, "")
                            .replaceAll("нашем сайте", "Kinoid");
                    results.add(cleanDesc);

                    // the first number is the positive votes, the second the negative ones
                    java.util.regex.Matcher ratingMatcher = java.util.regex.Pattern.compile("\\t+([0-9]+)").matcher(cleanBody);
                    // Only the first two tab-prefixed numbers count; later matches are skipped.
                    int likes = 0;
                    int dislikes = 0;
                    int votes = 0;
                    while (ratingMatcher.find()) {
                        if (votes++ == 0) {
                            likes = Integer.parseInt(ratingMatcher.group(1));
                            continue;
                        }
                        if (votes == 2) {
                            dislikes = Integer.parseInt(ratingMatcher.group(1));
                        }
                    }
                    // 45 likes and 5 dislikes give 45 / 50 * 10 = 9.0. The device locale may print
                    // it as "9,0", and a page with no numbers gives 0 / max(1, 0) = 0.
                    String ratingStr = String.format(Locale.getDefault(), "%.1f", ((float) likes / Math.max(1, likes + dislikes)) * 10.0f);
                    results.add(String.valueOf(ratingStr));

                    // Each match adds one entry, so the list length varies by page. Tags inside a
                    // value are stripped, and one-character values become empty strings.
                    java.util.regex.Matcher genreMatcher = java.util.regex.Pattern.compile("<\\/span> <b>(.*?)<\\/b>").matcher(cleanBody);
                    while (genreMatcher.find()) {
                        String genre = genreMatcher.group(1).length() > 1 ?
                                genreMatcher.group(1).replaceAll("\\<[^>]*>", "") : "";
                        results.add(genre);
                    }
                    // The playlist URL is always the last entry in this branch, after a variable
                    // number of genres.
                    results.add(playlist);

                    AppState.reviewText = "";
                    // (?s) lets the review span lines. Here the review is stored as found, while
                    // the direct branch also strips host names from it.
                    java.util.regex.Matcher reviewMatcher = java.util.regex.Pattern.compile("(?s)review-box\">(.*?)<\\/div>").matcher(cleanBody);
                    if (reviewMatcher.find()) {
                        AppState.reviewText = reviewMatcher.group(1);
                    }

                } else {
                    // A trailer page yields count "0", an empty quality string, and a YouTube URL
                    // built from the first youtube.com/ path up to a quote.
                    if (cleanBody.contains("short-trailers-")) {
                        java.util.regex.Matcher trailerMatcher = java.util.regex.Pattern.compile("youtube.com/(.*?)\"").matcher(cleanBody);
                        if (trailerMatcher.find()) {
                            results.add("0");
                            results.add("");
                            results.add("http://www.youtube.com/" + trailerMatcher.group(1));
                        }
                    } else {
                        java.util.regex.Matcher fileMatcher = java.util.regex.Pattern.compile("file:\"(.*?)\"").matcher(cleanBody);
                        // The first file:"..." value must be longer than 2 characters. Its comma
                        // parts give quality labels from their .mp4 suffix, or "Mobile", and URLs
                        // with [..] tags removed, each ending in "|". For example
                        // "[720]a_720.mp4,b.mp4" gives "2", "720p|Mobile|" and "a_720.mp4|b.mp4|".
                        if (fileMatcher.find() && fileMatcher.group(1).length() > 2) {
                            if (java.util.regex.Pattern.compile("file:\"(.*?)\"").matcher(cleanBody).find()) {
                                String[] files = fileMatcher.group(1).split(",");
                                int count = files.length;
                                results.add(String.valueOf(count));

                                String qualities = "";
                                String urls = "";

                                for (int i = 0; i <= count - 1; i++) {
                                    if (files[i].contains("_360.mp4")) {
                                        qualities = qualities + "360p|";
                                    } else if (files[i].contains("_480.mp4")) {
                                        qualities = qualities + "480p|";
                                    } else if (files[i].contains("_720.mp4")) {
                                        qualities = qualities + "720p|";
                                    } else if (files[i].contains("_1080.mp4")) {
                                        qualities = qualities + "1080p|";
                                    } else {
                                        qualities = qualities + "Mobile|";
                                    }
                                    urls = urls + files[i].replaceAll("(\\[.*?\\])", "") + "|";
                                }
                                results.add(qualities);
                                results.add(urls);
                            }
                        } else {
                            // Fallback for the quoted file":"..." form, also taken when the first
                            // file value is too short. Parts are split the same way but matched
                            // against .flv suffixes.
                            fileMatcher = java.util.regex.Pattern.compile("file\":\"(.*?)\"").matcher(cleanBody);
                            if (fileMatcher.find()) {
                                String[] files = fileMatcher.group(1).split(",");
                                int count = files.length;
                                results.add(String.valueOf(count));

                                String qualities = "";
                                String urls = "";

                                for (int i = 0; i <= count - 1; i++) {
                                    if (files[i].contains("_360.flv")) {
                                        qualities = qualities + "360p|";
                                    } else if (files[i].contains("_480.flv")) {
                                        qualities = qualities + "480p|";
                                    } else if (files[i].contains("_720.flv")) {
                                        qualities = qualities + "720p|";
                                    } else if (files[i].contains("_1080.flv")) {
                                        qualities = qualities + "1080p|";
                                    } else {
                                        qualities = qualities + "Mobile|";
                                    }
                                    urls = urls + files[i].replaceAll("(\\[.*?\\])", "") + "|";
                                }
                                results.add(qualities);
                                results.add(urls);
                            }
                        }
                    }

                    // Same two-step description match as the playlist branch, anchored on the
                    // itemprop description attribute.
                    java.util.regex.Matcher descMatcher = java.util.regex.Pattern.compile("itemprop=\"description\">(.*?)<br \\/><br \\/>").matcher(cleanBody);
                    if (descMatcher.find()) {
                        resultInfo = descMatcher.group(1);
                    } else {
                        descMatcher = java.util.regex.Pattern.compile("itemprop=\"description\">(.*?)<\\/div>").matcher(cleanBody);
                        if (descMatcher.find()) {
                            resultInfo = descMatcher.group(1);
                        }
                    }
                    String cleanDesc = resultInfo.replaceAll("kinokong.cc", "")
                            .replaceAll(AppState.siteHost, "")
                            .replaceAll(AppState.siteHost, "")
                            .replaceAll("нашем сайте", "Kinoid");
                    results.add(cleanDesc);

                    // the first number is the positive votes, the second the negative ones
                    java.util.regex.Matcher ratingMatcher = java.util.regex.Pattern.compile("\\t+([0-9]+)").matcher(cleanBody);
                    int likes = 0;
                    int dislikes = 0;
                    int votes = 0;
                    while (ratingMatcher.find()) {
                        if (votes++ == 0) {
                            likes = Integer.parseInt(ratingMatcher.group(1));
                            continue;
                        }
                        if (votes == 2) {
                            dislikes = Integer.parseInt(ratingMatcher.group(1));
                        }
                    }
                    String ratingStr = String.format(Locale.getDefault(), "%.1f", ((float) likes / Math.max(1, likes + dislikes)) * 10.0f);
                    results.add(String.valueOf(ratingStr));

                    java.util.regex.Matcher genreMatcher = java.util.regex.Pattern.compile("<\\/span> <b>(.*?)<\\/b>").matcher(cleanBody);
                    while (genreMatcher.find()) {
                        String genre = genreMatcher.group(1).length() > 1 ?
                                genreMatcher.group(1).replaceAll("\\<[^>]*>", "") : "";
                        results.add(genre);
                    }

                    AppState.reviewText = "";
                    java.util.regex.Matcher reviewMatcher = java.util.regex.Pattern.compile("(?s)review-box\">(.*?)<\\/div>").matcher(cleanBody);
                    if (reviewMatcher.find()) {
                        String reviewText = reviewMatcher.group(1);
                        // Unlike the playlist branch, the review here has host names stripped and
                        // the site phrase replaced.
                        AppState.reviewText = reviewText.replaceAll("kinokong.cc", "")
                                .replaceAll(AppState.siteHost, "")
                                .replaceAll("нашем сайте", "Kinoid");
                    }
                }

                // Writes index 6 of AppState.details, which must already hold at least seven
                // entries. Otherwise the exception is caught below, and the page fields after this
                // point are not parsed.
                java.util.regex.Matcher qualityMatcher = java.util.regex.Pattern.compile("<div class=\"full-quality\">(.*?)<").matcher(cleanBody);
                if (qualityMatcher.find()) {
                    AppState.details.set(6, qualityMatcher.group(1));
                }

                // Each AppState field is reset before matching, so a page without it leaves an
                // empty value instead of the previous film's.
                AppState.currentPosterUrl = "";
                java.util.regex.Matcher imgMatcher = java.util.regex.Pattern.compile("src=\"(.*?)\" id=\"imgbigp").matcher(cleanBody);
                if (imgMatcher.find()) {
                    AppState.currentPosterUrl = imgMatcher.group(1);
                }

                AppState.genres = "";
                // Genre text runs from the "Жанр:" label's bold tag to the next tag.
                java.util.regex.Matcher genreMatcher2 = java.util.regex.Pattern.compile("(?s)Жанр:<\\/span> <b>(.*?)<").matcher(cleanBody);
                if (genreMatcher2.find()) {
                    AppState.genres = genreMatcher2.group(1);
                }

                AppState.actors = "";
                java.util.regex.Matcher actorMatcher = java.util.regex.Pattern.compile("<span>В ролях:<\\/span> (.*?)<\\/div>").matcher(cleanBody);
                if (actorMatcher.find()) {
                    String actors = actorMatcher.group(1);
                    // Tags are removed and each ", " becomes a newline, giving one actor per line.
                    AppState.actors = actors.replaceAll("\\<[^>]*>", "")
                            .replaceAll(", ", "\n");
                }

                AppState.directors = "";
                java.util.regex.Matcher directorMatcher = java.util.regex.Pattern.compile("director=(.*?)\"").matcher(cleanBody);
                if (directorMatcher.find()) {
                    String directors = directorMatcher.group(1);
                    // Names come from the director= link value, with ", " turned into newlines and
                    // underscores into spaces.
                    AppState.directors = directors.replaceAll(", ", "\n")
                            .replaceAll("_", " ");
                }

                AppState.screenshots.clear();
                // Each <div><a href link, in page order, becomes one ImageItem.
                java.util.regex.Matcher screenshotMatcher = java.util.regex.Pattern.compile("<div><a href=\"(.*?)\"").matcher(cleanBody);
                while (screenshotMatcher.find()) {
                    AppState.screenshots.add(new ImageItem(screenshotMatcher.group(1)));
                }

                AppState.torrents.clear();
                // Each match passes three groups to ResultItem. The greedy .* before get= reaches
                // the last get= on the line, so several torrents on one line give a single entry.
                java.util.regex.Matcher torrentMatcher = java.util.regex.Pattern.compile("-torrent1\"><span>(.*?)<.*?<span>.*: (.*?)<.*get=(.*?)\".*target").matcher(cleanBody);
                while (torrentMatcher.find()) {
                    AppState.torrents.add(new ResultItem(torrentMatcher.group(1), torrentMatcher.group(2), torrentMatcher.group(3)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The message stored here can be null, and the results gathered so far are still
            // returned.
            AppState.defaultTitle = e.getMessage();
        }
        return results;
    }

    /**
     * Adds three entries: the top-level count, the comment labels and the watch URLs. A flat entry
     * adds its file and "|". A nested group with files adds its tag-stripped comment and "|", plus
     * each file followed by "|", except the group's last, which ends in "^". For example
     * [{file:a},{comment:"S1",playlist:[{file:b},{file:c}]}] gives "2", "S1|" and "a|b|c^".
     */
    private static void parsePlaylist(ArrayList results, String playlistUrl) {
        KinoidApplication.doNothing();

        String rawJson = readUrlText(playlistUrl);
        // A comment value that starts with digits gets a double quote inserted before them.
        String cleanJson = rawJson.replaceAll("\"comment\":([\\d]+)", "\"comment\":\"$1");

        KinoidApplication.doNothing();
        // "err#" anywhere in the text marks failure; defaultTitle is set and nothing is added to
        // results.
        if (cleanJson.contains("err#")) {
            AppState.defaultTitle = "error playlist loading";
        } else {
            try {
                JSONObject playlistObj = new JSONObject(cleanJson);
                JSONArray playlistArr = playlistObj.getJSONArray("playlist");
                int length = playlistArr.length();
                results.add(String.valueOf(length));

                String watchingUrls = "";
                String multiTrackUrls = "";

                for (int i = 0; i < length; i++) {
                    if (playlistObj.getJSONArray("playlist").getJSONObject(i).has("file")) {
                        String fileUrl = playlistObj.getJSONArray("playlist").getJSONObject(i).getString("file");
                        watchingUrls = watchingUrls + fileUrl + "|";
                    } else {
                        JSONArray subArr = playlistObj.getJSONArray("playlist").getJSONObject(i).getJSONArray("playlist");
                        int subLength = subArr.length();
                        // A nested group with an empty playlist adds no comment and no URLs, but
                        // it still counts in the total added above.
                        if (subLength > 0) {
                            String comment = playlistObj.getJSONArray("playlist").getJSONObject(i).getString("comment")
                                    .replaceAll("\\<[^>]*>", "") + "|";
                            multiTrackUrls = multiTrackUrls + comment;

                            for (int j = 0; j < subArr.length(); j++) {
                                watchingUrls = watchingUrls + subArr.getJSONObject(j).getString("file") + (subArr.length() == j + 1 ? "^" : "|");
                            }
                        }
                    }
                }

                results.add(multiTrackUrls);
                results.add(watchingUrls);

            } catch (Exception e) {
                e.printStackTrace();
                AppState.defaultTitle = e.getLocalizedMessage();
            }
        }
    }

    /**
     * Lines are joined with no separator, so line breaks vanish. A null stream or a read failure
     * returns whatever was read, possibly an empty string, and stores the message in defaultTitle.
     */
    private static String readUrlText(String urlString) {
        StringBuilder sb = new StringBuilder();
        try {
            InputStream stream = openStream(urlString);
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
            }

            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
            AppState.defaultTitle = e.getMessage();
        }

        return sb.toString();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        // The callback gets the list even when it is empty.
        ArrayList result = (ArrayList) obj;
        super.onPostExecute(result);
        new StringBuilder("onPostExecute decoder = ").append(result);
        KinoidApplication.doNothing();
        if (this.callback != null) {
            this.callback.onResults(result);
        }
    }
}
