/*
 * Dispatches incoming Binder transactions to a flag-reading implementation. Codes above the user
 * range go to the base Binder, and all others must first pass the interface descriptor check.
 * Codes 1 to 5 then read their arguments from the parcel in a fixed order and call init or one of
 * the typed flag getters. Each handled call writes the no-exception header before its result, and
 * an unknown code returns false.
 */
package f4;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class a_2 extends Binder implements IInterface {
    public a_2(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean handled = false;
        // Codes above the user range go to the base Binder; the rest must carry our descriptor
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            handled = super.onTransact(code, data, reply, flags);
        } else {
            data.enforceInterface(getInterfaceDescriptor());
        }
        if (handled) {
            return true;
        }
        // The cast works only when the object is a z3.b_2; any other subclass throws
        // ClassCastException here on every user-range code.
        z3.a_2 impl = (z3.b_2) this;
        if (code == 1) {
            // Code 1 expects a single strong binder, which x3.a_2.a_3.q1 converts before init
            // receives it; the reply carries no value.
            impl.init(x3.a_2.a_3.q1(data.readStrongBinder()));
            reply.writeNoException();
        } else if (code == 2) {
            String name = data.readString();
            int defaultCode = b_2.a;
            boolean defaultValue = true;
            // The default arrives as an int: 0 means false and any other value means true. The int
            // that follows is the third getter argument.
            if (data.readInt() == 0) {
                defaultValue = false;
            }
            // Booleans are written back as ints, 1 for true and 0 for false, so callers must
            // decode them the same way.
            int booleanValue = impl.getBooleanFlagValue(name, defaultValue, data.readInt()) ? 1 : 0;
            reply.writeNoException();
            reply.writeInt(booleanValue);
        } else if (code == 3) {
            int intValue = impl.getIntFlagValue(data.readString(), data.readInt(), data.readInt());
            reply.writeNoException();
            reply.writeInt(intValue);
        } else if (code == 4) {
            long longValue = impl.getLongFlagValue(data.readString(), data.readLong(), data.readInt());
            reply.writeNoException();
            reply.writeLong(longValue);
        } else if (code != 5) {
            return false;
        } else {
            String stringValue = impl.getStringFlagValue(data.readString(), data.readString(), data.readInt());
            reply.writeNoException();
            reply.writeString(stringValue);
        }
        return true;
    }
}
