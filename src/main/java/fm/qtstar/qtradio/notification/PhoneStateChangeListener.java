/*
 * Receives data-connection state changes from the telephony service and passes each one on to the
 * base PhoneStateListener handling.
 */
package fm.qtstar.qtradio.notification;

import android.telephony.PhoneStateListener;

import fm.qtstar.qtradio.NotificationService;

public class PhoneStateChangeListener extends PhoneStateListener {

	public PhoneStateChangeListener(NotificationService notificationService) {
		super();

	}

	@Override
	public void onDataConnectionStateChanged(int state) {
		super.onDataConnectionStateChanged(state);

	}

}
