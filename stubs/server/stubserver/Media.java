// Stand-in for the film site and the app's own server (see KinoidServer): the files it hands out,
// made in code: video bytes (HEAD, Range), .torrent files and PNG posters / screenshots.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class Media {
    private Media() {
    }

    /** A video of `size` bytes of a pattern made from its name; HEAD gives the length, "Range: bytes=n-[m]" a 206. */
    static void video(HttpExchange ex, long size, String name) throws IOException {
        if (size < 0) {
            KinoidServer.notFound(ex);
            return;
        }
        long from = 0, to = size - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range.trim());
        boolean partial = m != null && m.matches();
        if (partial) {
            from = Long.parseLong(m.group(1));
            to = m.group(2).isEmpty() ? size - 1 : Math.min(size - 1, Long.parseLong(m.group(2)));
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
                KinoidServer.send(ex, 416, "text/plain; charset=utf-8", new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + size);
        }
        ex.getResponseHeaders().set("Content-Type", "video/mp4");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(to - from + 1));
            ex.sendResponseHeaders(partial ? 206 : 200, -1);
            return;
        }
        ex.sendResponseHeaders(partial ? 206 : 200, to - from + 1);
        byte[] block = new byte[65536];
        int seed = name.hashCode();
        for (int i = 0; i < block.length; i++) block[i] = (byte) (seed + i * 7 + (i >> 8));
        try (OutputStream out = ex.getResponseBody()) {
            for (long pos = from; pos <= to; ) {
                int off = (int) (pos % block.length);
                int n = (int) Math.min(block.length - off, to - pos + 1);
                out.write(block, off, n);
                pos += n;
            }
        }
    }

    /** A single-file .torrent (bencoded) for a download of the given size text ("1.46 GB"), 4 MiB pieces. */
    static byte[] torrent(String name, String sizeText, String announce, String added) throws IOException {
        String[] p = sizeText.split(" ");
        long length = (long) (Double.parseDouble(p[0]) * (p[1].startsWith("G") ? 1L << 30 : 1L << 20));
        int piece = 4 << 20;
        ByteArrayOutputStream pieces = new ByteArrayOutputStream();
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            for (long i = 0; i * piece < length; i++) pieces.write(sha1.digest((name + "#" + i).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        long date = LocalDate.parse(added).atStartOfDay().toEpochSecond(ZoneOffset.UTC);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(("d8:announce" + bstr(announce) + "13:creation datei" + date + "e4:infod6:lengthi" + length + "e4:name").getBytes(StandardCharsets.UTF_8));
        out.write(bstr(name).getBytes(StandardCharsets.UTF_8));
        out.write(("12:piece lengthi" + piece + "e6:pieces" + pieces.size() + ":").getBytes(StandardCharsets.UTF_8));
        pieces.writeTo(out);
        out.write("ee".getBytes(StandardCharsets.UTF_8));
        return out.toByteArray();
    }

    private static String bstr(String s) {
        return s.getBytes(StandardCharsets.UTF_8).length + ":" + s;
    }

    /** A small PNG: a colour made from `seed` with a lighter band. */
    static byte[] png(int width, int height, int seed) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        Color color = Color.getHSBColor((seed & 0xffff) / 65536f, 0.55f, 0.6f);
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.setColor(color.brighter());
        g.fillRect(0, height * 2 / 3, width, height / 6);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
