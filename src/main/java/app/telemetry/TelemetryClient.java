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
		// Runs once at class load, so every client shares the same FACTORY and its stub instance.
		Api.ClientKey mediaItemHandle = new Api.ClientKey();
		TelemetryServiceStub target = new TelemetryServiceStub();
		FACTORY = new Api("ClientTelemetry.API", target, mediaItemHandle);
	}

	public final Task enqueueRequest(TelemetryData value) {
		TaskApiCall.Builder adapter = TaskApiCall.builder();
		Feature[] buckets = { g3.c_2.a };
		adapter.run(new ProfileStore(0, value));
		adapter.setFeatures(buckets);
		adapter.setAutoResolveMissingFeatures(false);
		TaskApiCall onSuccess = adapter.build();
		// GoogleApi posts the call to its GoogleApiManager's handler (message 4) instead of running it
		// here, so the task goes back to the caller before the handler processes the call.
		return doBestEffortWrite(onSuccess);
	}

	public TelemetryClient(Context context, Api iBookmarkBuilder, GoogleApi.Settings repository) {
		super(context, iBookmarkBuilder, TelemetryLoggingOptions.builder().build(), repository);
	}
}
