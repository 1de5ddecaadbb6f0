// Stand-in for ExoPlayer's Util: the helpers this project's decoder and timeline use.
package a3;

import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public final class d0_2 {
    /** Inflates input[b..c) into output; true with output.a/output.c set once the stream ends. */
    public static boolean C(u_2 input, u_2 output, Inflater inflater) {
        if (input.a() <= 0) {
            return false;
        }
        byte[] out = output.a.length < input.a() ? new byte[input.a() * 2] : output.a;
        inflater.setInput(input.a, input.b, input.a());
        try {
            int size = 0;
            while (true) {
                size += inflater.inflate(out, size, out.length - size);
                if (inflater.finished()) {
                    output.B(out, size);
                    return true;
                }
                if (inflater.needsDictionary() || inflater.needsInput()) {
                    return false;
                }
                if (size == out.length) {
                    out = Arrays.copyOf(out, out.length * 2);
                }
            }
        } catch (DataFormatException e) {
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
