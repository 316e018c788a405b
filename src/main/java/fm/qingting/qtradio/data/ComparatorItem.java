/*
 * Orders reservations so that those after basetime come first in ascending time, followed by those
 * at or before basetime, also ascending; for basetime 100 and times 50, 150, 120, the order is
 * 120, 150, 50.
 */
package fm.qingting.qtradio.data;

import fm.qingting.qtradio.model.ReserveChannel;

import java.util.Comparator;

class ComparatorItem implements Comparator<ReserveChannel> {
	public long basetime = 0;
	private final static int UP = 1;
	private final static int DOWM = -1;

	public ComparatorItem(long basetime) {
		this.basetime = basetime;
	}

	@Override
	public int compare(ReserveChannel object1, ReserveChannel object2) {
		// A past or current time sorts after any future one, whatever their values.
		if (object1.reservetime <= basetime && object2.reservetime > basetime) {
			return UP;
		}
		if (object1.reservetime > basetime && object2.reservetime <= basetime) {
			return DOWM;
		}
		if (object1.reservetime < object2.reservetime) {
			return DOWM;
		} else if (object1.reservetime > object2.reservetime) {
			return UP;
		} else {
			return 0;
		}
	}
}
