/*
 * Shows categories in an expandable list where expanding one group collapses all the others,
 * building group and child rows from factories that pass each new row this list's hash code.
 * Events raised by the adapter come back through onEvent. A group-select either toggles that group
 * or, when the group has no children, is forwarded as selectCategory with its position. Every
 * other event goes unchanged to the handler given to setEventHandler. setData expands the first
 * group on the first non-empty load, and again after setFirstFlag.
 */
package fm.qtstar.qtradio.view.moreContentView;

import android.content.Context;
import android.widget.ExpandableListView;

import fm.qingting.framework.adapter.IAdapterIViewFactory;
import fm.qingting.framework.event.IEventHandler;
import fm.qingting.framework.view.IView;
import fm.qingting.qtradio.model.IconNameAndId;
import fm.qingting.qtradio.model.MoreContentAdapter;

import java.util.List;

public class CategoryView2 extends ExpandableListView implements IEventHandler {

	private MoreContentAdapter adapter;
	private ShadowFootView footView;
	private IEventHandler eventHandler;

	private boolean isFirst = true;

	int count = 0;

	public CategoryView2(Context context) {
		super(context);

		// Captured by both factories, so every group and child row receives the same value.
		int h = hashCode();
		groupFactory = new IAdapterIViewFactory() {
			@Override
			public IView createView(int position) {
				return new GroupItemView2(getContext(), h);
			}
		};
		childFactory = new IAdapterIViewFactory() {
			@Override
			public IView createView(int position) {
				return new ChildItemView2(getContext(), h);
			}
		};

		adapter = new MoreContentAdapter(groupFactory, childFactory);
		// Routes adapter events into onEvent below.
		adapter.setEventHandler(this);

		footView = new ShadowFootView(context);
		this.addFooterView(footView);

		this.setAdapter(adapter);
		this.setGroupIndicator(null);
		this.setChildIndicator(null);
		this.setVerticalScrollBarEnabled(false);
		this.setCacheColorHint(0x00000000);
		this.setSelector(android.R.color.transparent);
		this.setDivider(null);
		this.setChildDivider(null);

		// Collapses every other group whenever one expands. This also fires for the expandGroup
		// call in setData.
		this.setOnGroupExpandListener(new OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				for (int i = 0; i < adapter.getGroupCount(); i++) {
					if (groupPosition != i) {
						CategoryView2.this.collapseGroup(i);
					}
				}
			}
		});
	}

	public void setData(List<IconNameAndId> list,
			List<List<DoubleIconName>> children) {
		adapter.setData(list, children);
		// Opens group 0 only once per setFirstFlag cycle. An empty list leaves isFirst set, so the
		// next non-empty load still opens it.
		if (list.size() > 0 && isFirst) {
			expandGroup(0);
			isFirst = false;
		}
	}

	public void setUser(Object param) {

	}

	/**
	 * Assigned in the constructor. These declarations have no initializers, so the constructor's
	 * values stand.
	 */
	private IAdapterIViewFactory groupFactory;
	private IAdapterIViewFactory childFactory;

	private final int LivePosition = 0;

	public void setFirstFlag() {
		isFirst = true;
	}

	/**
	 * "live" starts the adapter's blink, the three other known types stop it, and unknown types
	 * change nothing.
	 */
	public void setEntryType(String type) {
		if (type.equalsIgnoreCase("live")) {
			adapter.startliveBlink();
		} else if (type.equalsIgnoreCase("novel")) {
			adapter.endLiveBlink();
		} else if (type.equalsIgnoreCase("podcast")) {
			adapter.endLiveBlink();
		} else if (type.equalsIgnoreCase("no")) {
			adapter.endLiveBlink();
		}
	}

	public void setEventHandler(IEventHandler target) {
		eventHandler = target;
	}

	public void dispatchEvent(String type, Object param) {
		if (eventHandler != null) {
			eventHandler.onEvent(this, type, param);
		}
	}

	@Override
	public void onEvent(Object target, String type, Object param) {
		if (type.equalsIgnoreCase("groupSelect")) {
			int position = (Integer) param;
			// Positions at or beyond the group count are dropped without any event.
			if (position < this.adapter.getGroupCount()) {
				int childCount = adapter.getChildrenCount(position);
				// A group with no children acts as a leaf and is reported upward. Otherwise the
				// tap toggles whether that group is expanded.
				if (childCount == 0) {
					dispatchEvent("selectCategory", position);
				} else {
					if (isGroupExpanded(position)) {
						this.collapseGroup(position);
					} else {
						this.expandGroup(position);
					}
				}
			}
		} else {
			dispatchEvent(type, param);
		}
	}
}
