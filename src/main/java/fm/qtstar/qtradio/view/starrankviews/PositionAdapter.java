/*
 * Adapter that tells each row its list position: after the base adapter builds or reuses the row,
 * the IView kept in that row's tag gets a "position" update with the zero-based index, and then
 * the row is returned.
 */
package fm.qtstar.qtradio.view.starrankviews;

import android.view.View;
import android.view.ViewGroup;

import fm.qingting.framework.adapter.CustomizedAdapter2;
import fm.qingting.framework.adapter.IAdapterIViewFactory;
import fm.qingting.framework.view.IView;

import java.util.List;

public class PositionAdapter extends CustomizedAdapter2{

    public PositionAdapter(List<Object> list, IAdapterIViewFactory factory) {
        super(list, factory);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IView iView = (IView) super.getView(position, convertView, parent).getTag();
        iView.update("position", Integer.valueOf(position));
        return iView.getView();
    }

}
