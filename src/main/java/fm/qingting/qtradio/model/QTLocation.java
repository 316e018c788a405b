package fm.qingting.qtradio.model;

/**
 * Where the user is: region (province) and city.
 */
public class QTLocation {
	public String region;
	public String city;
}
