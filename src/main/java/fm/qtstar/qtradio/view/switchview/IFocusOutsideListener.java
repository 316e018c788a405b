/*
 * Declares two no-argument callbacks, onFocusOutside and onFocusBack, for an implementer to
 * receive.
 */
package fm.qtstar.qtradio.view.switchview;

public interface IFocusOutsideListener {
	public void onFocusOutside();

	public void onFocusBack();
}
