/*
 * Describes to GmsClient how to bind Google Play services' client telemetry service. It gives the
 * start action and the interface descriptor used for binding, wraps the returned binder in
 * TelemetryServiceProxy, and requires a Play services APK version of at least 203400000. The
 * stored options never reach the service request, because its extras bundle is always empty.
 */
package app.telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;

public final class TelemetryServiceClient extends GmsClient {
	public final TelemetryLoggingOptions options;

	public TelemetryServiceClient(Context context, Looper looper, ClientSettings clientSettings, TelemetryLoggingOptions options,
			ConnectionCallbacks callbacks, OnConnectionFailedListener failedCallbacks) {
		super(context, looper, 270, clientSettings, callbacks, failedCallbacks);
        this.options = options;
	}

	@Override
	public final int getMinApkVersion() {
		return 203400000;
	}

	@Override
	public final IInterface createServiceInterface(IBinder iBinder) {
		// A null binder gives a null interface instead of a proxy.
		if (iBinder == null) {
			return null;
		}
		else {
			// Must stay identical to the descriptor returned by getServiceDescriptor().
			String desc = "com.google.android.gms.common.internal.service.IClientTelemetryService";
			// queryLocalInterface returns an object only when the binder lives in this process; a
			// remote binder is wrapped in a new proxy carrying the same descriptor.
			IInterface b = iBinder.queryLocalInterface(desc);
            if (b instanceof TelemetryServiceProxy) {
                return (TelemetryServiceProxy) b;
            }
			return new TelemetryServiceProxy(iBinder, desc);
		}
	}

	@Override
	public final Feature[] getApiFeatures() {
		return g3.c_2.b;
	}

	@Override
	public final Bundle getGetServiceRequestExtraArgs() {
		// getClass only throws if options is null; the returned bundle has no entries.
		options.getClass();
		return new Bundle();
	}

	@Override
	public final String getServiceDescriptor() {
		return "com.google.android.gms.common.internal.service.IClientTelemetryService";
	}

	@Override
	public final String getStartServiceAction() {
		return "com.google.android.gms.common.telemetry.service.START";
	}

	@Override
	public final boolean getUseDynamicLookup() {
		return true;
	}
}
