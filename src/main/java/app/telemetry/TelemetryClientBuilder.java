/*
 * Turns the options passed to the telemetry API into a client: buildClient casts them to
 * TelemetryLoggingOptions and passes them, with the context, looper, settings and both callbacks,
 * to a new TelemetryServiceClient.
 */
package app.telemetry;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;

/**
 * Concrete no-argument subclass of Api.AbstractClientBuilder, created once for TelemetryClient.FACTORY.
 * It builds the TelemetryServiceClient that the API's calls run on.
 */
public final class TelemetryClientBuilder extends Api.AbstractClientBuilder {
	public TelemetryClientBuilder() {
		super();
	}

	@Override
	public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options,
			ConnectionCallbacks callbacks, OnConnectionFailedListener failedCallbacks) {
		// The options must be null or a TelemetryLoggingOptions; any other type makes this cast
		// throw ClassCastException.
		return new TelemetryServiceClient(context, looper, clientSettings, (TelemetryLoggingOptions) options, callbacks, failedCallbacks);
	}
}
