package fm.qingting.framework.model;

import android.content.Context;
import android.view.View;

import fm.qingting.framework.event.IEventHandler;

/**
 * The model of a navigation bar (its title item), with the interfaces bar views and their items
 * use: item types are 1 title, 2 left, 3 right.
 */
public class NavigationBar {
	/** Told of a bar's changes and clicks. */
	public interface INavigationBarListener {
		void onNavigationBarUpdate(NavigationBar bar);

		void onItemClick(int itemType, NavigationBar bar);

		void onBack(NavigationBar bar);
	}

	/** A bar item's default view; it reports clicks to its handler as "click". */
	public interface INavigationItemDefaultView {
		void setTitle(String title);

		void setEventHandler(IEventHandler handler);

		View getView();
	}

	private NavigationBarItem titleItem;

	public NavigationBar(Context context) {
	}

	public void setTitleItem(NavigationBarItem item) {
		titleItem = item;
	}

	public NavigationBarItem getTitleItem() {
		return titleItem;
	}
}
