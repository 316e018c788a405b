/*
 * Message record with title, content, channel data, start time, page and an integer id. Its
 * natural order puts the highest id first.
 */
package fm.qtstar.qtradio.notification;

class localMessage implements Comparable<localMessage> {

	public String title = "";
	public String content = "";
	public String channelname = "";
	public String channelid = "";
	public String parentid = "";
	public String startTime = "";
	public String page = "";
	public int id = 0;
	/**
	 * The constructor does not set this flag, so every new message starts as not yet sent.
	 */
	public boolean hasSend = false;

	public localMessage(String _title, String _content, String _channelname,
			String _channelid, String _parentid, String _starttime,
			String _page, int _id) {
		title = _title;
		content = _content;
		channelname = _channelname;
		channelid = _channelid;
		parentid = _parentid;
		startTime = _starttime;
		page = _page;
		id = _id;
	}

	@Override
	public int compareTo(localMessage other) {

		// Returns other.id minus this.id. For ids 3 and 5 this gives 2, so 3 sorts after 5 and
		// larger ids come first.
		int compareid = other.id;

		/*
		 * For Descending order do like this
		 */
		return compareid - this.id;

	}

}
