/*
 * Plain holder for an FM channel's city, name, id and frequency, all strings; the empty
 * constructor leaves them null.
 */
package fm.qingting.qtradio.model;

public class FMChannel{
	public String city;
	public String channelName;
	public String channelID;
	public String freq;
	public FMChannel(String c, String name, String id,String fre){
		city=c;
		channelName=name;
		channelID=id;
		freq=fre;
	}
	public FMChannel(){
		
	}
}
