/*
 * Adapter that gets each row view from convertView, else from a reusable item offered by the
 * parent collection, else from the factory, and keeps the IView as the row view's tag. Each bind
 * also tells the view whether its position is the one marked through setFirstIndex.
 */
package fm.qingting.qtradio.model;

import android.view.View;
import android.view.ViewGroup;

import fm.qingting.framework.adapter.CustomizedAdapter2;
import fm.qingting.framework.adapter.IAdapterIViewFactory;
import fm.qingting.framework.adapter.IReusableCollection;
import fm.qingting.framework.view.IView;

import java.util.List;

public class VirtualChannelAdapter extends CustomizedAdapter2 {

    /**
     * Position flagged as first; -1 leaves every row unflagged because positions start at 0.
     */
    private int mFirstIndex = -1;

    public VirtualChannelAdapter(List<Object> data, IAdapterIViewFactory factory) {
        super(data, factory);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IView view = null;
        if (convertView == null) {
            if (parent != null && parent instanceof IReusableCollection) {
                view = (IView) ((IReusableCollection) parent).getReusableItem(null);
            }
            if (view == null) {
                view = factory.createView(position);
            }
            convertView = view.getView();
            convertView.setTag(view);
        } else {
            view = (IView) convertView.getTag();
        }
        // The old handler is cleared and then replaced by one bound to this position, since a
        // recycled view still carries the handler of its previous row.
        view.setEventHandler(null);

        Object value = getItem(position);
        view.setEventHandler(new CustomizedAdapter2.ViewEventHandler(position));
        // Both states are sent on every bind, so a recycled view that once showed the first row
        // gets reset.
        if (position == mFirstIndex) {
            view.update("setFirstIndex", null);
        } else {
            view.update("setNotFirst", null);
        }
        // A null item skips the content update, so the view keeps what it showed before.
        if (value != null) {
            view.update("content", value);
        }
        if (builder != null) {
            ViewGroup.LayoutParams lp = builder.getLayoutParams();
            if (lp != null) {
                convertView.setLayoutParams(lp);
            }
        }
        return convertView;
    }

    public void setFirstIndex(int index) {
        mFirstIndex = index;
    }

}
