/*
 * Set of operations for an activity that hosts a SlidingMenu: setting the view behind the content,
 * getting the menu, and switching between content, menu and secondary menu.
 */
package fm.qtstar.qtradio.slidemenu.app;

import android.view.View;
import android.view.ViewGroup;

import fm.qtstar.qtradio.slidemenu.SlidingMenu;

public interface SlidingActivityBase {

	public void setBehindContentView(int id);

	public void setBehindContentView(View v, ViewGroup.LayoutParams params);

	public void setBehindContentView(View v);

	public SlidingMenu getSlidingMenu();

	public void toggle();

	public void showContent();

	public void showMenu();

	public void showSecondaryMenu();

	public void setSlidingActionBarEnabled(boolean b);

}
