package app.telemetry;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.internal.TelemetryData;

/**
 * Client side of the telemetry service's binder interface: each call is one one-way transaction.
 */
public class ClientTelemetryInterface implements IInterface
{
	public static final String DESCRIPTOR = "com.google.android.gms.common.internal.service.IClientTelemetryService";
	private static final int TRANSACTION_LOG = 1;
	private final IBinder remote;

	public ClientTelemetryInterface(IBinder remote)
	{
		this.remote = remote;
	}

	@Override
	public IBinder asBinder()
	{
		return remote;
	}

	public void log(TelemetryData telemetryData) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		try
		{
			data.writeInterfaceToken(DESCRIPTOR);
			// A present parcelable is marked with 1 before its fields, as the service reads it.
			data.writeInt(1);
			telemetryData.writeToParcel(data, 0);
			remote.transact(TRANSACTION_LOG, data, null, IBinder.FLAG_ONEWAY);
		}
		finally
		{
			data.recycle();
		}
	}
}
