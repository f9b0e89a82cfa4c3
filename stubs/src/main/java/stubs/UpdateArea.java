package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.Wire.Out;

/**
 * The version check (5200) and the update it may call for, by the system property StandIn-Update:
 * unset, the client is up to date; "resources", a resource list and the files it names; "client",
 * a client package; "refused", the client's version is refused. What cDownloader fetches is
 * served over HTTP on the stand-in's port under /update/ (StandInServer.serveHttp), made from the
 * world: the list (named after the resource version, as the client's resource directory names its
 * version file) holds "name md5" lines, the files the item and scene tables as text.
 */
final class UpdateArea {
    static final String SETTING = "StandIn-Update";
    static final String RES_VERSION = "2", CLIENT_VERSION = "1.0.1";

    private UpdateArea() {
    }

    static void register(StandInServer srv) {
        // buildClientInfo: i 4, s version, ... -> onUpdateVersion: b code (0 refused: the text in place of the url is
        // shown; 1 up to date -> title screen; else an update), b hasClient (1: the download starts at once),
        // s version, s url, s (read past), s the note the update screen shows.
        srv.on(5200, (c, in) -> {
            in.i();
            String version = in.s();
            String url = "http://127.0.0.1:" + srv.port + "/update/";
            switch (System.getProperty(SETTING, "")) {
            case "resources":
                Map<String, byte[]> files = files(srv.world);
                int size = files.values().stream().mapToInt(d -> d.length).sum();
                c.send(5200, new Out().b(2).b(0).s(RES_VERSION).s(url + RES_VERSION + ".txt").s("")
                        .s("Resources " + RES_VERSION + ": " + files.size() + " files, " + size + " bytes. Tap to update."));
                break;
            case "client":
                c.send(5200, new Out().b(2).b(1).s(CLIENT_VERSION).s(url + "ShenZhou.apk").s("")
                        .s("Client " + CLIENT_VERSION + " is downloading."));
                break;
            case "refused":
                c.send(5200, new Out().b(0).b(0).s("").s("Version " + version + " is no longer served. ").s(""));
                break;
            default:
                c.send(5200, new Out().b(1).b(0).s("").s(""));
            }
        });
    }

    /** The resource files of the update, by their names in the client's resource directory. */
    static Map<String, byte[]> files(World w) {
        StringBuilder items = new StringBuilder(), scenes = new StringBuilder();
        w.tpls.values().forEach(t -> items.append(t.id).append(' ').append(t.name).append('\n'));
        w.scenes.values().forEach(s -> scenes.append(s.label).append(' ').append(s.name).append('\n'));
        Map<String, byte[]> f = new LinkedHashMap<>();
        f.put("14/0.dat", items.toString().getBytes(StandardCharsets.UTF_8));
        f.put("14/1.dat", scenes.toString().getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /** The body served at /update/name: the list, a file it names, or the client package; null for none. */
    static byte[] serve(World w, String name) throws IOException {
        Map<String, byte[]> files = files(w);
        if (name.equals(RES_VERSION + ".txt")) {
            StringBuilder list = new StringBuilder();
            files.forEach((k, d) -> list.append(k).append(' ').append(md5(d)).append('\n'));
            return list.toString().getBytes(StandardCharsets.UTF_8);
        }
        if (name.equals("ShenZhou.apk")) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(b)) {
                z.putNextEntry(new ZipEntry("assets/ShenZhou.jad"));
                z.write(("MIDlet-Name: ShenZhou\nMIDlet-Version: " + CLIENT_VERSION + "\n").getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
            }
            return b.toByteArray();
        }
        return files.get(name);
    }

    static String md5(byte[] d) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(d)) {
                s.append(String.format("%02x", x & 0xFF));
            }
            return s.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
