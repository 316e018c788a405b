package fm.qingting.qtradio.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import fm.qingting.framework.data.DataManager;
import fm.qingting.framework.data.IResultRecvHandler;
import fm.qingting.framework.data.IResultToken;
import fm.qingting.framework.data.Result;
import fm.qingting.framework.event.IEventHandler;
import fm.qingting.qtradio.model.QTLocation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Follows the device's network location until stopped. Each fix is turned into a province and
 * city through the "google_location" request and reported as "betterlocation" with a QTLocation.
 */
public class MyLocation implements LocationListener {

	/** A geocoded address: the parser puts each component by its type. */
	public static class GeoAddress {
		private final Map<String, String> components = new HashMap<String, String>();

		public void putAddress(String type, String longName, String shortName, boolean political) {
			components.put(type, longName);
		}

		public QTLocation toLocation() {
			QTLocation location = new QTLocation();
			location.region = components.get("administrative_area_level_1");
			location.city = components.get("locality");
			return location;
		}
	}

	private final LocationManager manager;
	private IEventHandler eventHandler;

	public MyLocation(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setEventHandler(IEventHandler handler) {
		eventHandler = handler;
	}

	public void startLocate() {
		try {
			manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 500, this, Looper.getMainLooper());
		} catch (RuntimeException e) {
			// no permission or no such provider: nothing to follow
		}
	}

	public void stopLocate() {
		manager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		geocode(location, this, eventHandler, "betterlocation");
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	/** Asks for the address of a fix and reports it to the handler under the given event. */
	static void geocode(Location location, final Object sender, final IEventHandler handler, final String event) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("lat", String.valueOf(location.getLatitude()));
		param.put("lng", String.valueOf(location.getLongitude()));
		DataManager.getInstance().getData("google_location", new IResultRecvHandler() {
			@Override
			public void onRecvResult(Result result, Object source, IResultToken token, Object p) {
				if (handler != null && result.getSuccess() && result.getData() instanceof GeoAddress) {
					handler.onEvent(sender, event, ((GeoAddress) result.getData()).toLocation());
				}
			}
		}, param);
	}

	/** The freshest last-known fix of any provider, or null. */
	static Location lastKnown(LocationManager manager) {
		Location best = null;
		List<String> providers = manager.getProviders(true);
		for (String provider : providers) {
			try {
				Location l = manager.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			} catch (SecurityException e) {
				// no permission for this provider
			}
		}
		return best;
	}
}
