package fm.qingting.framework.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import fm.qingting.framework.event.IEventHandler;
import fm.qingting.framework.view.IView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows are IViews made by a factory and reused. Each row view carries its
 * IView as its tag, gets its item through update("content", item), and its events reach the
 * adapter's handler as "itemCallback" with an ItemParam.
 */
public class CustomizedAdapter2 extends BaseAdapter {
	/** Gives row layout params: VirtualChannelAdapter reads builder, which nothing sets. */
	public interface ILayoutParamsBuilder {
		ViewGroup.LayoutParams getLayoutParams();
	}

	protected List<Object> data;
	protected IAdapterIViewFactory factory;
	protected IEventHandler eventHandler;
	protected ILayoutParamsBuilder builder;

	public CustomizedAdapter2(List<Object> data, IAdapterIViewFactory factory) {
		this.data = data;
		this.factory = factory;
	}

	public void setData(List<Object> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public void clear() {
		data = new ArrayList<Object>();
		notifyDataSetChanged();
	}

	public void setEventHandler(IEventHandler handler) {
		eventHandler = handler;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IView view = null;
		if (convertView == null) {
			if (parent instanceof IReusableCollection)
				view = (IView) ((IReusableCollection) parent).getReusableItem(null);
			if (view == null)
				view = factory.createView(position);
			convertView = view.getView();
			convertView.setTag(view);
		} else {
			view = (IView) convertView.getTag();
		}
		// Rows are reused, so the handler is bound to this position again on every bind.
		view.setEventHandler(new ViewEventHandler(position));
		Object item = getItem(position);
		if (item != null)
			view.update("content", item);
		return convertView;
	}

	/** Passes a row's event up as "itemCallback" with the row's position. */
	public class ViewEventHandler implements IEventHandler {
		private final int position;

		public ViewEventHandler(int position) {
			this.position = position;
		}

		@Override
		public void onEvent(Object sender, String type, Object param) {
			if (eventHandler != null)
				eventHandler.onEvent(sender, "itemCallback", new ItemParam(type, position, param));
		}
	}
}
