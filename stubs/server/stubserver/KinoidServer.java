// Stand-in for the film site (AppState.siteHost) and the app's own server (update, patches, favourites
// sync, follow, comments, licence), which cannot be had here. One small HTTP server on 127.0.0.1 that
// computes every answer from the request and the text data set in stubs/server/data, in the markup and
// formats the app's parsers read (shared/gaps/07-server.md). Its licence endpoint always refuses.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.Catalog.Season;
import stubserver.Catalog.Title;

public class KinoidServer {
    static final Charset CP1251 = Charset.forName("windows-1251");
    static final int PAGE_SIZE = 8;
    /** Catalog path segments: kind (films / serials), a genre word the `ganre` text contains, or a 4-digit year. */
    static final String[][] SEGMENTS = {{"film", "!f"}, {"films", "!f"}, {"serial", "!s"}, {"serials", "!s"}, {"series", "!s"},
            {"cartoons", "Мультфильмы"}, {"documentary", "Док / ТВ Передачи"}, {"action", "Боевик"}, {"western", "Вестерн"},
            {"war", "Военный"}, {"detective", "Детектив"}, {"drama", "Драма"}, {"history", "Исторические"}, {"comedy", "Комеди"},
            {"crime", "Криминал"}, {"melodrama", "Мелодрам"}, {"adventure", "Приключения"}, {"family", "Семейный"},
            {"thriller", "Триллер"}, {"horror", "Ужасы"}, {"fantastic", "Фантастика"}, {"fantasy", "Фэнтези"}};

    private final int requestedPort;
    private final Catalog data;
    private final byte[] serialsZip, filmsZip;
    private HttpServer server;
    private ExecutorService executor;
    /** uid -> comma-separated favourite pids (sync.php). */
    private final Map<String, String> favourites = new ConcurrentHashMap<>();
    /** uid -> followed id -> {title, season, seria, url} (follow.php). */
    private final Map<String, Map<String, String[]>> follows = new ConcurrentHashMap<>();
    /** {store, id, username, date, version, text} (comments.txt, then ADDs). */
    private final List<String[]> comments = new ArrayList<>();

    public KinoidServer(int port) {
        this.requestedPort = port;
        try {
            data = new Catalog(new File("stubs/server/data"));
            serialsZip = Catalog.zip("serialsE.db", data.serialsDb);
            filmsZip = Catalog.zip("filmsE.db", data.filmsDb);
        } catch (IOException e) {
            throw new IllegalStateException("stub server data: " + e.getMessage(), e);
        }
        comments.addAll(data.comments);
    }

    public void start() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "kinoid-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
        server = null;
    }

    /** The port listened on (the chosen one when constructed with 0). */
    public int getPort() {
        return server != null ? server.getAddress().getPort() : requestedPort;
    }

    // ---------------------------------------------------------------- routing

    private void handle(HttpExchange ex) throws IOException {
        try {
            route(ex);
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        Matcher m;
        if (path.equals("/kinoid/update.info")) {
            text(ex, data.serialsDb.length + "\n" + data.filmsDb.length + "\n" + data.latestRelease() + "\n");
        } else if (path.equals("/kinoid/S1.zip") || path.equals("/kinoid/F1.zip")) {
            send(ex, 200, "application/zip", path.contains("S1") ? serialsZip : filmsZip);
        } else if ((m = match("/kinoid/patches/(\\d+)(s?)", path)) != null) {
            text(ex, patch(Integer.parseInt(m.group(1)), m.group(2).length() > 0));
        } else if (path.equals("/kinoid/get-mirrors.php")) {
            ex.getRequestBody().readAllBytes();
            text(ex, ""); // no key is ever valid, so no mirror is handed out
        } else if (path.equals("/kinoid/arggh.php")) {
            text(ex, "1".equals(q.get("act")) ? "AAI" : "FNF"); // licence server stand-in: always refuses
        } else if (path.equals("/kinoid/sync.php")) {
            text(ex, sync(q));
        } else if (path.equals("/kinoid/follow.php")) {
            text(ex, follow(q));
        } else if (path.equals("/kinoid/follow_checker.php")) {
            text(ex, followCheck(dec(q.get("uid"))));
        } else if (path.equals("/kinoid/playlist.php")) {
            text(ex, playlistFor(dec(q.get("url")), host(ex)));
        } else if ((m = match("/comments/(work|recommends|feed|workFeedback)\\.php", path)) != null) {
            text(ex, comments(m.group(1), q));
        } else if ((m = match("/bin/Kinoid_(\\d+)\\.apk", path)) != null && data.releases.contains(Integer.parseInt(m.group(1)))) {
            send(ex, 200, "application/vnd.android.package-archive", Catalog.zip("version.txt", ("Kinoid versionCode " + m.group(1) + "\n").getBytes(StandardCharsets.UTF_8)));
        } else if (path.equals("/index.php")) {
            search(ex, q);
        } else if ((m = match("/(films|serials)/(\\d+)-[a-z0-9-]*?(?:-(\\d+)-sezon)?\\.html", path)) != null) {
            titlePage(ex, m.group(1).equals("serials"), Integer.parseInt(m.group(2)), m.group(3));
        } else if ((m = match("/playlist/(\\d+)(?:_(\\d+))?\\.txt", path)) != null) {
            String json = playlistJson(Integer.parseInt(m.group(1)), m.group(2), host(ex));
            text(ex, json != null ? json : "err#404 playlist not found");
        } else if ((m = match("/video/([fs][0-9_]+)_(\\d+)\\.mp4", path)) != null) {
            Media.video(ex, videoSize(m.group(1), m.group(2)), m.group(0));
        } else if (path.equals("/engine/download.php")) {
            torrent(ex, q.containsKey("id") ? q.get("id") : q.get("get"));
        } else if ((m = match("/uploads/(posters|screens)/([fs])(\\d+)(?:_(\\d+))?\\.png", path)) != null) {
            image(ex, m);
        } else if ((m = match("/((?:[a-z0-9-]+/)*?)(?:page/(\\d+)/?)?", path)) != null) {
            listing(ex, m.group(1), m.group(2) == null ? 1 : Integer.parseInt(m.group(2)), form(ex, q));
        } else {
            notFound(ex);
        }
    }

    private static Matcher match(String regex, String s) {
        Matcher m = Pattern.compile(regex).matcher(s);
        return m.matches() ? m : null;
    }

    // ---------------------------------------------------------------- film site

    /** POST /<sub>page/<n>/: one page of the titles the path selects, sorted by dlenewssortby / dledirection. */
    private void listing(HttpExchange ex, String sub, int page, Map<String, String> form) throws IOException {
        List<Title> titles = data.all();
        for (String seg : sub.split("/")) {
            if (seg.isEmpty()) continue;
            String filter = null;
            for (String[] s : SEGMENTS) if (s[0].equals(seg)) filter = s[1];
            if (filter == null && !seg.matches("\\d{4}")) {
                notFound(ex);
                return;
            }
            final String f = filter;
            titles.removeIf(t -> f == null ? t.year != Integer.parseInt(seg)
                    : f.startsWith("!") ? t.serial != f.equals("!s") : !t.genres.contains(f));
        }
        String sort = form.getOrDefault("dlenewssortby", "date");
        Collator collator = Collator.getInstance(new Locale("ru"));
        Comparator<Title> by = sort.equals("rating") ? Comparator.comparingDouble(Title::rating)
                : sort.equals("title") ? (a, b) -> collator.compare(a.name, b.name)
                : sort.equals("news_read") ? Comparator.comparingInt(t -> t.views)
                : Comparator.comparing((Title t) -> t.added);
        by = by.thenComparingInt(t -> t.id);
        titles.sort("asc".equals(form.get("dledirection")) ? by : by.reversed());
        int from = (page - 1) * PAGE_SIZE;
        if (page < 1 || (from >= titles.size() && page > 1)) {
            notFound(ex);
            return;
        }
        StringBuilder body = new StringBuilder("<div id=\"dle-content\">\n");
        for (Title t : titles.subList(from, Math.min(titles.size(), from + PAGE_SIZE))) item(body, t, host(ex));
        body.append("<div class=\"navigation\">");
        for (int p = 1; p <= (titles.size() + PAGE_SIZE - 1) / PAGE_SIZE; p++) {
            body.append(p == page ? "<span>" + p + "</span> " : "<a href=\"http://" + host(ex) + "/" + sub + "page/" + p + "/\">" + p + "</a> ");
        }
        html(ex, 200, pageHtml("Каталог", body.append("</div>\n</div>\n").toString()));
    }

    /** GET /index.php?do=actors&actor=<cp1251> or do=directors&director=<cp1251>. */
    private void search(HttpExchange ex, Map<String, String> q) throws IOException {
        boolean actors = "actors".equals(q.get("do"));
        if (!actors && !"directors".equals(q.get("do"))) {
            notFound(ex);
            return;
        }
        String who = dec(q.get(actors ? "actor" : "director"), CP1251).replace('_', ' ').trim();
        List<Title> found = new ArrayList<>();
        for (Title t : data.all()) {
            for (String name : (actors ? t.actors : t.directors).split(", ")) {
                if (name.equalsIgnoreCase(who) && !found.contains(t)) found.add(t);
            }
        }
        found.sort(Comparator.comparing((Title t) -> t.added).reversed());
        StringBuilder body = new StringBuilder("<div id=\"dle-content\">\n");
        for (Title t : found) item(body, t, host(ex));
        if (found.isEmpty()) body.append("<div class=\"berrors\">По Вашему запросу ничего не найдено</div>\n");
        html(ex, 200, pageHtml("Поиск", body.append("</div>\n").toString()));
    }

    /** One catalog item: read by CatalogLoader's item regex and its stats regexes (quality, likes, dislikes). */
    private static void item(StringBuilder b, Title t, String host) {
        String href = "http://" + host + "/" + t.page();
        b.append("<div class=\"item\"><div class=\"main-sliders-img\"><div class=\"main-sliders-bg\"><a href=\"" + href + "\"><img src=\"/uploads/posters/"
                + t.key() + ".png\" alt=\"" + (t.serial ? "Сериал " : "") + t.name + " (" + t.year + ")\"></a></div></div>\n<div class=\"main-sliders-title\"><a href=\""
                + href + "\">" + t.name + "</a></div>\n<div class=\"main-sliders-shadow\"><i><noindex>" + t.quality + "</noindex></i> <b>" + t.quality
                + "</b> <span><svg><use href=\"#like\"/></svg>" + t.likes + "</span> <span><svg><use href=\"#dislike\"/></svg>" + t.dislikes + "</span></div></div>\n");
    }

    /** A film page (file:"..." or a trailer), a serial's page (pl:"<every season>", or none with player "php") or one season's page (pl:"<its episodes>"). */
    private void titlePage(HttpExchange ex, boolean serial, int id, String seasonNo) throws IOException {
        Season season = serial && seasonNo != null ? data.seasonByRow(id) : null;
        Title t = !serial ? data.film(id) : seasonNo == null ? data.serial(id) : season != null ? season.serial : null;
        if (t == null || !ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/").equals("/" + (season != null ? season.page() : t.page()))) {
            notFound(ex);
            return;
        }
        String base = "http://" + host(ex);
        StringBuilder b = new StringBuilder("<div class=\"full\">\n<div class=\"full-poster\"><img src=\"/uploads/posters/" + t.key() + ".png\" id=\"imgbigp\" alt=\"" + t.name
                + "\"></div>\n<h1>" + t.name + (season != null ? " " + season.n + " сезон" : "") + "</h1>\n<div class=\"full-quality\">" + t.quality + "</div>\n");
        String[][] infos = {{"Страна", t.country}, {"Время", t.time}, {"Жанр", t.genres}, {"Перевод", t.sound}, {"Год", "" + (season != null ? season.year() : t.year)}};
        for (String[] info : infos) b.append("<div class=\"full-info\"><span>" + info[0] + ":</span> <b>" + info[1] + "</b></div>\n");
        String sep = "<div class=\"full-actors\"><span>В ролях:</span> ";
        for (String actor : t.actors.split(", ")) {
            b.append(sep + "<a href=\"/index.php?do=actors&actor=" + URLEncoder.encode(actor, CP1251) + "\">" + actor + "</a>");
            sep = ", ";
        }
        b.append("</div>\n<div class=\"full-director\"><span>Режиссер:</span> <a href=\"/index.php?do=directors&director=" + t.directors.replace(' ', '_') + "\">"
                + t.directors + "</a></div>\n" + (serial ? "<div class=\"full-text disable_select\">" : "<div class=\"full-text\" itemprop=\"description\">") + t.description
                + "<br /><br /></div>\n<div class=\"full-rating\"><span class=\"ratingtypeplus\">\t" + t.likes + "</span> <span class=\"ratingtypeminus\">\t" + t.dislikes + "</span></div>\n");
        String player = "<div class=\"full-player\"><div id=\"player\"></div><script>var player = new Playerjs({id:\"player\",";
        if (!serial && t.files.isEmpty()) {
            b.append("<div class=\"short-trailers-box\"><iframe src=\"https://www.youtube.com/embed/" + t.trailer + "\" allowfullscreen></iframe></div>\n");
        } else if (!serial) {
            String files = "";
            for (String q : t.files.split(",")) files += (files.isEmpty() ? "" : ",") + "[" + q + "p]" + base + "/video/" + t.key() + "_" + q + ".mp4";
            b.append(player + " file:\"" + files + "\"});</script></div>\n");
        } else if (season != null || t.player.equals("pl")) {
            b.append(player + "pl:\"" + base + "/playlist/" + t.id + (season != null ? "_" + season.n : "") + ".txt\"});</script></div>\n");
        }
        b.append("<div class=\"review-box\">" + t.review + "</div>\n<div class=\"full-screens\">\n");
        for (int n = 1; n <= t.screens; n++) {
            String src = base + "/uploads/screens/" + t.key() + "_" + n + ".png";
            b.append("<div><a href=\"" + src + "\"><img src=\"" + src + "\" alt=\"кадр " + n + "\"></a></div>\n");
        }
        b.append("</div>\n");
        String[] torrents = t.torrents.isEmpty() ? new String[0] : t.torrents.split(";");
        for (int k = 0; k < torrents.length; k++) {
            String[] tor = torrents[k].split("~");
            b.append("<div class=\"b-torrent1\"><span>" + tor[0] + "</span> <span>Размер: " + tor[1] + "</span> <a href=\"/engine/download.php?get=" + (t.id * 10 + k + 1)
                    + "\" target=\"_blank\">Скачать</a></div>\n");
        }
        html(ex, 200, pageHtml(t.name + " (" + t.year + ") смотреть онлайн", b.append("</div>\n").toString()));
    }

    private static String pageHtml(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=windows-1251\"><title>" + title
                + "</title></head>\n<body>\n" + body + "</body></html>\n";
    }

    /** /playlist/<serial id>.txt: every season; /playlist/<serial id>_<n>.txt: season n's episodes. */
    private String playlistJson(int id, String seasonNo, String host) {
        Title t = data.serial(id);
        if (t == null) return null;
        StringBuilder b = new StringBuilder("{\"playlist\":[");
        if (seasonNo != null) {
            Season s = t.season(Integer.parseInt(seasonNo));
            if (s == null) return null;
            episodes(b, s, host);
        } else {
            for (Season s : t.seasons) {
                b.append(s.n > 1 ? "," : "").append("{\"comment\":\"").append(s.n).append(js(" сезон")).append("\",\"playlist\":[");
                episodes(b, s, host);
                b.append("]}");
            }
        }
        return b.append("]}").toString();
    }

    private static void episodes(StringBuilder b, Season s, String host) {
        for (int e = 1; e <= s.episodes; e++) {
            String files = "";
            for (String q : s.serial.files.split(",")) files += (files.isEmpty() ? "" : ",") + "http://" + host + "/video/s" + s.serial.id + "_" + s.n + "_" + e + "_" + q + ".mp4";
            b.append((e > 1 ? "," : "") + "{\"comment\":\"" + e + js(" серия") + "\",\"file\":\"" + files + "\"}");
        }
    }

    /** /kinoid/playlist.php?url=<page>: the playlist address of a serial or season page, "" for anything else. */
    private String playlistFor(String url, String host) {
        Matcher m = Pattern.compile("(?:^|/)serials/(\\d+)-[a-z0-9-]*?(?:-(\\d+)-sezon)?\\.html").matcher(url);
        if (!m.find()) return "";
        Title t = m.group(2) == null ? data.serial(Integer.parseInt(m.group(1))) : null;
        Season s = m.group(2) != null ? data.seasonByRow(Integer.parseInt(m.group(1))) : null;
        if (t != null) return "http://" + host + "/playlist/" + t.id + ".txt";
        return s != null ? "http://" + host + "/playlist/" + s.serial.id + "_" + s.n + ".txt" : "";
    }

    /** Bytes of a video file that exists in the data set (f<id>_<q> or s<id>_<season>_<episode>_<q>), else -1. */
    private long videoSize(String key, String quality) {
        String[] p = key.substring(1).split("_");
        Title t = key.startsWith("f") && p.length == 1 ? data.film(Integer.parseInt(p[0])) : key.startsWith("s") && p.length == 3 ? data.serial(Integer.parseInt(p[0])) : null;
        if (t == null || !("," + t.files + ",").contains("," + quality + ",")) return -1;
        if (t.serial) {
            Season s = t.season(Integer.parseInt(p[1]));
            int e = Integer.parseInt(p[2]);
            if (s == null || e < 1 || e > s.episodes) return -1;
        }
        int mb = quality.equals("360") ? 2 : quality.equals("480") ? 3 : quality.equals("720") ? 5 : 8;
        return mb * 1048576L;
    }

    private void torrent(HttpExchange ex, String idText) throws IOException {
        int id = idText != null && idText.matches("\\d{1,9}") ? Integer.parseInt(idText) : 0;
        Title t = data.film(id / 10);
        String[] torrents = t == null || t.torrents.isEmpty() ? new String[0] : t.torrents.split(";");
        if (id % 10 < 1 || id % 10 > torrents.length) {
            notFound(ex);
            return;
        }
        String[] tor = torrents[id % 10 - 1].split("~");
        ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + tor[0] + ".torrent\"");
        send(ex, 200, "application/x-bittorrent", Media.torrent(tor[0], tor[1], "http://" + host(ex) + "/announce", t.added));
    }

    private void image(HttpExchange ex, Matcher m) throws IOException {
        int id = Integer.parseInt(m.group(3));
        Title t = m.group(2).equals("f") ? data.film(id) : data.serial(id);
        boolean poster = m.group(1).equals("posters");
        int n = m.group(4) == null ? 0 : Integer.parseInt(m.group(4));
        if (t == null || poster != (m.group(4) == null) || (!poster && (n < 1 || n > t.screens))) {
            notFound(ex);
            return;
        }
        send(ex, 200, "image/png", Media.png(poster ? 120 : 192, poster ? 180 : 108, (t.key() + "_" + n).hashCode()));
    }

    // ---------------------------------------------------------------- app server

    /** "SQL1|SQL2" adding the next rows that are on the site but not yet in the database holding <count> rows; "" when none. */
    private String patch(int count, boolean serial) {
        List<Object[]> rows = data.rows(serial, true);
        int i = count - data.rows(serial, false).size();
        if (i < 0 || i >= rows.size()) return "";
        return insert(rows.get(i)) + "|" + (i + 1 < rows.size() ? insert(rows.get(i + 1)) : "-");
    }

    private static String insert(Object[] row) {
        StringBuilder b = new StringBuilder("INSERT INTO playlist (id, name, year, ganre, caption, poster, playlist, quality) VALUES (");
        for (int i = 0; i < row.length; i++) {
            b.append(i > 0 ? ", " : "").append(row[i] instanceof Integer ? row[i].toString() : "'" + row[i].toString().replace("'", "''") + "'");
        }
        return b.append(")").toString();
    }

    private String sync(Map<String, String> q) {
        String uid = dec(q.get("uid"));
        if ("load".equals(q.get("action"))) return favourites.getOrDefault(uid, "");
        if (!"save".equals(q.get("action"))) return "Ошибка:: неизвестное действие";
        favourites.put(uid, dec(q.get("id")));
        return "OK";
    }

    private String follow(Map<String, String> q) {
        String action = q.getOrDefault("action", ""), id = dec(q.get("id"));
        Map<String, String[]> mine = follows.computeIfAbsent(dec(q.get("uid")), k -> new ConcurrentHashMap<>());
        if (action.equals("get")) return mine.containsKey(id) ? "1" : "0";
        if (action.equals("add") || action.equals("update")) mine.put(id, new String[]{dec(q.get("title")), dec(q.get("season")), dec(q.get("seria")), dec(q.get("url"))});
        else if (action.equals("delete")) mine.remove(id);
        else return "Ошибка:: неизвестное действие";
        return "OK";
    }

    /** "id|title|season|seria;..." for the followed playlists that now hold more than was followed. */
    private String followCheck(String uid) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String[]> e : follows.getOrDefault(uid, new HashMap<>()).entrySet()) {
            int[] now = playlistState(e.getValue()[3], e.getKey());
            int season = toInt(e.getValue()[1]), seria = toInt(e.getValue()[2]);
            if (now != null && (now[0] > season || (now[0] == season && now[1] > seria))) {
                b.append((b.length() > 0 ? ";" : "") + e.getKey() + "|" + e.getValue()[0].replaceAll("[|;]", " ") + "|" + now[0] + "|" + now[1]);
            }
        }
        return b.toString();
    }

    /** {season count, episodes of the last season} as the app counts them for a followed playlist (by url, else by season row id). */
    private int[] playlistState(String url, String id) {
        Matcher m = Pattern.compile("/playlist/(\\d+)(?:_(\\d+))?\\.txt").matcher(url);
        Title t = m.find() ? data.serial(Integer.parseInt(m.group(1))) : null;
        if (t != null && m.group(2) == null) return new int[]{t.seasons.size(), t.seasons.get(t.seasons.size() - 1).episodes};
        Season s = t != null ? t.season(Integer.parseInt(m.group(2))) : id.matches("\\d{1,9}") ? data.seasonByRow(Integer.parseInt(id)) : null;
        return s == null ? null : new int[]{1, s.episodes};
    }

    /** work.php (id N<id>[s]), workFeedback.php (id N0000), recommends.php (id <id>[s] / ALL), feed.php (work.php's comments, id <id>[s] / ALL). */
    private String comments(String script, Map<String, String> q) {
        String store = script.equals("workFeedback") ? "feedback" : script.equals("feed") ? "work" : script;
        String id = dec(q.get("id"));
        String action = q.getOrDefault("action", "");
        if (action.equalsIgnoreCase("ADD") && !script.equals("feed")) {
            String user = dec(q.get("username")).trim(), text = dec(q.get("text")).trim();
            if (id.isEmpty() || user.isEmpty() || text.isEmpty()) return "Ошибка:: пустое имя, текст или id";
            synchronized (comments) {
                comments.add(new String[]{store, id, user, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), dec(q.get("version")), text});
            }
            return "OK";
        }
        if (!action.equalsIgnoreCase("GET")) return "Ошибка:: неизвестное действие";
        boolean listed = script.equals("recommends") || script.equals("feed");
        List<String[]> found = new ArrayList<>();
        synchronized (comments) {
            for (String[] c : comments) {
                if (c[0].equals(store) && (c[1].equals(id) || (listed && (id.equals("ALL") || c[1].replaceFirst("^N", "").equals(id))))) found.add(c);
            }
        }
        found.sort(Comparator.comparing((String[] c) -> c[3]).reversed());
        StringBuilder b = new StringBuilder();
        for (String[] c : found) {
            String bare = c[1].replaceFirst("^N", "");
            b.append((b.length() > 0 ? ",{" : "[{") + "\"username\":\"" + js(c[2]) + "\",\"text\":\"" + js(c[5]) + "\",\"date\":\"" + js(c[3]) + "\",\"v\":\"" + js(c[4]) + "\""
                    + (listed ? ",\"serial\":" + bare.endsWith("s") + ",\"id\":\"" + bare.replace("s", "") + "\"" : "") + "}");
        }
        return found.isEmpty() ? "" : b.append("]").toString();
    }

    // ---------------------------------------------------------------- HTTP helpers

    private String host(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host != null && !host.isEmpty() ? host : "127.0.0.1:" + getPort();
    }

    /** Query parameters, values still URL-encoded (each endpoint decodes with the charset its caller encodes in). */
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            q.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
        }
        return q;
    }

    private static String dec(String value) {
        return dec(value, StandardCharsets.UTF_8);
    }

    private static String dec(String value, Charset charset) {
        return value == null ? "" : URLDecoder.decode(value.replaceAll("%(?![0-9a-fA-F]{2})", "%25"), charset);
    }

    /** The catalog's sort fields: from a multipart or url-encoded POST body, else the query. */
    private static Map<String, String> form(HttpExchange ex, Map<String, String> q) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (Map.Entry<String, String> e : q.entrySet()) form.put(e.getKey(), dec(e.getValue()));
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            Matcher m = Pattern.compile("name=\"([^\"]+)\"\r\n(?:[^\r\n]+\r\n)*\r\n(.*?)\r\n--", Pattern.DOTALL).matcher(body);
            while (m.find()) form.put(m.group(1), m.group(2));
        } else {
            for (Map.Entry<String, String> e : query(body).entrySet()) form.put(e.getKey(), dec(e.getValue()));
        }
        return form;
    }

    private static void text(HttpExchange ex, String body) throws IOException {
        send(ex, 200, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /** Site pages are windows-1251, as the site's readers expect (okhttp by this header, PlaylistLoader as CP1251). */
    private static void html(HttpExchange ex, int status, String page) throws IOException {
        send(ex, status, "text/html; charset=windows-1251", page.getBytes(CP1251));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A JSON string's text, non-ASCII escaped too, so readers decoding with any default charset get the same text. */
    private static String js(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) b.append(c == '"' || c == '\\' ? "\\" + c : c < 32 || c > 126 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        return b.toString();
    }

    static void notFound(HttpExchange ex) throws IOException {
        html(ex, 404, pageHtml("Страница не найдена", "<div class=\"berrors\">Страница не найдена</div>"));
    }

    private static int toInt(String s) {
        return s.trim().matches("\\d{1,9}") ? Integer.parseInt(s.trim()) : 0;
    }
}
