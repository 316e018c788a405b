package fm.qingting.framework.view;

import android.content.Context;
import android.view.View;

/**
 * A list row drawn by itself. A click goes to onQtItemClick; with setItemSelectedEnable the row
 * redraws on press and release so it can draw its pressed look while isItemPressed().
 */
public abstract class QtListItemView extends ViewImpl implements View.OnClickListener {
	private boolean itemSelectedEnable;

	public QtListItemView(Context context) {
		super(context);
	}

	@Override
	public void onClick(View v) {
		onQtItemClick(v);
	}

	protected void onQtItemClick(View v) {
	}

	protected void setItemSelectedEnable() {
		itemSelectedEnable = true;
	}

	protected boolean isItemPressed() {
		return itemSelectedEnable && isPressed();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (itemSelectedEnable)
			invalidate();
	}
}
