package stubs;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A plain stand-in for the game's login server and game server, for tests and the start command:
 * it is not the real server and keeps only a small world of its own (World). It listens on one
 * loopback port and tells the three kinds of peer apart by their first bytes:
 * <ul>
 * <li>the client's socket link (login server through the jad key Login-Server, game server
 * through the server list it hands out, which points back at this port): client frames are
 * MWLib.endecode'd (every byte XOR 0x5A), then u16 length (or u16 0 + i32 length), i16 type,
 * a round byte below 4999 (no payload XOR: the key handed out in -4999 is 0), the payload, and
 * for 4999 and up one padding byte; a frame may be preceded by the router token handed out in
 * the server list. Replies are u16 length, i16 -type, payload.</li>
 * <li>HTTP POST of one such frame (the client's HTTP mode, direct or through the gateway): the
 * answer body is the first reply frame (-5000, read as nothing, when the request has none).</li>
 * <li>HTTP GET in proxy form (the JVM's http.proxyHost/http.proxyPort pointed here): the
 * background service's message poll, answered with "title#text".</li>
 * <li>HTTP POST or GET (direct or in proxy form) of a path under /update/: what the client's
 * downloader fetches (UpdateArea).</li>
 * </ul>
 * Each request id has one handler (the Area classes) that builds its reply from the world and
 * the request, field by field in the order the client's cConnect handler reads it.
 */
public final class StandInServer {
    /** MWLib.endecode: every outgoing client byte is XORed with this. */
    static final int ENDECODE_KEY = 0x5A;
    /** Ids from here on carry no round byte and one padding byte (MWLibMessage.MSG_NOT_ENCODE_START). */
    static final int NOT_ENCODE_START = 4999;

    interface Handler {
        void on(Conn c, Wire.In in) throws IOException;
    }

    final World world = new World();
    private final Map<Integer, Handler> handlers = new HashMap<>();
    private final List<Conn> conns = new CopyOnWriteArrayList<>();
    private ServerSocket server;
    private volatile boolean running;
    int port;

    public StandInServer() {
        LoginArea.register(this);
        SceneArea.register(this);
        QuestArea.register(this);
        ItemArea.register(this);
        StoreArea.register(this);
        SocialArea.register(this);
        PetArea.register(this);
        TradeArea.register(this);
        RoleArea.register(this);
        ManorArea.register(this);
        EventArea.register(this);
        AccountArea.register(this);
        UpdateArea.register(this);
    }

    void on(int id, Handler h) {
        handlers.put(id, h);
    }

    /** Binds 127.0.0.1:port (0: a free port) and serves until stop(); returns the bound port. */
    public synchronized int start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.port = server.getLocalPort();
        running = true;
        Thread t = new Thread(this::acceptLoop, "stand-in-accept");
        t.setDaemon(true);
        t.start();
        return this.port;
    }

    public synchronized void stop() {
        running = false;
        try {
            if (server != null) {
                server.close();
            }
        } catch (IOException ignored) {
        }
        for (Conn c : conns) {
            c.close();
        }
        conns.clear();
    }

    /** Runs the stand-in alone: java stubs.StandInServer [port] (default 7000, the jad's port). */
    public static void main(String[] args) throws Exception {
        int port = new StandInServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 7000);
        System.out.println("stand-in server on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }

    public int getPort() {
        return port;
    }

    public World getWorld() {
        return world;
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "stand-in-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        Conn c = null;
        try {
            s.setTcpNoDelay(true);
            BufferedInputStream in = new BufferedInputStream(s.getInputStream());
            in.mark(8);
            byte[] head = new byte[4];
            int n = 0;
            while (n < 4) {
                int r = in.read(head, n, 4 - n);
                if (r < 0) {
                    s.close();
                    return;
                }
                n += r;
            }
            in.reset();
            String word = new String(head, StandardCharsets.ISO_8859_1);
            if (word.equals("GET ") || word.equals("POST") || word.equals("HEAD")) {
                serveHttp(s, in);
                return;
            }
            c = new Conn(this, s);
            conns.add(c);
            c.readLoop(in);
        } catch (IOException e) {
            // peer gone
        } finally {
            if (c != null) {
                conns.remove(c);
                world.leave(c);
                c.close();
            }
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Runs the handler of one request frame; unknown ids get no answer, as the client expects. */
    void dispatch(Conn c, int type, byte[] payload) throws IOException {
        Handler h = handlers.get(type);
        if (h != null) {
            synchronized (world) {
                h.on(c, new Wire.In(payload));
            }
        }
    }

    boolean answers(int id) {
        return handlers.containsKey(id);
    }

    /** Connections whose role is in the world (for pushes to other players). */
    List<Conn> conns() {
        return conns;
    }

    // ------------------------------------------------------------------------------------ HTTP

    private void serveHttp(Socket s, InputStream in) throws IOException {
        String line = readLine(in);
        Map<String, String> headers = new HashMap<>();
        for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
            int k = h.indexOf(':');
            if (k > 0) {
                headers.put(h.substring(0, k).trim().toLowerCase(), h.substring(k + 1).trim());
            }
        }
        String[] parts = line == null ? new String[0] : line.split(" ");
        OutputStream out = s.getOutputStream();
        String path = parts.length >= 2 ? parts[1].replaceFirst("^http://[^/]*", "") : "";
        if (path.startsWith("/update/")) {
            byte[] body;
            synchronized (world) {
                body = UpdateArea.serve(world, path.substring(8));
            }
            httpReply(out, body == null ? 404 : 200, "application/octet-stream", body == null ? new byte[0] : body);
        } else if (parts.length >= 2 && parts[0].equals("POST")) {
            int len = Integer.parseInt(headers.getOrDefault("content-length", "0"));
            byte[] body = readFully(in, len);
            for (int k = 0; k < body.length; k++) {
                body[k] ^= ENDECODE_KEY;
            }
            Conn c = new Conn(this, null);
            if (body.length >= 4) {
                int type = (short) (((body[2] & 0xFF) << 8) | (body[3] & 0xFF));
                int from = type < NOT_ENCODE_START ? 5 : 4;
                dispatch(c, type, java.util.Arrays.copyOfRange(body, Math.min(from, body.length), body.length));
            }
            world.leave(c);
            if (c.firstReply() == null) {
                c.send(5000, null); // the client reads a frame from every answer: onNoOp
            }
            byte[] reply = c.firstReply();
            httpReply(out, reply == null ? 204 : 200, "application/octet-stream", reply == null ? new byte[0] : reply);
        } else if (parts.length >= 2 && parts[0].equals("GET")) {
            httpReply(out, 200, "text/plain; charset=UTF-8", world.pollMessage(query(parts[1])).getBytes(StandardCharsets.UTF_8));
        } else {
            httpReply(out, 405, "text/plain", new byte[0]);
        }
        out.flush();
        s.close();
    }

    private static Map<String, String> query(String url) {
        Map<String, String> q = new HashMap<>();
        int k = url.indexOf('?');
        if (k >= 0) {
            for (String kv : url.substring(k + 1).split("&")) {
                int e = kv.indexOf('=');
                if (e > 0) {
                    q.put(kv.substring(0, e), URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private static void httpReply(OutputStream out, int code, String type, byte[] body) throws IOException {
        String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : " No") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int ch = in.read(); ch >= 0 && ch != '\n'; ch = in.read()) {
            if (ch != '\r') {
                b.write(ch);
            }
        }
        return b.toString(StandardCharsets.ISO_8859_1);
    }

    static byte[] readFully(InputStream in, int len) throws IOException {
        byte[] d = new byte[len];
        int n = 0;
        while (n < len) {
            int r = in.read(d, n, len - n);
            if (r < 0) {
                throw new EOFException();
            }
            n += r;
        }
        return d;
    }
}
