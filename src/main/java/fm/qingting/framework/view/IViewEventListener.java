package fm.qingting.framework.view;

/**
 * Told when an IView starts and finishes opening or closing.
 */
public interface IViewEventListener {
	void viewWillOpen(IView view);

	void viewDidOpened(IView view);

	void viewWillClose(IView view);

	void viewDidClosed(IView view);
}
