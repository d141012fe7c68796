package app.telemetry;

import android.content.Context;

import j4.l_2;

import p3.u_2;
import p3.w_2;
import p3.x_2;

/**
 * Telemetry client built on one shared API key and builder, sending each u_2 as its own call.
 */
public final class ClientTelemetryClient extends n3.e_2<x_2> implements w_2
{
	public static final int DEFAULT_FLAGS = 0;
	private static final n3.a_2.g_2<ClientTelemetryGmsClient> CLIENT_KEY;
	private static final n3.a_2.a_3<ClientTelemetryGmsClient, x_2> CLIENT_BUILDER;
	private static final n3.a_2<x_2> API;

	public ClientTelemetryClient(Context context, x_2 options)
	{
		super(context, API, options, n3.e_2.a_2.c);
	}

	@Override
	public final l_2<Void> a(u_2 telemetryData)
	{
		com.google.android.gms.common.api.internal.c_2.a_2 builder = com.google.android.gms.common.api.internal.c_2.a();
		builder.d(y3.d_2.a);
		builder.c(false);
		// Every call builds a new callback around its own telemetryData, so requests never share
		// one.
		builder.b(new TelemetryRequestCallback(telemetryData));
		return c(builder.a());
	}

	static 
	{
		CLIENT_KEY = new n3.a_2.g_2<>();
		CLIENT_BUILDER = new ClientTelemetryClientBuilder();
		// The key, builder and API descriptor are created once when the class loads, and every
		// client instance shares them.
		API = new n3.a_2<>("ClientTelemetry.API", CLIENT_BUILDER, CLIENT_KEY);
	}
}
