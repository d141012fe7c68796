/*
 * Binder-level connection for the telemetry client. It names the service to bind by action and
 * descriptor, sends the caller's options as extra request arguments and wraps the returned binder
 * in ClientTelemetryInterface. GmsClient calls these overrides while connecting.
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
import com.google.android.gms.internal.base.zaf;

public final class ClientTelemetryGmsClient extends GmsClient
{
	/**
	 * Kept from construction and read only when the service request is built, so a null here fails
	 * only at that point.
	 */
	private final TelemetryLoggingOptions options;

	public ClientTelemetryGmsClient(Context context, Looper looper, ClientSettings clientSettings, TelemetryLoggingOptions options, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener)
	{
		super(context, looper, 270, clientSettings, connectionCallbacks, connectionFailedListener);
		this.options = options;
	}

	@Override
	protected final Bundle getGetServiceRequestExtraArgs()
	{
		// The Bundle sent with the service request is the one the constructor's options produce.
		return options.zaa();
	}

	@Override
	protected final String getServiceDescriptor()
	{
		return "com.google.android.gms.common.internal.service.IClientTelemetryService";
	}

	@Override
	protected final String getStartServiceAction()
	{
		return "com.google.android.gms.common.telemetry.service.START";
	}

	@Override
	protected final boolean getUseDynamicLookup()
	{
		return true;
	}

	@Override
    protected final IInterface createServiceInterface(IBinder binder)
	{
		if (binder == null)
			return null;
		// This descriptor must match the one returned by getServiceDescriptor(); if they differ, the local lookup
		// misses and the binder is always wrapped.
		IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
		// A binder from the same process may already hold a ClientTelemetryInterface, which is
		// returned as is. Any other binder is wrapped in a new ClientTelemetryInterface.
		if ((localInterface instanceof ClientTelemetryInterface))
			return (ClientTelemetryInterface)localInterface;
		return new ClientTelemetryInterface(binder);
	}

	@Override
    
    public final Feature[] getApiFeatures()
	{
		return zaf.zab;
	}

	@Override
	public final int getMinApkVersion()
	{
		return 203400000;
	}
}
