package fm.qingting.framework.model;

import android.view.View;

/**
 * One item of a navigation bar: a title, or a custom view shown instead of the default one.
 */
public class NavigationBarItem {
	private String title;
	private View customView;

	public NavigationBarItem(String title) {
		this.title = title;
	}

	public NavigationBarItem(View customView) {
		this.customView = customView;
	}

	public String getTitle() {
		return title;
	}

	public View getCustomeView() {
		return customView;
	}
}
