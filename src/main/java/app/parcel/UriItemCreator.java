/*
 * Rebuilds a UriItem from a Parcel. After s3.b_2.s gives an end offset, it reads one header per
 * field until the parcel position reaches that end, stores three ints and a Uri by field id, and
 * builds the item from them. Fields absent from the parcel keep 0 or null.
 */
package app.parcel;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public final class UriItemCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = s3.b_2.s(parcel);
    int firstInt = 0;
    Uri uri = null;
    int secondInt = 0;
    int thirdInt = 0;
    while(parcel.dataPosition() < end) {
      int header = parcel.readInt();
      // The char cast keeps only the low 16 bits of header as the field id; ids other than 1 to 4
      // go to the default branch.
      switch(((char)header)) {
        case 1: {
          firstInt = s3.b_2.o(parcel, header);
          break;
        }
        case 2: {
          uri = s3.b_2.e(parcel, header, Uri.CREATOR);
          break;
        }
        case 3: {
          secondInt = s3.b_2.o(parcel, header);
          break;
        }
        case 4: {
          thirdInt = s3.b_2.o(parcel, header);
          break;
        }
        default: {
          s3.b_2.r(parcel, header);
        }
      }
    }
    s3.b_2.j(parcel, end);
    return new UriItem(firstInt, uri, secondInt, thirdInt);
  }

  @Override
  public final Object[] newArray(int size) {
    return new UriItem[size];
  }
}
