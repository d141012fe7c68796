/*
 * Called by the Play services Api machinery to create the telemetry client: buildClient passes all
 * six arguments to the ClientTelemetryGmsClient constructor, unchanged and in the same order. The
 * looper, client settings, logging options and both connection callbacks given when the API is
 * used therefore reach that client.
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
 * Builds the GmsClient that the telemetry API connects through.
 */
public final class ClientTelemetryClientBuilder extends Api.AbstractClientBuilder<ClientTelemetryGmsClient, TelemetryLoggingOptions>
{
	@Override
	public ClientTelemetryGmsClient buildClient(Context context, Looper looper, ClientSettings clientSettings, TelemetryLoggingOptions options, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener)
	{
		return new ClientTelemetryGmsClient(context, looper, clientSettings, options, connectionCallbacks, connectionFailedListener);
	}
}
