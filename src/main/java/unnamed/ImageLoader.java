/*
 * Turns a scrambled resource back into an Image. The static block builds a fixed 16-byte prefix
 * and 12-byte suffix once, and loadImage splices them around the reordered resource body, unmasks
 * a few bytes and decodes the result. Every failure after the null-path check, a missing resource
 * included, is printed and gives a null result.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ImageLoader {
    private static final byte[] pngHeader;
    private static final byte[] pngTrailer;

    static {
        byte[] header = new byte[16];
        header[0] = (byte) 137;
        header[1] = (byte) 80;
        header[2] = (byte) 78;
        header[3] = (byte) 71;
        header[4] = (byte) 13;
        header[5] = (byte) 10;
        header[6] = (byte) 26;
        header[7] = (byte) 10;
        header[11] = (byte) 13;
        header[12] = (byte) 73;
        header[13] = (byte) 72;
        header[14] = (byte) 68;
        header[15] = (byte) 82;
        pngHeader = header;
        byte[] trailer = new byte[12];
        trailer[4] = (byte) 73;
        trailer[5] = (byte) 69;
        trailer[6] = (byte) 78;
        trailer[7] = (byte) 68;
        trailer[8] = (byte) 174;
        trailer[9] = (byte) 66;
        trailer[10] = (byte) 96;
        trailer[11] = (byte) 130;
        pngTrailer = trailer;
    }

    // Rebuilds a PNG from a scrambled resource: the first four bytes hold the
    // segment markers, the body segments are reordered and the PNG signature,
    // IHDR tag and IEND chunk are restored.
    public final Image loadImage(String resPath) {
        int[] boundaries = new int[4];
        int[] markers = new int[3];
        Image result = null;
        if (resPath == null) {
            throw new NullPointerException("LoadImage,Argument datPath null");
        }
        try {
            InputStream is = getClass().getResourceAsStream(resPath);
            // The whole resource is taken in one read sized by available().
            int rawLength = is.available();
            // Room for the 16-byte prefix, the body without its 4 marker bytes, and the 12-byte
            // suffix.
            byte[] decrypted = new byte[16 + rawLength + 12 - 4];
            byte[] tag = new byte[rawLength];
            is.read(tag);
            is.close();
            // Rotates each of the first four bytes left by 3 bits; e.g. 0x21 (0010 0001) becomes
            // 0x09 (0000 1001).
            tag[0] = (byte) (((tag[0] << 3) & 248) | ((tag[0] >> 5) & 7));
            tag[1] = (byte) (((tag[1] << 3) & 248) | ((tag[1] >> 5) & 7));
            tag[2] = (byte) (((tag[2] << 3) & 248) | ((tag[2] >> 5) & 7));
            tag[3] = (byte) (((tag[3] << 3) & 248) | ((tag[3] >> 5) & 7));
            // Offsets into the rebuilt array: two single-byte ones and a little-endian 16-bit one.
            markers[0] = tag[0] & 255;
            markers[1] = tag[1] & 255;
            markers[2] = (tag[2] & 255) | ((tag[3] & 255) << 8);
            // Lengths of the four body segments in output order, together rawLength-4. For
            // example, rawLength 1004 with markers 40, 100 and 600 gives 24, 60, 500 and 416.
            boundaries[0] = markers[0] - 16;
            boundaries[1] = markers[1] - markers[0];
            boundaries[2] = markers[2] - markers[1];
            boundaries[3] = (rawLength - 4 + 16) - markers[2];

            // After the marker bytes the resource stores the segments in the order 2, 0, 3, 1;
            // these copies put them back as 0, 1, 2, 3.
            System.arraycopy(pngHeader, 0, decrypted, 0, 16);
            int pos = 0 + 16;
            System.arraycopy(tag, 4 + boundaries[2], decrypted, pos, boundaries[0]);
            pos += boundaries[0];
            System.arraycopy(tag, 4 + boundaries[2] + boundaries[0] + boundaries[3], decrypted, pos, boundaries[1]);
            pos += boundaries[1];
            System.arraycopy(tag, 4, decrypted, pos, boundaries[2]);
            pos += boundaries[2];
            System.arraycopy(tag, 4 + boundaries[2] + boundaries[0], decrypted, pos, boundaries[3]);
            pos += boundaries[3];
            System.arraycopy(pngTrailer, 0, decrypted, pos, 12);

            // The rotated marker bytes also serve as XOR keys for the bytes at the offsets they
            // name; the 16-bit marker covers two bytes.
            decrypted[markers[0]] = (byte) (decrypted[markers[0]] ^ tag[0]);
            decrypted[markers[1]] = (byte) (decrypted[markers[1]] ^ tag[1]);
            decrypted[markers[2]] = (byte) (decrypted[markers[2]] ^ tag[2]);
            decrypted[markers[2] + 1] = (byte) (decrypted[markers[2] + 1] ^ tag[3]);

            result = Image.createImage(decrypted, 0, decrypted.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
