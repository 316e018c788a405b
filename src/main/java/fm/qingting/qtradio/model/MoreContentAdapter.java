/*
 * Feeds an expandable list: groups are IconNameAndId items and children are per-group
 * DoubleIconName lists, replaced together by setData. Both row kinds reuse views from the parent
 * or a factory, keep the IView as the view tag, and take state through string updates; row events
 * go to one registered handler.
 */
package fm.qingting.qtradio.model;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import fm.qingting.framework.adapter.IAdapterIViewFactory;
import fm.qingting.framework.adapter.IReusableCollection;
import fm.qingting.framework.event.IEventHandler;
import fm.qingting.framework.view.IView;
import fm.qtstar.qtradio.view.moreContentView.DoubleIconName;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MoreContentAdapter extends BaseExpandableListAdapter implements
		IEventHandler {
	private List<IconNameAndId> groupList;
	private List<List<DoubleIconName>> childrenLists;
	/**
	 * Group positions currently shown as expanded with children; used so the rotate update fires
	 * once per state change, not on every redraw.
	 */
	private HashSet<Integer> expandIndex;
	private boolean liveBlink;
	/**
	 * Only this group position blinks while liveBlink is set.
	 */
	private final int blinkPosition;

	private IAdapterIViewFactory groupfactory;
	private IAdapterIViewFactory childfactory;
	private IEventHandler eventHandler;

	public MoreContentAdapter(IAdapterIViewFactory _group,
			IAdapterIViewFactory _child) {
		groupList = new ArrayList<IconNameAndId>();
		childrenLists = new ArrayList<List<DoubleIconName>>();
		expandIndex = new HashSet<Integer>();
		liveBlink = false;
		blinkPosition = 2;// 直播在列表的位置
		groupfactory = _group;
		childfactory = _child;
	}

	/**
	 * Both lists are stored as given, not copied; childrenLists may be shorter than groupList,
	 * which the count and group view code tolerate.
	 */
	public void setData(List<IconNameAndId> _list,
			List<List<DoubleIconName>> children) {
		this.groupList = _list;
		this.childrenLists = children;
		this.notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (groupPosition >= this.childrenLists.size())
			return 0;
		return childrenLists.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childrenLists.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Example: with 4 groups, group 1, child 2 gives 4*1+2 = 6.
		return getGroupCount() * groupPosition + childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		IView view = null;
		// New rows try the parent's reusable item, then the factory; the IView is kept as tag for
		// recycled rows.
		if (convertView == null) {
			if (parent != null && parent instanceof IReusableCollection) {
				view = (IView) ((IReusableCollection) parent)
						.getReusableItem(null);
			}
			if (view == null) {
				view = groupfactory.createView(groupPosition);
			}
			convertView = view.getView();
			convertView.setTag(view);
		} else {
			view = (IView) convertView.getTag();
		}
		// Events from the row come back through onEvent and are passed on.
		view.setEventHandler(this);
		if (isExpanded) {
			// Only groups with a non-empty child list get the child state and rotation.
			if (childrenLists.size() <= groupPosition) {
				view.update("expandnochild", null);
			} else if (childrenLists.get(groupPosition).size() > 0) {
				view.update("expandchild", null);
				// Rotating only when expandIndex changes keeps redraws of an already expanded
				// group from rotating again.
				if (!expandIndex.contains(groupPosition)) {
					view.update("startRotate", true);
					expandIndex.add(groupPosition);
				}
			} else {
				view.update("expandnochild", null);
			}
		} else {
			if (childrenLists.size() <= groupPosition) {
				view.update("collapsenochild", null);
			} else if (childrenLists.get(groupPosition).size() > 0) {
				view.update("collapsechild", null);
				if (expandIndex.contains(groupPosition)) {
					view.update("startRotate", false);
					expandIndex.remove(groupPosition);
				}
			} else {
				view.update("collapsenochild", null);
			}
		}
		view.update("groupData", groupList.get(groupPosition));
		view.update("position", groupPosition);
		// Every other row gets endBlink, so a recycled view that blinked before stops.
		if (liveBlink && groupPosition == blinkPosition) {
			view.update("startBlink", null);
		} else {
			view.update("endBlink", null);
		}
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		IView view = null;
		if (convertView == null) {
			if (parent != null && parent instanceof IReusableCollection) {
				view = (IView) ((IReusableCollection) parent)
						.getReusableItem(null);
			}
			if (view == null) {
				view = childfactory.createView(getGroupCount() * groupPosition
						+ childPosition);
			}
			convertView = view.getView();
			convertView.setTag(view);
		} else {
			view = (IView) convertView.getTag();
		}
		view.setEventHandler(this);
		// First and last flags are sent separately, so a single-child group gets both isFirst and
		// isLast.
		if (isLastChild) {
			view.update("isLast", null);
		} else {
			view.update("notlast", null);
		}
		if (childPosition == 0) {
			view.update("isFirst", null);
		} else {
			view.update("noFirst", null);
		}
		view.update("childData", childrenLists.get(groupPosition).get(
				childPosition));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Both blink toggles refresh the list so getGroupView can apply the new state to the group at
	 * blinkPosition.
	 */
	public void startliveBlink() {
		this.liveBlink = true;
		this.notifyDataSetChanged();
	}

	public void endLiveBlink() {
		this.liveBlink = false;
		this.notifyDataSetChanged();
	}

	@Override
	public void onEvent(Object target, String type, Object param) {
		dispatchEvent(type, param);
	}

	public void setEventHandler(IEventHandler target) {
		this.eventHandler = target;
	}

	private void dispatchEvent(String type, Object param) {
		if (eventHandler != null)
			eventHandler.onEvent(this, type, param);
	}
}
