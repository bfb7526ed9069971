// Stand-in for the film site and the app's own server (see KinoidServer): the data set they serve,
// read from stubs/server/data, and the serialsE.db / filmsE.db databases built from it.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Catalog {
    /** One film or serial of the site. */
    static final class Title {
        boolean serial, patch;
        int id, year, views, likes, dislikes, screens;
        String name, slug, genres, quality, added, country, time, sound, actors, directors, files, trailer, torrents = "", player, description, review;
        final List<Season> seasons = new ArrayList<>();

        String key() { return (serial ? "s" : "f") + id; }
        String page() { return (serial ? "serials/" : "films/") + id + "-" + slug + ".html"; }
        double rating() { return likes / (double) Math.max(1, likes + dislikes); }
        Season season(int n) { return n >= 1 && n <= seasons.size() ? seasons.get(n - 1) : null; }
    }

    /** One season of a serial: one row of serialsE.db. */
    static final class Season {
        Title serial;
        int rowId, n, episodes;
        boolean patch;

        String page() { return "serials/" + rowId + "-" + serial.slug + "-" + n + "-sezon.html"; }
        int year() { return serial.year + n - 1; }
    }

    final List<Title> films = new ArrayList<>();
    final List<Title> serials = new ArrayList<>();
    final List<String[]> comments = new ArrayList<>();
    final List<Integer> releases = new ArrayList<>();
    byte[] filmsDb, serialsDb;

    Catalog(File dir) throws IOException {
        for (String[] f : read(new File(dir, "films.txt"), 21)) films.add(title(f, false));
        for (String[] f : read(new File(dir, "serials.txt"), 21)) serials.add(title(f, true));
        comments.addAll(read(new File(dir, "comments.txt"), 6));
        for (String[] f : read(new File(dir, "releases.txt"), 3)) releases.add(Integer.parseInt(f[0]));
        filmsDb = buildDb(false);
        serialsDb = buildDb(true);
    }

    /** Fields 0-14, 16 and 18-20 are common; 15 is a film's trailer or a serial's seasons, 17 a film's torrents or a serial's player. */
    private static Title title(String[] f, boolean serial) {
        Title t = new Title();
        t.serial = serial;
        t.patch = f[0].startsWith("+");
        t.id = Integer.parseInt(f[0].replace("+", ""));
        t.name = f[1];
        t.slug = f[2];
        t.year = Integer.parseInt(f[3]);
        t.genres = f[4];
        t.quality = f[5];
        t.added = f[6];
        t.views = Integer.parseInt(f[7]);
        t.likes = Integer.parseInt(f[8]);
        t.dislikes = Integer.parseInt(f[9]);
        t.country = f[10];
        t.time = f[11];
        t.sound = f[12];
        t.actors = f[13];
        t.directors = f[14];
        t.files = f[16];
        t.screens = Integer.parseInt(f[18]);
        t.description = f[19];
        t.review = f[20];
        if (!serial) {
            t.trailer = f[15];
            t.torrents = f[17];
            return t;
        }
        t.player = f[17];
        for (String s : f[15].split(",")) {
            Season season = new Season();
            season.serial = t;
            season.patch = s.startsWith("+");
            season.rowId = Integer.parseInt(s.substring(season.patch ? 1 : 0, s.indexOf(':')));
            season.episodes = Integer.parseInt(s.substring(s.indexOf(':') + 1));
            season.n = t.seasons.size() + 1;
            t.seasons.add(season);
        }
        return t;
    }

    private static List<String[]> read(File file, int fields) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            if (f.length != fields) {
                throw new IOException(file.getName() + ": " + fields + " fields expected in: " + line);
            }
            rows.add(f);
        }
        return rows;
    }

    List<Title> all() {
        List<Title> all = new ArrayList<>(films);
        all.addAll(serials);
        return all;
    }

    Title film(int id) {
        for (Title t : films) if (t.id == id) return t;
        return null;
    }

    Title serial(int id) {
        for (Title t : serials) if (t.id == id) return t;
        return null;
    }

    Season seasonByRow(int rowId) {
        for (Title t : serials) for (Season s : t.seasons) if (s.rowId == rowId) return s;
        return null;
    }

    int latestRelease() {
        int latest = 0;
        for (int r : releases) latest = Math.max(latest, r);
        return latest;
    }

    /** The values of one `playlist` row, in column order id, name, year, ganre, caption, poster, playlist, quality. */
    static Object[] row(Title t, Season s) {
        return s == null
                ? new Object[]{t.id, t.name, t.year, t.genres, t.description, "/uploads/posters/" + t.key() + ".png", t.page(), t.quality}
                : new Object[]{s.rowId, t.name, s.year(), t.genres, t.description, "/uploads/posters/" + t.key() + ".png", s.page(), t.quality};
    }

    /** Rows of the shipped database (patch false), or the rows that are on the site but not in it, in the order the patches add them. */
    List<Object[]> rows(boolean serial, boolean patch) {
        List<Object[]> rows = new ArrayList<>();
        for (Title t : serial ? serials : films) {
            if (!serial && t.patch == patch) rows.add(row(t, null));
            for (Season s : t.seasons) if (s.patch == patch) rows.add(row(t, s));
        }
        return rows;
    }

    /** Builds serialsE.db or filmsE.db with sqlite-jdbc; page_size 8192 makes its two pages exceed 15360 bytes. */
    private byte[] buildDb(boolean serial) throws IOException {
        File file = File.createTempFile(serial ? "serialsE" : "filmsE", ".db");
        file.delete();
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + file.getAbsolutePath())) {
            try (Statement st = c.createStatement()) {
                st.execute("PRAGMA page_size = 8192");
                st.execute("CREATE TABLE playlist (id INTEGER PRIMARY KEY, name TEXT, year INTEGER, ganre TEXT, caption TEXT, poster TEXT, playlist TEXT, quality TEXT)");
                st.execute("PRAGMA user_version = 10");
            }
            try (PreparedStatement ps = c.prepareStatement("INSERT INTO playlist (id, name, year, ganre, caption, poster, playlist, quality) VALUES (?, ?, ?, ?, ?, ?, ?, ?)")) {
                for (Object[] row : rows(serial, false)) {
                    for (int i = 0; i < row.length; i++) ps.setObject(i + 1, row[i]);
                    ps.executeUpdate();
                }
            }
        } catch (java.sql.SQLException e) {
            throw new IOException(e);
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        file.delete();
        return bytes;
    }

    /** A zip holding one file. */
    static byte[] zip(String name, byte[] content) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content);
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
