/*
 * Binder interface with one call, r1, which sends an optional Bundle and gets an int back.
 * Stub.asInterface returns the local implementation when the binder lives in the same process.
 * Otherwise it wraps the binder in Proxy, which marshals the token and Bundle into a Parcel, sends
 * transaction 1 and reads the reply.
 */
package app.receiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IReceiverService extends IInterface {
    int r1(Bundle bundle) throws RemoteException;

    public static abstract class Stub extends Binder implements IReceiverService {
        private static class Proxy implements IReceiverService {
            private IBinder remote;
            public static IReceiverService sDefaultImpl;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int r1(Bundle bundle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("com.facebook.ppml.receiver.IReceiverService");
                    // A 1 or 0 marker tells the receiving side whether a Bundle follows, so null
                    // can be sent.
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = remote.transact(1, _data, _reply, 0);
                    // If the transaction is not handled and a default implementation is set, the
                    // call goes to that implementation instead.
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().r1(bundle);
                    }
                    // Rethrows any exception reported by the remote side before the int result is
                    // read.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    // Both parcels are recycled on every path, including the early fallback
                    // return.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        public static IReceiverService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.facebook.ppml.receiver.IReceiverService");
            if (iin != null && iin instanceof IReceiverService) {
                return (IReceiverService) iin;
            }
            return new Proxy(obj);
        }

        public static IReceiverService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }
}
