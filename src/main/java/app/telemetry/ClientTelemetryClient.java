/*
 * GoogleApi client that sends telemetry records to a remote service, with one remote call per
 * record. The static block sets up the Api from a client key and a builder, and class
 * initialization finishes before any constructor runs. The constructor passes that Api and the
 * caller's options to GoogleApi.
 */
package app.telemetry;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.TelemetryLoggingClient;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;
import com.google.android.gms.internal.base.zaf;
import com.google.android.gms.tasks.Task;

/**
 * Telemetry client built on one shared API key and builder, sending each TelemetryData as its own call.
 */
public final class ClientTelemetryClient extends GoogleApi<TelemetryLoggingOptions> implements TelemetryLoggingClient
{
	public static final int DEFAULT_FLAGS = 0;
	private static final Api.ClientKey<ClientTelemetryGmsClient> CLIENT_KEY;
	private static final Api.AbstractClientBuilder<ClientTelemetryGmsClient, TelemetryLoggingOptions> CLIENT_BUILDER;
	private static final Api<TelemetryLoggingOptions> API;

	public ClientTelemetryClient(Context context, TelemetryLoggingOptions options)
	{
		super(context, API, options, GoogleApi.Settings.DEFAULT_SETTINGS);
	}

	@Override
	public final Task<Void> log(TelemetryData telemetryData)
	{
		com.google.android.gms.common.api.internal.TaskApiCall.Builder builder = com.google.android.gms.common.api.internal.TaskApiCall.builder();
		// The call declares the features from zaf.zaa and turns off auto-resolution of missing
		// features.
		builder.setFeatures(zaf.zaa);
		builder.setAutoResolveMissingFeatures(false);
		builder.run(new TelemetryRequestCallback(telemetryData));
		// The returned Task completes when TelemetryRequestCallback sets its result after the
		// remote log call returns.
		return doBestEffortWrite(builder.build());
	}

	static 
	{
		CLIENT_KEY = new Api.ClientKey<>();
		CLIENT_BUILDER = new ClientTelemetryClientBuilder();
		API = new Api<>("ClientTelemetry.API", CLIENT_BUILDER, CLIENT_KEY);
	}
}
