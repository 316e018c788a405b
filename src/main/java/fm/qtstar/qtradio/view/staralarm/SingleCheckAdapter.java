/*
 * Keeps one checked row index for a list adapter and passes a "checkstate" flag into each row as
 * it is built, so only the row at that index is flagged true.
 */
package fm.qtstar.qtradio.view.staralarm;

import android.view.View;
import android.view.ViewGroup;

import fm.qingting.framework.adapter.CustomizedAdapter2;
import fm.qingting.framework.adapter.IAdapterIViewFactory;
import fm.qingting.framework.view.IView;

import java.util.List;

public class SingleCheckAdapter extends CustomizedAdapter2{
	private int mCheckIndex = 0;
	public SingleCheckAdapter(List<Object> data, IAdapterIViewFactory factory) {
		super(data, factory);
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		// Relies on the base adapter's row view holding its IView as the tag; that IView gets the
		// flag and supplies the returned view.
		IView view = (IView) super.getView(position, convertView, parent).getTag();
		view.update("checkstate", mCheckIndex == position);
		return view.getView();
	}

	public int getIndex(){
		return mCheckIndex;
	}
	public void checkIndex(int index){
		// An unchanged index skips the refresh, while a new one redraws every row.
		if(mCheckIndex != index){
			mCheckIndex = index;
			notifyDataSetChanged();
		}
		
	}

}
