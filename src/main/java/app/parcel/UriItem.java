/*
 * An immutable value of three ints and a Uri. The constructor takes them in field order and stores
 * them unchanged.
 */
package app.parcel;

import android.net.Uri;

/** The object UriItemCreator reads: three ints and a Uri, in parcel field order 1-4. */
public final class UriItem {
  public final int firstInt;
  public final Uri uri;
  public final int secondInt;
  public final int thirdInt;

  public UriItem(int firstInt, Uri uri, int secondInt, int thirdInt) {
    this.firstInt = firstInt;
    this.uri = uri;
    this.secondInt = secondInt;
    this.thirdInt = thirdInt;
  }
}
