/*
 * Adapter whose rows can switch into a manage mode. Every getView pushes "showManage" or
 * "hideManage" from the shared flag, and then the row's position, to the IView kept in the row's
 * tag.
 */
package fm.qtstar.qtradio.view.starrankviews;

import android.view.View;
import android.view.ViewGroup;

import fm.qingting.framework.adapter.CustomizedAdapter2;
import fm.qingting.framework.adapter.IAdapterIViewFactory;
import fm.qingting.framework.view.IView;

import java.util.List;

public class PositionManageableAdapter extends CustomizedAdapter2{

    /**
     * Shared by all rows and changed only through showManage and hideManage.
     */
    private boolean inManageMode = false;

    public PositionManageableAdapter(List<Object> list, IAdapterIViewFactory factory) {
        super(list, factory);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IView iView = (IView) super.getView(position, convertView, parent).getTag();
        if (inManageMode) {
            iView.update("showManage", null);
        } else {
            iView.update("hideManage", null);
        }
        iView.update("position", Integer.valueOf(position));
        return iView.getView();
    }

    /**
     * The list is redrawn only when the mode actually changes, so repeated calls cost nothing.
     */
    public void showManage() {
        if (!inManageMode) {
            inManageMode = true;
            this.notifyDataSetChanged();
        }
    }

    public void hideManage() {
        if (inManageMode) {
            inManageMode = false;
            this.notifyDataSetChanged();
        }
    }

}
