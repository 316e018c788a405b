package fm.qingting.framework.adapter;

import fm.qingting.framework.view.IView;

/**
 * Creates the row views of a CustomizedAdapter2.
 */
public interface IAdapterIViewFactory {
	IView createView(int type);
}
