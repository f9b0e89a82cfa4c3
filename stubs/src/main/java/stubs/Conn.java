package stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/** One client link of the stand-in server and the session on it (account, role). */
final class Conn {
    final StandInServer srv;
    private final Socket socket;
    private final OutputStream out;
    private byte[] first;
    /** The account logged in on this link (login server or game server). */
    World.Account account;
    /** The role played on this link, after 104 or 110. */
    World.Role role;
    /** The hot points went out on this link (-1180 is sent once: the client appends). */
    boolean hotPoints;
    /** The NPC shop last opened on this link ("shop:<id>"), which its page's refresh (1604) sends again. */
    String shop;

    Conn(StandInServer srv, Socket socket) throws IOException {
        this.srv = srv;
        this.socket = socket;
        this.out = socket == null ? null : socket.getOutputStream();
    }

    /**
     * Reads client frames until the link closes: each byte is XORed back (MWLib.endecode), a
     * router token (0xFF first, never the first byte of a length under 32768) is dropped, then
     * the frame is split as MWLibEncoder.encode writes it.
     */
    void readLoop(InputStream raw) throws IOException {
        InputStream in = new InputStream() {
            @Override
            public int read() throws IOException {
                int b = raw.read();
                return b < 0 ? -1 : (b ^ StandInServer.ENDECODE_KEY) & 0xFF;
            }
        };
        while (true) {
            int hi = in.read();
            if (hi < 0) {
                return;
            }
            if (hi == World.ROUTER_MARK) {
                srv.world.routerToken(StandInServer.readFully(in, World.ROUTER_LEN - 1));
                continue;
            }
            int len = (hi << 8) | next(in);
            int header = 2;
            if (len == 0) {
                len = (next(in) << 24) | (next(in) << 16) | (next(in) << 8) | next(in);
                header = 6;
            }
            byte[] rest = StandInServer.readFully(in, len - header);
            int type = (short) (((rest[0] & 0xFF) << 8) | (rest[1] & 0xFF));
            byte[] payload = type < StandInServer.NOT_ENCODE_START
                    ? java.util.Arrays.copyOfRange(rest, 3, rest.length)
                    : java.util.Arrays.copyOfRange(rest, 2, rest.length - 1);
            srv.dispatch(this, type, payload);
        }
    }

    private static int next(InputStream in) throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new java.io.EOFException();
        }
        return b;
    }

    /** Sends reply or push id (the client reads type -id) with the payload built in o. */
    void send(int id, Wire.Out o) {
        byte[] p = o == null ? new byte[0] : o.bytes();
        Wire.Out f = new Wire.Out();
        if (p.length + 4 <= 0xFFFF) {
            f.h(p.length + 4);
        } else {
            f.h(0).i(p.length + 8);
        }
        byte[] frame = f.h(-id).raw(p).bytes();
        if (out == null) {
            if (first == null) {
                first = frame;
            }
            return;
        }
        synchronized (this) {
            try {
                out.write(frame);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }
    }

    /** For the HTTP mode: the first frame sent, which is all the client reads of an answer. */
    byte[] firstReply() {
        return first;
    }

    boolean isHttp() {
        return socket == null;
    }

    void close() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
        }
    }
}
