package fm.qingting.qtradio.model;

/**
 * A reserved channel programme; reservetime is when it starts.
 */
public class ReserveChannel {
	public long reservetime;
}
