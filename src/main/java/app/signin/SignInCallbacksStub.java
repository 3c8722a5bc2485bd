/*
 * Receives sign-in callbacks over binder under the ISignInCallbacks descriptor. The constructor
 * attaches this object as its own local interface. onTransact checks the interface token, reads
 * each call's parcelable arguments by code, forwards only the code 8 sign-in response to
 * SignInResponseListener, and answers handled codes with an empty exception header. A subclass
 * must implement SignInCallbackHandler, and also SignInResponseListener for code 8, or the casts
 * throw ClassCastException.
 */
package app.signin;

import auth.AccountResult;
import auth.ConsentResult;
import auth.SignInCallbackHandler;
import auth.SignInResponse;

import client.SignInResponseListener;

import common.ConnectionOutcome;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

/**
 * Base class for the server side implementation of ISignInCallbacks.
 */
public class SignInCallbacksStub extends Binder implements IInterface {

    protected SignInCallbacksStub() {
        this.attachInterface(this, "com.google.android.gms.signin.internal.ISignInCallbacks");
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel reader, Parcel writer, int flags) throws RemoteException {
        // Codes above 16777215 (IBinder.LAST_CALL_TRANSACTION) go to Binder's own handling first;
        // if Binder declines, the switch reaches default and returns false.
        if (code > 16777215) {
            if (super.onTransact(code, reader, writer, flags)) {
                return true;
            }
        } else {
            // Throws SecurityException when the caller's interface token differs from this
            // descriptor.
            reader.enforceInterface(this.getInterfaceDescriptor());
        }

        SignInCallbackHandler handler = (SignInCallbackHandler) this;
        // Values that are only read are consumed from the parcel and otherwise ignored.
        switch (code) {
            case 3:
                ConnectionOutcome connection = ParcelReader.read(reader, ConnectionOutcome.CREATOR);
                AccountResult accountResult = ParcelReader.read(reader, AccountResult.CREATOR);
                break;
            case 4:
            case 6:
                Status status1 = ParcelReader.read(reader, Status.CREATOR);
                break;
            case 7:
                Status status2 = ParcelReader.read(reader, Status.CREATOR);
                GoogleSignInAccount account = ParcelReader.read(reader, GoogleSignInAccount.CREATOR);
                break;
            case 8:
                SignInResponse response = ParcelReader.read(reader, SignInResponse.CREATOR);
                ((SignInResponseListener) handler).onSignInResponse(response);
                break;
            case 9:
                ConsentResult consent = ParcelReader.read(reader, ConsentResult.CREATOR);
                break;
            default:
                // Unknown codes return false without writing anything to the reply.
                return false;
        }
        writer.writeNoException();
        return true;
    }
}
