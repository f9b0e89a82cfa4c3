package stubs;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in game server: the field codec. Everything is big-endian; a string is a u16 byte length
 * and UTF-8, a byte array an i32 length and the bytes (the client's cConnect.read* helpers).
 */
final class Wire {
    private Wire() {
    }

    /** A reply payload, written field by field in the order the client's handler reads it. */
    static final class Out {
        private final ByteArrayOutputStream buf = new ByteArrayOutputStream();

        Out b(int v) {
            buf.write(v);
            return this;
        }

        Out bool(boolean v) {
            return b(v ? 1 : 0);
        }

        Out h(int v) {
            return b(v >> 8).b(v);
        }

        Out i(int v) {
            return h(v >> 16).h(v);
        }

        Out l(long v) {
            return i((int) (v >> 32)).i((int) v);
        }

        Out s(String v) {
            byte[] d = (v == null ? "" : v).getBytes(StandardCharsets.UTF_8);
            h(d.length);
            buf.write(d, 0, d.length);
            return this;
        }

        Out y(byte[] v) {
            i(v.length);
            buf.write(v, 0, v.length);
            return this;
        }

        /** Raw bytes with no length (a nested record written by another Out). */
        Out raw(byte[] v) {
            buf.write(v, 0, v.length);
            return this;
        }

        /**
         * One record of a DMESSAGE layout, given as its codes ("i s b h ..."): the values must
         * match the codes one for one, so a layout slip shows up at once.
         */
        Out rec(String layout, Object... v) {
            String[] codes = layout.trim().split("\\s+");
            if (codes.length != v.length) {
                throw new IllegalArgumentException(layout + ": " + v.length + " values");
            }
            for (int k = 0; k < codes.length; k++) {
                switch (codes[k]) {
                    case "b": b(num(v[k])); break;
                    case "h": h(num(v[k])); break;
                    case "i": i(num(v[k])); break;
                    case "l": l(((Number) v[k]).longValue()); break;
                    case "s": s((String) v[k]); break;
                    case "y": y((byte[]) v[k]); break;
                    default: throw new IllegalArgumentException(codes[k]);
                }
            }
            return this;
        }

        private static int num(Object o) {
            return o instanceof Boolean ? (((Boolean) o) ? 1 : 0) : ((Number) o).intValue();
        }

        byte[] bytes() {
            return buf.toByteArray();
        }

        int size() {
            return buf.size();
        }
    }

    /** A request payload; reads past the end give 0 / "" so a short body never throws. */
    static final class In {
        private final byte[] d;
        private int p;

        In(byte[] d) {
            this.d = d;
        }

        boolean more() {
            return p < d.length;
        }

        int b() {
            return p < d.length ? d[p++] : 0;
        }

        int h() {
            return (short) ((b() << 8) | (b() & 0xFF));
        }

        int i() {
            return (h() << 16) | (h() & 0xFFFF);
        }

        long l() {
            return ((long) i() << 32) | (i() & 0xFFFFFFFFL);
        }

        String s() {
            int n = h() & 0xFFFF;
            n = Math.max(0, Math.min(n, d.length - p));
            String v = new String(d, p, n, StandardCharsets.UTF_8);
            p += n;
            return v;
        }

        /** The unread rest of the body. */
        byte[] rest() {
            return java.util.Arrays.copyOfRange(d, Math.min(p, d.length), d.length);
        }

        byte[] y() {
            int n = Math.max(0, Math.min(i(), d.length - p));
            byte[] v = java.util.Arrays.copyOfRange(d, p, p + n);
            p += n;
            return v;
        }
    }
}
