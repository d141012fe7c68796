package app.telemetry;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Sends one TelemetryData to the telemetry service and completes the task result once w0 has returned.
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
		TelemetryData telemetryData = this.telemetryData;
		ClientTelemetryInterface service = (ClientTelemetryInterface) ((ClientTelemetryGmsClient) listener).getService();
		int flags = ClientTelemetryClient.DEFAULT_FLAGS;
		// The result is completed with null only after w0 returns; if w0 throws, this method does
		// not complete it.
		service.w0(telemetryData);
		((TaskCompletionSource) result).setResult(null);
	}
}
