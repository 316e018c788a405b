/*
 * Keeps checked row positions in a set, passes each row its check state when drawn, and tells the
 * event handler "stateChanged" only when the selection turns empty or non-empty.
 */
package fm.qingting.qtradio.model;

import android.view.View;
import android.view.ViewGroup;

import fm.qingting.framework.adapter.CustomizedAdapter2;
import fm.qingting.framework.adapter.IAdapterIViewFactory;
import fm.qingting.framework.view.IView;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class MutiCheckAdapter extends CustomizedAdapter2 {

    private final HashSet<Integer> mCheckPositions = new HashSet<Integer>();

    public MutiCheckAdapter(List<Object> toList, IAdapterIViewFactory iViewFactory) {
        super(toList, iViewFactory);
    }

    /**
     * Assumes the superclass stored an IView as the view's tag; returns that IView's view updated
     * with this row's check flag.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        IView iView = (IView)(view.getTag());
        iView.update("checkstate", isChecked(position));
        return iView.getView();
    }

    /**
     * Toggles the index: checking 4 on an empty set fires true, unchecking the last checked row
     * fires false, and toggles that leave the set non-empty fire nothing.
     */
    public void checkIndex(int index) {
        if (mCheckPositions.contains(index)) {
            mCheckPositions.remove(index);
            if (mCheckPositions.size() == 0) {
                dispatchStateChanged(false);
            }
        } else {
            if (mCheckPositions.size() == 0) {
                dispatchStateChanged(true);
            }
            mCheckPositions.add(index);
        }
        notifyDataSetChanged();
    }

    /**
     * Does nothing when no row is checked, so no extra false event is sent.
     */
    public void resetCheck() {
        if (mCheckPositions.size() > 0) {
            mCheckPositions.clear();
            notifyDataSetChanged();
            dispatchStateChanged(false);
        }
    }

    public void init(int dayofWeek) {
        notifyDataSetChanged();
    }

    private boolean isChecked(int position) {
        return mCheckPositions.contains(position);
    }

    public Iterator<Integer> getCheckList() {
        return mCheckPositions.iterator();
    }

    private void dispatchStateChanged(boolean state) {
        if (eventHandler != null) {
            eventHandler.onEvent(null, "stateChanged", state);
        }
    }

}
