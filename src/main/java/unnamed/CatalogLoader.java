/*
 * Loads one catalog page, or one page of actor or director results, from AppState.siteHost and
 * scrapes its HTML into PlaylistItem rows for the catalog list. The constructor may empty
 * AppState.recentItems, and onPreExecute shows a spinner. doInBackground runs loadPage, which
 * picks a path from AppState.columnCount and the category, builds the URL, fetches through
 * fetchResponse and matches two patterns whose results are paired by position. onPostExecute
 * appends the rows, hides the spinner and then either shows an error dialog or calls the callback.
 * Status moves through AppState statics, and defaultTitle carries error text from the worker to
 * the dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import by.fenmerix.kinoid.KinoidApplication;
import by.fenmerix.kinoid.R;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class CatalogLoader extends AsyncTask<String, Void, String> {
    private DoneCallback callback;
    private ProgressDialog progressDialog;
    /**
     * Set by loadPage just before fetching and sent by fetchResponse as the Referer header, so the
     * Referer equals the requested URL.
     */
    String url;
    /**
     * Non-negative values index a resource array or pick a switch case; -5 requests the actors
     * page and -6 the directors page, each with the name from params[0].
     */
    int category;
    Context context;
    private final boolean refresh;
    int page;
    /** This page's rows, added to AppState.recentItems on the UI thread. */
    private final List<PlaylistItem> pageItems = new ArrayList<>();

    /**
     * With clear set, the shared list is emptied here on the constructing thread, before the task
     * runs, and the adapter is told so it drops the old rows.
     */
    public CatalogLoader(DoneCallback callback, Context context, int category, int page, boolean clear, boolean refresh) {
        this.callback = callback;
        this.context = context;
        this.category = category;
        this.page = page;
        if (clear) {
            AppState.recentItems.clear();
            // liveAdapter is null while the catalog fragment was built before activation.
            if (CatalogFragment.liveAdapter != null) {
                CatalogFragment.liveAdapter.notifyDataSetChanged();
            }
        }
        this.refresh = refresh;
    }

    /**
     * Download data of list of films for catalog view.
     */
    @Override
    protected final String doInBackground(String[] params) {
        return loadPage(params);
    }

    @Override
    protected final void onPostExecute(String result) {
        super.onPostExecute(result);
        // Rows are added here on the UI thread, so the adapter-backed list only changes on the
        // main thread. This also runs after a failure, when pageItems may be empty or may hold
        // rows parsed before the error.
        AppState.recentItems.addAll(pageItems);
        progressDialog.dismiss();
        // Set true at the start of loadPage and cleared here on both success and failure.
        AppState.hasError = false;
        // An empty result means loadPage caught an error, and the dialog shows the defaultTitle
        // that the failing step filled; the callback runs only on success.
        if (result.length() <= 0) {
            DialogUtils.showMessage((Activity) this.context, "Ошибка", "Произошла ошибка при получении данных с сервера:\n" + AppState.defaultTitle, true);
            System.out.println("result.length() < 1");
        } else if (this.callback != null) {
            this.callback.onDone();
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // Non-cancelable, so the user waits until onPostExecute dismisses it; context must be an
        // Activity, because onPostExecute casts it to one.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(this.context.getString(R.string.initializing));
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Returns "OK" once both patterns have run, even if nothing matched, or "" after a caught
     * exception.
     */
    private String loadPage(String[] params) {
        String subcategory = "";
        boolean isDle12 = true;
        List<ParsedItem> items = new ArrayList<>();
        AppState.hasError = true;
        // These lookups sit outside the try, so a category beyond the resource array's length
        // throws out of doInBackground. Actor and director searches (negative categories) take
        // the switch below.
        if ((AppState.columnCount == 4 || AppState.columnCount == 0 || AppState.columnCount == 5) && this.category >= 0) {
            // columnCount 4 takes the path from ks22maincat, 5 from ks22cat11 with isDle12 false,
            // and 0 from ks22cat2.
            if (AppState.columnCount == 4) {
                subcategory = this.context.getResources().getStringArray(R.array.ks22maincat)[this.category];
            }
            if (AppState.columnCount == 5) {
                subcategory = this.context.getResources().getStringArray(R.array.ks22cat11)[this.category];
                isDle12 = false;
            }
            if (AppState.columnCount == 0) {
                subcategory = this.context.getResources().getStringArray(R.array.ks22cat2)[category];
            }
        } else {
            // Only categories 1 to 3 have fixed paths, and only 2 clears isDle12; -5, -6 and any
            // unlisted value keep subcategory empty, so an unlisted category requests the root
            // page list.
            switch (this.category) {
                case 1:
                    subcategory = "cartoons/";
                    break;

                case 2:
                    subcategory = "film/2019/";
                    isDle12 = false;
                    break;

                case 3:
                    subcategory = "documentary/";
                    break;

                case -6:
                    subcategory = "";
                    break;

                case -5:
                    subcategory = "";
                    break;
            }

        }
        try {
            // totalPages is the page number placed in the URL; 0 is raised to 1, so a first load
            // asks for page/1/.
            if (AppState.totalPages == 0) {
                AppState.totalPages = 1;
            }
            if (this.category == -5) {
                // The name is percent-encoded as windows-1251 bytes rather than UTF-8, so each
                // Cyrillic letter becomes a single %XX escape.
                url = "http://" + AppState.siteHost + "/index.php?do=actors&actor=" + URLEncoder.encode(params[0], "windows-1251");
            } else if (this.category == -6) {
                url = "http://" + AppState.siteHost + "/index.php?do=directors&director=" + URLEncoder.encode(params[0], "windows-1251");
            } else {
                url = "http://" + AppState.siteHost + "/" + subcategory + "page/" + String.valueOf(AppState.totalPages) + "/";
            }
            KinoidApplication.doNothing();
            // Searches go as plain GETs; every other category is POSTed with the sort form.
            ResponseBody response = fetchResponse(url, this.category != -5 && this.category != -6);
            // A null body means the request failed, so the method returns "" and keeps the error
            // text that fetchResponse stored.
            String body = response != null ? response.string() : null;
            if (body == null) {
                return "";
            }

            // First pass over the cards: group 1 is the link, 2 the poster, 3 the title, and 4 is
            // either " (" with digits or the single character ending the alt text. For alt="Name
            // (2019)", group 4 is " (2019", which trims to "2019"; for alt="Name" it is a quote
            // mark, shorter than 4, so the year becomes "-".
            Matcher matchAll = Pattern.compile("main-sliders-img.*?sliders-bg\">.*?href=\"(.*?)\".*?<img src=\"(.*?)\".*? alt=\"(.*?)( \\([0-9]+|[\">])", Pattern.DOTALL).matcher(body);
            while (matchAll.find()) {
                String year = matchAll.group(4).replace(" (", "");
                String poster = matchAll.group(2);
                String title = matchAll.group(3);
                // Removes the word Сериал and its trailing space anywhere in the title.
                title = title.replace("Сериал ", "");
                if (year.length() < 4) {
                    year = "-";
                }
                ParsedItem item = new ParsedItem(matchAll.group(1), poster, title, year);
                items.add(item);
            }

            ImageUtils.verifyAppSignature();
            String regStr = "";
            // Second pass over the same cards. Search pages use a two-group pattern with no
            // counters, and other pages capture views and likes, with an extra bold group before
            // them when isDle12 is false.
            if (this.category == -5 || this.category == -6) {
                // syncDone records whether the latest load was a search.
                AppState.syncDone = true;
                regStr = "<i><noindex>(.*?)<\\/noindex>.*?<b>(.*?)<\\/b>";
            } else {
                AppState.syncDone = false;
                if (isDle12) {
                    regStr = "<i><noindex>(.*?)<\\/noindex>.*?.*?\\/>.*?<\\/svg>(.*?)<\\/span>.*?<\\/svg>(.*?)<\\/span>";
                } else {
                    regStr = "<i><noindex>(.*?)<\\/noindex>.*?<b>(.*?)<\\/b>.*?\\/>.*?<\\/svg>(.*?)<\\/span>.*?<\\/svg>(.*?)<\\/span>";
                }
            }
            Matcher statsMatcher = Pattern.compile(regStr, Pattern.DOTALL).matcher(body);
            int index = 0;
            while (statsMatcher.find()) {
                int views = 0;
                int likes = 0;
                float rate = 0;
                if (this.category != -5 && this.category != -6) {
                    // Group numbers shift by one between the two layouts because of that bold
                    // group.
                    String strViews = isDle12 ? statsMatcher.group(2) : statsMatcher.group(3);
                    String strLikes = isDle12 ? statsMatcher.group(3) : statsMatcher.group(4);
                    try {
                        // Non-digits are stripped, so "1 234" becomes 1234; a field with no digits
                        // gives "" and a NumberFormatException, which leaves rate at 0.
                        views = Integer.valueOf(strViews.replaceAll("\\D+", ""));
                        likes = Integer.valueOf(strLikes.replaceAll("\\D+", ""));
                        // no votes yet: keep the rating at zero
                        if (views + likes > 0) {
                            // Share of views in views plus likes, scaled to 10: 30 views and 10
                            // likes give 30 / 40 * 10 = 7.5.
                            rate = (views / (float) (views + likes)) * 10;
                        }
                    } catch (NumberFormatException e) {
                    }
                }
                // Stats match n is paired with title match n, so both patterns must find the cards
                // in the same order. A stats match beyond the title list throws
                // IndexOutOfBoundsException, caught below, and earlier rows stay in pageItems.
                // Quality is WEBRip on isDle12 pages and group 2 otherwise, and the rating uses
                // the default locale, so 7.5 may print as 7,5.
                PlaylistItem playlistItem = new PlaylistItem(items.get(index).title, "", statsMatcher.group(1), items.get(index).year, items.get(index).poster, items.get(index).url, isDle12 ? "WEBRip" : statsMatcher.group(2), String.valueOf(String.format(Locale.getDefault(), "%.1f", rate)));
                pageItems.add(playlistItem);
                index = index + 1;
            }
            // currentPage gets the number of cards the first pass found, or -1 when it found none.
            if (items.size() <= 0) {
                AppState.currentPage = -1;
            } else {
                AppState.currentPage = items.size();
            }
            items.clear();
            return "OK";
        } catch (SocketTimeoutException e2) {
            e2.printStackTrace();
            AppState.defaultTitle = "Превышено время ожидания ответа от сервера";
        } catch (Exception e3) {
            e3.printStackTrace();
            AppState.defaultTitle = e3.getMessage();
        }
        return "";
    }

    /**
     * Returns null if the request fails with an I/O error, whose text (for a timeout, the timeout
     * text) goes to AppState.defaultTitle.
     */
    private ResponseBody fetchResponse(String url, boolean isCategory) {
        Response response;
        ResponseBody httpResponse = null;
        try {
            // Searches send a GET with no body; other requests POST the form.
            if (!isCategory) {
                // With the proxy enabled, the client routes through the configured proxy; either
                // way, a new client is built for every call.
                if (KinoidApplication.isProxyEnabled()) {
                    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                    clientBuilder.proxy(KinoidApplication.buildProxy(KinoidApplication.getProxyConfig()));
                    response = clientBuilder.build().newCall((new Request.Builder()).method("GET", null).header("Referer", this.url).url(url).build()).execute();
                } else {
                    response = (new OkHttpClient.Builder()).build().newCall((new Request.Builder()).method("GET", null).header("Referer", this.url).url(url).build()).execute();
                }
            } else {
                // The form posts the current sort field and order from AppState.
                MultipartBody formbody = (new MultipartBody.Builder()).setType(MultipartBody.FORM).addFormDataPart("dlenewssortby", AppState.defaultSortField).addFormDataPart("dledirection", AppState.defaultSortOrder).addFormDataPart("set_new_sort", "dle_sort_cat").addFormDataPart("set_direction_sort", "dle_direction_cat").build();
                if (KinoidApplication.isProxyEnabled()) {
                    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                    clientBuilder.proxy(KinoidApplication.buildProxy(KinoidApplication.getProxyConfig()));
                    // The second method call replaces the empty POST body set by the first, so
                    // only the form is sent.
                    response = clientBuilder.build().newCall((new Request.Builder()).header("Referer", this.url).url(url).method("POST", RequestBody.create(null, new byte[0])).method("POST", formbody).build()).execute();
                } else {
                    response = (new OkHttpClient.Builder()).build().newCall((new Request.Builder()).header("Referer", this.url).url(url).method("POST", RequestBody.create(null, new byte[0])).method("POST", formbody).build()).execute();
                }
            }
            // The status code is not checked, so any response body, an error page included, is
            // returned for parsing.
            httpResponse = response.body();

        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            AppState.defaultTitle = "Превышено время ожидания ответа от сервера";
        } catch (IOException e2) {
            e2.printStackTrace();
            AppState.defaultTitle = e2.getMessage();
        }
        return httpResponse;
    }
}
