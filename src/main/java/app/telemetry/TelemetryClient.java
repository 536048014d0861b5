package app.telemetry;

import android.content.Context;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;
import com.google.android.gms.tasks.Task;

public final class TelemetryClient extends GoogleApi {
	public static final Api FACTORY;

	static {
		// Runs once at class load, so every client shares the same FACTORY and its client builder.
		Api.ClientKey clientKey = new Api.ClientKey();
		TelemetryClientBuilder clientBuilder = new TelemetryClientBuilder();
		FACTORY = new Api("ClientTelemetry.API", clientBuilder, clientKey);
	}

	public final Task enqueueRequest(TelemetryData value) {
		TaskApiCall.Builder builder = TaskApiCall.builder();
		Feature[] features = { g3.c_2.a };
		builder.run(new ProfileStore(0, value));
		builder.setFeatures(features);
		builder.setAutoResolveMissingFeatures(false);
		TaskApiCall call = builder.build();
		// GoogleApi posts the call to its GoogleApiManager's handler (message 4) instead of running it
		// here, so the task goes back to the caller before the handler processes the call.
		return doBestEffortWrite(call);
	}

	public TelemetryClient(Context context, Api api, GoogleApi.Settings settings) {
		super(context, api, TelemetryLoggingOptions.builder().build(), settings);
	}
}
