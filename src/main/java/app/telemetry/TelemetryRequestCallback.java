package app.telemetry;

import j4.m_2;

import o3.i_2;

import p3.u_2;

/**
 * Sends one u_2 to the telemetry service and completes the task result once w0 has returned.
 */
public final class TelemetryRequestCallback implements i_2
{
	public final u_2 telemetryData;

	public TelemetryRequestCallback(u_2 telemetryData)
	{
		this.telemetryData = telemetryData;
	}

	@Override
    public final void a(Object listener, Object result)
	{
		u_2 telemetryData = this.telemetryData;
		ClientTelemetryInterface service = (ClientTelemetryInterface) ((ClientTelemetryGmsClient) listener).D();
		int flags = ClientTelemetryClient.DEFAULT_FLAGS;
		// The result is completed with null only after w0 returns; if w0 throws, this method does
		// not complete it.
		service.w0(telemetryData);
		((m_2) result).c(null);
	}
}
