/*
 * Client side of a binder interface. A subclass gets a parcel already stamped with the interface
 * descriptor from obtainRequestParcel, writes its arguments, and hands the parcel to transact for
 * a one-way call or to transactAndRead to wait for the reply. Both methods recycle the request
 * parcel, so it must not be used afterwards.
 */
package app.signin;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BaseProxy implements IInterface {

    private final IBinder remote;
    private final String descriptor;

    protected BaseProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    protected final Parcel obtainRequestParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(this.descriptor);
        return parcel;
    }

    protected final void transact(Parcel parcel) {
        try {
            // Flag 1 is IBinder.FLAG_ONEWAY, so no reply parcel is passed and the call does not
            // wait; a RemoteException is rethrown unchecked.
            remote.transact(1, parcel, null, 1);
        } catch (RemoteException e) {
            throw sneakyThrow(e);
        } finally {
            parcel.recycle();
        }
    }

    protected final void transactAndRead(Parcel parcel) throws RemoteException {
        Parcel reply = Parcel.obtain();

        try {
            remote.transact(12, parcel, reply, 0);
            // Rethrows any exception the remote side wrote into the reply; nothing else is read
            // from it.
            reply.readException();
        } finally {
            parcel.recycle();
            reply.recycle();
        }
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
