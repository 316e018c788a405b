package fm.qtstar.qtradio.manager;

import fm.qingting.qtradio.model.IconItemV;
import fm.qtstar.qtradio.R;

/**
 * Finds the side menu's group icons by id: the drawables category_<id> and category_<id>_s.
 * Ids without an icon of their own get the activity icon.
 */
public class IconManage {

	public static IconItemV getIconItem(String id) {
		return new IconItemV(getDrawable("category_" + id, R.drawable.category_activity),
				getDrawable("category_" + id + "_s", R.drawable.category_activity_s), id);
	}

	private static int getDrawable(String name, int fallback) {
		try {
			return R.drawable.class.getField(name).getInt(null);
		} catch (Exception e) {
			return fallback;
		}
	}
}
