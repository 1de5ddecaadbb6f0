/*
 * Decodes a buffer of subtitle sections into a list of bitmap cues. j first inflates zlib data,
 * then walks the sections by type and declared length and hands palette, bitmap and identifier
 * sections to one shared PgsState, which builds up colors, pixel data and geometry. An end section
 * asks PgsState for a cue and then resets it, so each cue is built only from sections since the
 * previous end section. PgsState expands the run-length pixel codes into an ARGB Bitmap whose
 * offset and size are fractions of the plane.
 */
package app.pgs;

import a3.ParsableByteArray;
import a3.Util;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.Inflater;

import n2.b_2;
import n2.d_2;

public final class PgsDecoder extends b_2 {

  private static final int SECTION_TYPE_PALETTE = 0x14;
  private static final int SECTION_TYPE_BITMAP_PICTURE = 0x15;
  private static final int SECTION_TYPE_IDENTIFIER = 0x16;
  private static final int SECTION_TYPE_END = 0x80;

  public final ParsableByteArray buffer;
  public final ParsableByteArray inflatedBuffer;
  /**
   * Created on the first compressed input and reused by later calls.
   */
  public Inflater inflater;

  /**
   * Shared by all sections of one call; reset at the start of j and after every end section.
   */
  public final PgsState pgsState;

  public PgsDecoder() {
    super("PgsDecoder");
    buffer = new ParsableByteArray();
    inflatedBuffer = new ParsableByteArray();
    pgsState = new PgsState();
  }

  @Override
  public d_2 j(
      byte[] data, int size, boolean reset) {
    buffer.a = data;
    buffer.c = size;
    buffer.b = 0;
    // Data starting with 0x78 is zlib-compressed and gets inflated first.
    if (buffer.a() > 0 && buffer.c() == 0x78) {
      if (inflater == null) {
        inflater = new Inflater();
      }
      if (Util.C(buffer, inflatedBuffer, inflater)) {
        buffer.B(inflatedBuffer.a, inflatedBuffer.c);
      }
    }
    // Clears state left by a previous call so an incomplete display set cannot carry over into
    // this one.
    pgsState.reset();

    List<n2.a_2> cues = new ArrayList<>();
    // Each pass reads a section type and a declared length; the loop stops once fewer than 3
    // remain.
    while (buffer.a() >= 3) {
      int currentLimit = buffer.c;
      int type = buffer.s();
      int segmentLength = buffer.x();
      int nextSectionPosition = buffer.b + segmentLength;

      n2.a_2 cue = null;
      // A section whose declared length would end beyond currentLimit is not parsed at all.
      if (nextSectionPosition > currentLimit) {
        buffer.D(currentLimit);
      } else {
        switch (type) {
          case SECTION_TYPE_PALETTE:
            pgsState.parsePaletteSection(buffer, segmentLength);
            break;
          case SECTION_TYPE_BITMAP_PICTURE:
            pgsState.parseBitmapSection(buffer, segmentLength);
            break;
          case SECTION_TYPE_IDENTIFIER:
            pgsState.parseIdentifierSection(buffer, segmentLength);
            break;
          case SECTION_TYPE_END:
            // parseEndSection returns null when the gathered state is incomplete, and then nothing
            // is added to cues.
            cue = pgsState.parseEndSection();
            pgsState.reset();
            break;
          default:
            break;
        }
        buffer.D(nextSectionPosition);
      }

      if (cue != null) {
        cues.add(cue);
      }
    }
    return new o2.d_2(Collections.unmodifiableList(cues), 2);
  }

  public static final class PgsState {
    public final ParsableByteArray bitmapData;
    /**
     * 256-entry ARGB palette, indexed by the color index values found in the pixel data.
     */
    public final int[] colors;
    public boolean colorsSet;
    public int planeWidth;
    public int planeHeight;
    public int bitmapWidth;
    public int bitmapHeight;
    public int bitmapX;
    public int bitmapY;

    public PgsState() {
      bitmapData = new ParsableByteArray();
      colors = new int[256];
    }

    public void reset() {
      planeWidth = 0;
      planeHeight = 0;
      bitmapWidth = 0;
      bitmapHeight = 0;
      bitmapX = 0;
      bitmapY = 0;
      bitmapData.z(0);
      colorsSet = false;
    }

    public void parsePaletteSection(ParsableByteArray buffer, int sectionLength) {
      // Start of a palette section.
      if (sectionLength % 5 != 2) {
        return;
      }

      buffer.E(2);

      // The length must be five per entry plus two: 12 passes with two entries (12 / 5 = 2), while
      // 10 is rejected. Colors are cleared first, so any index this palette does not list stays 0,
      // which is fully transparent.
      Arrays.fill(colors, 0);
      int entryCount = sectionLength / 5;
      for (int i = 0; i < entryCount; i++) {
        int index = buffer.s();
        int y = buffer.s();
        int cr = buffer.s();
        int cb = buffer.s();
        int alpha = buffer.s();

        double yd = y;
        double crd = cr - 128;
        double cbd = cb - 128;
        // Converts Y, Cr and Cb with the usual full-range YCbCr-to-RGB coefficients and packs
        // alpha in the top byte, then red, green and blue; with Cr and Cb at 128 both offsets are
        // zero and every channel formula reduces to Y.
        colors[index] =
            ((alpha << 24)
                | (Util.i((int) (yd + (1.4020 * crd)), 0, 255) << 16)
                | (Util.i((int) (yd - (0.34414 * cbd) - (0.71414 * crd)), 0, 255) << 8)
                | Util.i((int) (yd + (1.7720 * cbd)), 0, 255));
      }
      colorsSet = true;
    }

    public void parseBitmapSection(ParsableByteArray buffer, int sectionLength) {
      if (sectionLength < 4) {
        return;
      }

      buffer.E(3);
      // The top bit marks the first section of a bitmap, which carries the total length and the
      // size; later sections only continue the pixel data.
      boolean isBaseSection = (buffer.s() & 0x80) != 0;
      sectionLength -= 4;
      if (isBaseSection) {
        if (sectionLength < 7) {
          return;
        }
        int totalLength = buffer.u();
        if (totalLength < 4) {
          return;
        }
        bitmapWidth = buffer.x();
        bitmapHeight = buffer.x();
        // totalLength includes the 4 bytes of width and height, so only totalLength - 4 remain for
        // pixel data.
        bitmapData.z(totalLength - 4);
        sectionLength -= 7;
      }
      int position = bitmapData.b;
      int limit = bitmapData.c;
      if (position < limit && sectionLength > 0) {
        // Copies into bitmapData where the previous section stopped, capped at limit - position so
        // bytes beyond the declared total are dropped; with 100 of 150 bytes filled, a 70-byte
        // section adds only 50.
        int bytesToRead = Math.min(sectionLength, limit - position);
        buffer.e(bitmapData.a, position, bytesToRead);
        bitmapData.D(position + bytesToRead);
      }
    }

    public void parseIdentifierSection(ParsableByteArray buffer, int sectionLength) {
      if (sectionLength < 19) {
        return;
      }
      // Reads plane width and height, skips past unrelated fields, then reads the bitmap's x and y
      // offsets; a shorter section leaves the geometry unchanged.
      planeWidth = buffer.x();
      planeHeight = buffer.x();
      buffer.E(11);
      bitmapX = buffer.x();
      bitmapY = buffer.x();
    }

    public n2.a_2 parseEndSection() {
      // A cue needs a nonzero plane and bitmap size, a palette, and pixel data that
      // parseBitmapSection filled right up to its limit; otherwise this display set yields no cue.
      if (planeWidth == 0
          || planeHeight == 0
          || bitmapWidth == 0
          || bitmapHeight == 0
          || bitmapData.c == 0
          || bitmapData.b != bitmapData.c
          || !colorsSet) {
        return null;
      }

      // Computed as a long so that a product such as 50000 × 50000 = 2500000000 is caught before
      // the int array is allocated.
      long pixelCount = (long) bitmapWidth * bitmapHeight;
      if (pixelCount > Integer.MAX_VALUE) {
        return null;
      }
      bitmapData.D(0);
      int[] argbBitmapData = new int[(int) pixelCount];
      int argbBitmapDataIndex = 0;
      while (argbBitmapDataIndex < argbBitmapData.length && bitmapData.a() > 0) {
        int colorIndex = bitmapData.s();
        // A nonzero value is one pixel of that palette color. A zero introduces a run code, and a
        // run code of zero writes nothing.
        if (colorIndex != 0) {
          argbBitmapData[argbBitmapDataIndex++] = colors[colorIndex];
        } else {
          int switchBits = bitmapData.s();
          if (switchBits != 0) {
            // Without bit 0x40 the length is the low 6 bits; with it, those bits are the high part
            // of a 14-bit length. Bit 0x80 takes a palette color from the next value, otherwise
            // the color is 0. For example, 0x00, 0xC1, 0x2C, 0x05 gives (1 << 8) | 0x2C = 300
            // pixels of colors[5].
            int runLength =
                (switchBits & 0x40) == 0
                    ? (switchBits & 0x3F)
                    : (((switchBits & 0x3F) << 8) | bitmapData.s());
            int color = ((switchBits & 0x80) == 0 ? 0 : colors[bitmapData.s()]);
            // Runs are clipped to the array end, and pixels never reached stay 0.
            int runEnd = Math.min(argbBitmapData.length, argbBitmapDataIndex + runLength);
            Arrays.fill(argbBitmapData, argbBitmapDataIndex, runEnd, color);
            argbBitmapDataIndex = runEnd;
          }
        }
      }

      Bitmap bitmap =
          Bitmap.createBitmap(
              argbBitmapData, bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);

      // Offset and size are given as fractions of the plane: bitmapX 480 on a 1920-wide plane
      // gives 0.25, and a 960-wide bitmap gives a width of 0.5.
      return new n2.a_2(
          null,
          null,
          null,
          bitmap,
          bitmapY / (float) planeHeight,
          0,
          0,
          bitmapX / (float) planeWidth,
          0,
          Integer.MIN_VALUE,
          -Float.MAX_VALUE,
          bitmapWidth / (float) planeWidth,
          bitmapHeight / (float) planeHeight,
          false,
          Color.BLACK,
          Integer.MIN_VALUE,
          0,
          null);
    }
  }
}
