/*
 * Holds the two icon entries and category type shown in one child row, read by ChildItemView2's
 * "childData" update.
 */
package fm.qtstar.qtradio.view.moreContentView;

import fm.qingting.qtradio.model.IconNameAndId;
import fm.qtstar.qtradio.controller.MoreContentController;

public class DoubleIconName
{
	public IconNameAndId icon1;
	public IconNameAndId icon2;
	public MoreContentController.CATEGORY_TYPE type;
	
	public DoubleIconName(IconNameAndId _icon1, IconNameAndId _icon2, MoreContentController.CATEGORY_TYPE _type)
	{
		this.icon1 = _icon1;
		this.icon2 = _icon2;
		this.type = _type;
	}
}
