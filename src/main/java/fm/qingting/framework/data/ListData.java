package fm.qingting.framework.data;

import java.util.List;

/**
 * A page of items with its Navigation, and an optional title.
 */
public class ListData {
	@SuppressWarnings("rawtypes")
	public List data;
	public Navigation navigation;
	private String title;

	@SuppressWarnings("rawtypes")
	public ListData(List data, Navigation navigation) {
		this.data = data;
		this.navigation = navigation;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
