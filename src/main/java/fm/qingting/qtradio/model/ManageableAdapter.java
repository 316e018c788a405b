/*
 * Adapter whose rows switch between manage and normal display: showManage and hideManage flip one
 * flag and refresh the list, and getView sends each row the matching update.
 */
package fm.qingting.qtradio.model;

import android.view.View;
import android.view.ViewGroup;

import fm.qingting.framework.adapter.CustomizedAdapter2;
import fm.qingting.framework.adapter.IAdapterIViewFactory;
import fm.qingting.framework.view.IView;

import java.util.List;

public class ManageableAdapter extends CustomizedAdapter2 {

	public ManageableAdapter(List<Object> data,IAdapterIViewFactory factory) {
		super(data, factory);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View convertView0 = super.getView(position, convertView, parent);
		// Expects the superclass to have put the row's IView in the tag.
		IView view = (IView) convertView0.getTag();
		if (inManageMode)
			view.update("showManage", null);
		else
			view.update("hideManage", null);
		return view.getView();
	}


	/**
	 * 进入管理模式
	 */
	public void showManage() {
		// Refreshes only on an actual change, so repeat calls cost nothing.
		if (!inManageMode) {
			inManageMode = true;
			this.notifyDataSetChanged();
		}
	}

	/**
	 * 退出管理模式
	 */
	public void hideManage() {
		if (inManageMode) {
			inManageMode = false;
			this.notifyDataSetChanged();
		}
	}
	
	private boolean inManageMode = false;
}
