/*
 * Turns a result IBinder into an object, failing with remote, auth or I/O errors.
 */
package app.intent;

import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.gms.auth.GoogleAuthException;

import java.io.IOException;

interface BinderConverter {
    Object fromBinder(IBinder data) throws RemoteException, GoogleAuthException, IOException;
}
