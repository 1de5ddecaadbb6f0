// Stand-in for Play services' safe-parcel reader: an object is a header then fields, each field an
// int header (id in the low 16 bits, length in the high 16, 0xFFFF = length in the next int) and its bytes.
package s3;

import android.os.Parcel;
import android.os.Parcelable;

public final class b_2 {
    private static final int OBJECT_ID = 0x4F45;

    private static int size(Parcel p, int header) {
        return (header & 0xFFFF0000) != 0xFFFF0000 ? (header >> 16) & 0xFFFF : p.readInt();
    }

    /** Reads the object header; returns the object's end position. */
    public static int s(Parcel p) {
        int header = p.readInt();
        int size = size(p, header);
        int start = p.dataPosition();
        if ((char) header != OBJECT_ID) {
            throw new IllegalArgumentException("Not an object header: 0x" + Integer.toHexString(header));
        }
        int end = start + size;
        if (end < start || end > p.dataSize()) {
            throw new IllegalArgumentException("Object size runs outside the parcel: start=" + start + " end=" + end);
        }
        return end;
    }

    public static int o(Parcel p, int header) {
        int size = size(p, header);
        if (size != 4) {
            throw new IllegalArgumentException("Int field must be 4 bytes, not " + size);
        }
        return p.readInt();
    }

    public static <T> T e(Parcel p, int header, Parcelable.Creator<T> creator) {
        int size = size(p, header);
        int start = p.dataPosition();
        if (size == 0) {
            return null;
        }
        T value = creator.createFromParcel(p);
        p.setDataPosition(start + size);
        return value;
    }

    /** Skips a field. */
    public static void r(Parcel p, int header) {
        int size = size(p, header);
        p.setDataPosition(p.dataPosition() + size);
    }

    public static void j(Parcel p, int end) {
        if (p.dataPosition() != end) {
            throw new IllegalArgumentException("Object not read exactly to its end: position=" + p.dataPosition() + " end=" + end);
        }
    }
}
