package fm.qingting.utils;

import java.util.List;

/**
 * List helpers for the adapters, which take List<Object>.
 */
public class ListUtils {

	/**
	 * The same list seen as a List<Object>, so an adapter goes on showing the model's list as it
	 * changes (the screens "refresh" after deleting from it); null gives null.
	 */
	@SuppressWarnings("unchecked")
	public static List<Object> convertToObjectList(List<?> list) {
		return (List<Object>) list;
	}
}
