package fm.qingting.qtradio.model;

import java.util.List;

/**
 * The user's own things: alarms, favourite channels and reservations.
 */
public class PersonalCenterNode extends Node {
	public AlarmInfoNode alarmInfoNode = new AlarmInfoNode();
	public CollectionNode myCollectionNode = new CollectionNode();
	public ReserveInfoNode reserveNode = new ReserveInfoNode();

	public PersonalCenterNode() {
		nodeName = "personalcenter";
		name = "我的";
		alarmInfoNode.parent = this;
		myCollectionNode.parent = this;
		reserveNode.parent = this;
	}

	public List<Node> getAllFavNodes() {
		return myCollectionNode.getFavouriteNodes();
	}

	/** Reads the stored alarms and reservations. */
	public void restore() {
		alarmInfoNode.restore();
		reserveNode.restore();
	}

	/** Writes the alarms and reservations. */
	public void save() {
		alarmInfoNode.save();
		reserveNode.save();
	}
}
