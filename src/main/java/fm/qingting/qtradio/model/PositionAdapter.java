/*
 * Wraps the base adapter so that every row view, once the base class has built or reused it, is
 * told its list position via update("position", position).
 */
package fm.qingting.qtradio.model;

import android.view.View;
import android.view.ViewGroup;

import fm.qingting.framework.adapter.CustomizedAdapter2;
import fm.qingting.framework.adapter.IAdapterIViewFactory;
import fm.qingting.framework.view.IView;

import java.util.List;

public class PositionAdapter extends CustomizedAdapter2 {

	public PositionAdapter(List<Object> data, IAdapterIViewFactory factory) {
		super(data, factory);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);
		// Relies on the base class storing an IView as the row view's tag; the method returns that
		// IView's own view, not convertView.
		IView view = (IView) convertView.getTag();
		view.update("position", position);
		return view.getView();
	}

}
