package fm.qingting.utils;

import java.util.List;

/**
 * List helpers for the adapters, which take List<Object>.
 */
public class ListUtils {

	/**
	 * The same list seen as List<Object>, not a copy: the pages that delete a row remove it from
	 * the model's list and then only ask their adapter to refresh. Null gives null.
	 */
	@SuppressWarnings("unchecked")
	public static List<Object> convertToObjectList(List<?> list) {
		return (List<Object>) list;
	}
}
