// Stand-in for Play services' object-wrapper binder interface: wraps an object for a binder call.
package x3;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface a_2 extends IInterface {
    String DESCRIPTOR = "com.google.android.gms.dynamic.IObjectWrapper";

    /** The local side of the interface. */
    class a_3 extends Binder implements a_2 {
        public a_3() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** The interface behind binder: null for null, the local object if in this process, else a proxy. */
        public static a_2 q1(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof a_2) {
                return (a_2) local;
            }
            return new a_4(binder);
        }
    }

    /** A proxy for a wrapper in another process. */
    final class a_4 implements a_2 {
        private final IBinder remote;

        a_4(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }
    }
}
