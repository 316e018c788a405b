package fm.qingting.qtradio.model;

/**
 * FM tuner side of the tree; only its listener interface is used.
 */
public class RadioNode {
	/** Told about tuner events (for example a finished scan). */
	public interface IRadioEventListener {
		void onRadioNotification(String type);
	}
}
