/*
 * Pairs a binder with its interface descriptor so it can serve as an IInterface; asBinder returns
 * that same binder, and no transactions are made here.
 */
package app.telemetry;

import android.os.IBinder;
import android.os.IInterface;

public final class TelemetryServiceProxy implements IInterface {
   public final IBinder binder;
   public final String descriptor;

   public TelemetryServiceProxy(IBinder binder, String descriptor) {
      this.binder = binder;
      this.descriptor = descriptor;
   }

   @Override
   public final IBinder asBinder() {
      return this.binder;
   }
}
