/*
 * Paints one field of a run-length coded, four-colour image into an int buffer: decode reads
 * variable-length codes that each give a palette index and a run length, and fills every second
 * row, so calls with odd false, then true, cover all rows.
 */
package codec.runlength;

import androidx.media3.common.util.ParsableBitArray;

import android.graphics.Rect;

import java.util.Arrays;

public final class RunLengthDecoder {

    public int width;

    public int height;

    public int[] pixels;

    public boolean vertical;

    public boolean interlaced;

    public long lastTimeA = -9223372036854775807L;

    public long lastTimeB = -9223372036854775807L;

    public final int[] palette = new int[4];

    public int lastRow = -1;
    public int lastColumn = -1;
    public Rect clipRect;

    /**
     * An index outside region falls back to element 0, so region must hold at least one entry.
     */
    public static int valueAt(int value, int[] region) {
        if (value < 0 || value >= region.length) {
            value = 0;
        }
        return region[value];
    }

    public static int withAlpha(int rgb, int a) {
        // Scales a 4-bit alpha to 8 bits, so a should be 0 to 15; for example, 0xF times 0x11
        // gives 0xFF.
        a *= 0x11;
        return (rgb & 0xFFFFFF) | (a << 24);
    }

    public final void decode(ParsableBitArray bitstream, boolean odd, Rect rect, int[] pixels) {

        // الحجم المسموح
        final int innerWidth2 = rect.width();
        final int innerHeight2 = rect.height();

        // الاحداثيات
        int topLeft =  0;
        int y = 0;

        // البدء من السطر 0 أو 1، ثم التقدم بخطوة سطرين
        y += odd ? 1 : 0;

        int pos =y * innerWidth2;
        int x = topLeft;


        mainLoop:
        for (; ; ) {

            int nibbles = 0x00;
            int shift = 0x01;
            int nibble;
            int skip;
            int len;

            // فك ترميز طول المقطع ولونه
            do {
                // A code ends once its value reaches shift, which grows fourfold per nibble, or
                // after four nibbles; for example, nibble 0x9 gives 9 >= 4, so colour 9 & 3 = 1
                // and length 9 >> 2 = 2.
                if (nibbles >= shift || shift > 0x40) {
                    nibble = nibbles & 0x3;
                    // Codes below 4 hold no length and mean fill to the end of the row.
                    len = (nibbles < 0x4) ? innerWidth2 : (nibbles >> 0x2);
                    break;
                } else if (bitstream.bitsLeft() < 0x4) {
                    break mainLoop;
                } else {
                    nibbles = (nibbles << 0x4) | bitstream.readBits(0x4);
                    shift <<= 0x2;
                }
            } while (true);

            // تعبئة المقطع بلون اللوحة
            skip = Math.min(len, (innerWidth2 - x));
            if (skip > 0x00) {
                int until = pos + skip;
                // Stops before writing past the end of the buffer.
                if (until > pixels.length) {
                    break mainLoop;
                }
                Arrays.fill(pixels, pos, until, palette[nibble]);
                pos = until;
                x += skip;
            }
            if (x >= innerWidth2) {
                if ((y += 0x2) >= innerHeight2) {
                    break mainLoop;
                }
                pos = y * innerWidth2;
                x = topLeft;
                // Each row's codes start on a byte boundary, so any leftover bits are skipped.
                bitstream.byteAlign();
            }
        }
    }
}
