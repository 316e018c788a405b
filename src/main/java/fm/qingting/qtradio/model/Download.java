package fm.qingting.qtradio.model;

/**
 * Download information of a ring tone, as given by the server.
 */
public class Download {
	public int fileSize;
}
