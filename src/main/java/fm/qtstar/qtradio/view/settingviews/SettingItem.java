/*
 * Holds one settings row: its display name, its row kind and the id that the list sends as its
 * action type when the row is tapped.
 */
package fm.qtstar.qtradio.view.settingviews;

public class SettingItem
{
	public enum SettingType
	{
		switcher,check,select;
	}
	
	private String mName = "";
	
	private String mId = "";
	
	private SettingType mType;
	
	public SettingItem(String name , SettingType type , String id)
	{
		mName = name;
		mType = type;
		mId = id;
	}

	public String getName()
	{
		return mName;
	}

	public SettingType getType()
	{
		return mType;
	}
	
	
	public String getId()
	{
		return mId;
	}
	
}
