// Stand-in for Decoder.BASE64Encoder, a copy of sun.misc.BASE64Encoder (no registry serves it).
// Encodes with java.util.Base64 and keeps sun.misc's line layout: a line break after every 76 output
// characters (57 input bytes), including after a last full line.
package Decoder;

import java.util.Base64;

public class BASE64Encoder {
    private static final int BYTES_PER_LINE = 57;

    public String encode(byte[] data) {
        String out = Base64.getMimeEncoder(76, "\n".getBytes()).encodeToString(data);
        if (data.length > 0 && data.length % BYTES_PER_LINE == 0) {
            out += "\n";
        }
        return out;
    }
}
