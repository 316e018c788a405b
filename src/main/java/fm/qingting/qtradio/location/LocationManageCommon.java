package fm.qingting.qtradio.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import fm.qingting.framework.event.IEventHandler;

/**
 * One-shot location: takes the device's last known fix, looks up its address and reports it as
 * "get_geo_success" with a QTLocation.
 */
public class LocationManageCommon {
	private final LocationManager manager;
	private IEventHandler eventHandler;

	public LocationManageCommon(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setEventHandler(IEventHandler handler) {
		eventHandler = handler;
	}

	public void startLocation() {
		Location location = MyLocation.lastKnown(manager);
		if (location != null) {
			MyLocation.geocode(location, this, eventHandler, "get_geo_success");
		}
	}
}
