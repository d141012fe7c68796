package app.telemetry;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Sends one TelemetryData to the telemetry service and completes the task result once log has returned.
 */
public final class TelemetryRequestCallback implements RemoteCall
{
	public final TelemetryData telemetryData;

	public TelemetryRequestCallback(TelemetryData telemetryData)
	{
		this.telemetryData = telemetryData;
	}

	@Override
    public final void accept(Object listener, Object result) throws RemoteException
	{
		ClientTelemetryInterface service = (ClientTelemetryInterface) ((ClientTelemetryGmsClient) listener).getService();
		// The result is completed with null only after log returns; if log throws, this method does
		// not complete it.
		service.log(telemetryData);
		((TaskCompletionSource) result).setResult(null);
	}
}
