package fm.qingting.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * List helpers for the adapters, which take List<Object>.
 */
public class ListUtils {

	/**
	 * A new list holding the same elements in the same order; null gives null.
	 */
	public static List<Object> convertToObjectList(List<?> list) {
		if (list == null)
			return null;
		return new ArrayList<Object>(list);
	}
}
