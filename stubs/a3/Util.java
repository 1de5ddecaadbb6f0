// Stand-in for ExoPlayer's Util: the helpers this project's decoder and timeline use.
package a3;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public final class Util {
    /** Inflates input[b..c) into output; true with output.a/output.c set once the stream ends. */
    public static boolean C(ParsableByteArray input, ParsableByteArray output, Inflater inflater) {
        if (input.a() <= 0) {
            return false;
        }
        // The stream reports end early on a preset dictionary, and throws on corrupt or cut-off data.
        try (InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(input.a, input.b, input.a()), inflater)) {
            byte[] out = in.readAllBytes();
            if (!inflater.finished()) {
                return false;
            }
            output.B(out, out.length);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            inflater.reset();
        }
    }

    public static int i(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    /** Highest index whose element is below value (at most value when inclusive), else -1 (0 when stayInBounds). */
    public static int e(int[] array, int value, boolean inclusive, boolean stayInBounds) {
        int low = 0;
        int high = array.length - 1;
        int found = -1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            // With equal elements repeated and inclusive set, this gives the last of them:
            // {1,2,2,3} with value 2 gives 2, whereas ExoPlayer's floor search gives the first, 1.
            if (array[mid] < value || (inclusive && array[mid] == value)) {
                found = mid;
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        return stayInBounds ? Math.max(0, found) : found;
    }
}
