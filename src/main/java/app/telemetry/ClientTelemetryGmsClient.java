package app.telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import o3.h_2;

import p3.g_2;
import p3.x_2;

/**
 * Connection to the client telemetry service, located by the start action and service descriptor
 * below.
 */
public final class ClientTelemetryGmsClient extends g_2
{
	private final x_2 options;

	public ClientTelemetryGmsClient(Context context, Looper looper, p3.d_2 clientSettings, x_2 options, o3.c_2 connectionCallbacks, h_2 connectionFailedListener)
	{
		super(context, looper, 270, clientSettings, connectionCallbacks, connectionFailedListener);
		this.options = options;
	}

	@Override
	protected final Bundle A()
	{
		return options.d();
	}

	@Override
	protected final String E()
	{
		return "com.google.android.gms.common.internal.service.IClientTelemetryService";
	}

	@Override
	protected final String F()
	{
		return "com.google.android.gms.common.telemetry.service.START";
	}

	@Override
	protected final boolean I()
	{
		return true;
	}

	@Override
    protected final IInterface s(IBinder binder)
	{
		// A null binder yields null instead of a wrapper.
		if (binder == null)
			return null;
		// This descriptor must match the one returned by E(); if they differ, the local lookup
		// misses and the binder is always wrapped.
		IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
		if ((localInterface instanceof ClientTelemetryInterface))
			return (ClientTelemetryInterface)localInterface;
		// Binders with no matching local interface get a new proxy wrapper.
		return new ClientTelemetryInterface(binder);
	}

	@Override
    
    public final m3.d_2[] v()
	{
		return y3.d_2.b;
	}

	@Override
	public final int h()
	{
		return 203400000;
	}
}
