/*
 * Keeps a MutiCheckAdapter's checked rows in step with an int mask: update sets the checks from a
 * mask, getValue builds a mask from the checked indices, and onEvent keeps once and the days apart
 * when a row is tapped. Rows 0 to 6 run Monday to Sunday, a different bit layout from the
 * AlarmInfo dayOfWeek bits read in the alarm list.
 */
package fm.qtstar.qtradio.view.staralarm;

import android.content.Context;
import android.widget.ListView;

import fm.qingting.framework.adapter.IAdapterIViewFactory;
import fm.qingting.framework.adapter.ItemParam;
import fm.qingting.framework.event.IEventHandler;
import fm.qingting.framework.view.IView;
import fm.qingting.framework.view.ViewGroupViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qingting.qtradio.model.MutiCheckAdapter;
import fm.qtstar.qtradio.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The alarm's days: rows Monday to Sunday and "只响一次", each with a check. The once row excludes
 * the days. The checks are given and read as a row mask: bit i for row i, so bit 7 means once.
 */
public class StarAlarmDaySettingView extends ViewGroupViewImpl implements IEventHandler {
	/**
	 * Index of the once row, and so also the position of its bit in the mask.
	 */
	private static final int ONCE = 7;
	private final ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0,
			ViewLayout.FILL);
	private final ListView mListView;
	private final MutiCheckAdapter adapter;

	public StarAlarmDaySettingView(Context context) {
		super(context);
		setBackgroundColor(0xfff2f3f5);
		IAdapterIViewFactory factory = new IAdapterIViewFactory() {
			@Override
			public IView createView(int position) {
				return new StarAlarmDaySettingItemView(getContext());
			}
		};
		List<Object> rows = new ArrayList<Object>(Arrays.asList((Object) "周一", "周二", "周三", "周四", "周五", "周六",
				"周日", "只响一次"));
		adapter = new MutiCheckAdapter(rows, factory);
		adapter.setEventHandler(this);
		mListView = new ListView(context);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setCacheColorHint(0);
		mListView.setDivider(null);
		mListView.setSelector(R.drawable.list_item_selector);
		mListView.setAdapter(adapter);
		addView(mListView);
	}

	@Override
	public void update(String type, Object param) {
		if (type.equalsIgnoreCase("checkList")) {
			adapter.resetCheck();
			int mask = (Integer) param;
			// Only bits 0 to 7 are read; higher bits are ignored. Example: 31 checks Monday to
			// Friday.
			for (int i = 0; i <= ONCE; i++) {
				if ((mask & (1 << i)) != 0)
					adapter.checkIndex(i);
			}
		}
	}

	@Override
	public Object getValue(String type, Object param) {
		if (type.equalsIgnoreCase("checkList"))
			return getCheckList();
		return null;
	}

	private int getCheckList() {
		int mask = 0;
		Iterator<Integer> it = adapter.getCheckList();
		// Checked rows 0 and 2 (Monday, Wednesday) give 1 | 4 = 5; no checks give 0.
		while (it.hasNext())
			mask |= 1 << it.next();
		return mask;
	}

	@Override
	public void onEvent(Object sender, String type, Object param) {
		if (type.equalsIgnoreCase("itemCallback")) {
			ItemParam item = (ItemParam) param;
			if (item.type.equalsIgnoreCase("itemClick")) {
				// The mask is read before any change, so it shows the state the tap acts on.
				int mask = getCheckList();
				// Checking once clears the days; checking a day clears once.
				if (item.position == ONCE && (mask & (1 << ONCE)) == 0) {
					adapter.resetCheck();
				} else if (item.position != ONCE && (mask & (1 << ONCE)) != 0) {
					adapter.checkIndex(ONCE);
				}
				// checkIndex is used as a flip: with once checked (mask 128), tapping Monday flips
				// once off above and Monday on here, giving 1; tapping a checked row just unchecks
				// it.
				adapter.checkIndex(item.position);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		standardLayout.scaleToBounds(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		standardLayout.measureView(mListView);
		setMeasuredDimension(standardLayout.width, standardLayout.height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		standardLayout.layoutView(mListView);
	}
}
