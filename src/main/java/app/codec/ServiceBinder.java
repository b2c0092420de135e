/*
 * A Binder that is its own IInterface: asBinder returns this instance.
 */
package app.codec;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public class ServiceBinder extends Binder implements IInterface {
    @Override
    public IBinder asBinder() {
        return this;
    }
}
