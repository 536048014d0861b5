package app.telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import app.servicebind.j_2;

import app.catalog.f_2;

public final class TelemetryServiceClient extends y2.d_2 {
	public final j_2 options;

	public TelemetryServiceClient(Context context, Looper looper, f_2 clientSettings, j_2 options,
			x2.j_2 callbacks, x2.j_2 failedCallbacks) {
		super(context, looper, 270, clientSettings, callbacks, failedCallbacks);
        this.options = options;
	}

	@Override
	public final int e() {
		return 203400000;
	}

	@Override
	public final IInterface o(IBinder iBinder) {
		// A null binder yields null instead of a proxy.
		if (iBinder == null) {
			return null;
		}
		else {
			// Must stay identical to the descriptor returned by s().
			String desc = "com.google.android.gms.common.internal.service.IClientTelemetryService";
			// A local object exists only when the service is in this process. A matching proxy is
			// reused, and anything else is wrapped as remote.
			IInterface b = iBinder.queryLocalInterface(desc);
            if (b instanceof TelemetryServiceProxy) {
                return (TelemetryServiceProxy) b;
            }
			return new TelemetryServiceProxy(iBinder, desc);
		}
	}

	@Override
	public final v2.c_2[] p() {
		return g3.c_2.b;
	}

	@Override
	public final Bundle q() {
		// Fails with NullPointerException when options is null. The Bundle is new and empty on
		// every call.
		options.getClass();
		return new Bundle();
	}

	@Override
	public final String s() {
		return "com.google.android.gms.common.internal.service.IClientTelemetryService";
	}

	@Override
	public final String t() {
		return "com.google.android.gms.common.telemetry.service.START";
	}

	@Override
	public final boolean u() {
		return true;
	}
}
