/*
 * Shows alarms in a ListView whose rows are drawn on a canvas rather than built from child views.
 * The adapter makes one AlarmItemView per row and reports each row's action to this view as an
 * "itemCallback", which it sends on upward. Manage mode is one flag on the outer view that every
 * row reads while drawing and on touch, so toggling it needs only a redraw. The delete bitmap is
 * cached with this view as its owner and freed in close.
 */
package fm.qtstar.qtradio.view.personalcenter.clock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.ListView;

import fm.qingting.framework.adapter.CustomizedAdapter2;
import fm.qingting.framework.adapter.IAdapterIViewFactory;
import fm.qingting.framework.adapter.ItemParam;
import fm.qingting.framework.event.IEventHandler;
import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.view.IView;
import fm.qingting.framework.view.ViewGroupViewImpl;
import fm.qingting.framework.view.ViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qingting.qtradio.model.AlarmInfo;
import fm.qingting.utils.ListUtils;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.manager.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarm list: one row per alarm with its time, days and ring tone. A tap sends "select" with
 * the row's index; in manage mode ("showManage"/"hideManage") each row shows a delete button that
 * sends "delete" with the index. "setData" takes the alarm list, "refreshList" redraws it.
 */
public class AlarmListView extends ViewGroupViewImpl implements IEventHandler {
	private final ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0,
			ViewLayout.FILL);
	private final ListView mListView;
	private final CustomizedAdapter2 adapter;
	private List<AlarmInfo> mAlarms;
	private boolean mManage = false;

	public AlarmListView(Context context) {
		super(context);
		adapter = new CustomizedAdapter2(new ArrayList<Object>(), new IAdapterIViewFactory() {
			@Override
			public IView createView(int position) {
				return new AlarmItemView(getContext());
			}
		});
		adapter.setEventHandler(this);
		mListView = new ListView(context);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setCacheColorHint(0);
		// Rows draw their own separator line, so the list's divider is removed.
		mListView.setDivider(null);
		mListView.setSelector(R.drawable.list_item_selector);
		mListView.setAdapter(adapter);
		addView(mListView);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void update(String type, Object param) {
		if (type.equalsIgnoreCase("setData")) {
			mAlarms = (List<AlarmInfo>) param;
			// The list reference is kept so "refreshList" can rebuild the rows from it after the
			// caller has changed its contents.
			adapter.setData(ListUtils.convertToObjectList(mAlarms));
		} else if (type.equalsIgnoreCase("refreshList")) {
			adapter.setData(ListUtils.convertToObjectList(mAlarms));
		} else if (type.equalsIgnoreCase("showManage")) {
			mManage = true;
			// No data changes here; notifying makes the visible rows redraw with or without the
			// delete button.
			adapter.notifyDataSetChanged();
		} else if (type.equalsIgnoreCase("hideManage")) {
			mManage = false;
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onEvent(Object sender, String type, Object param) {
		if (type.equalsIgnoreCase("itemCallback")) {
			ItemParam item = (ItemParam) param;
			// item.type is the row's own event name and item.position its index, so a row's
			// "delete" leaves here as "delete" with that position.
			dispatchActionEvent(item.type, item.position);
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

	@Override
	public void close(boolean animation) {
		// Frees the delete-button bitmap the rows cached under this view before the page closes.
		BitmapResourceCache.getInstance().clearResourceCacheOfOne(this, 0);
		super.close(animation);
	}

	/**
	 * "工作日" for mask 0, "每天" for all seven days, otherwise the days in order; "只响一次"
	 * when the alarm does not repeat. Bits as in AlarmInfo: 2 Monday ... 7 Saturday, 1 Sunday.
	 */
	private static String getDays(AlarmInfo alarm) {
		if (!alarm.repeat)
			return "只响一次";
		if (alarm.dayOfWeek == 0)
			return "工作日";
		// 0xFE covers bits 1 to 7, the seven days; bit 0 plays no part.
		if ((alarm.dayOfWeek & 0xFE) == 0xFE)
			return "每天";
		String[] names = { "日", "一", "二", "三", "四", "五", "六" };
		StringBuilder text = new StringBuilder("周");
		// Walks Monday to Saturday as bits 2 to 7, then maps i = 8 to bit 1 so Sunday comes last.
		// Example: bits 2 and 4 set (mask 20) append names[1] and names[3], giving "周一 三 ",
		// trimmed to "周一 三".
		for (int i = 2; i <= 8; i++) {
			int bit = i == 8 ? 1 : i;
			if ((alarm.dayOfWeek & (1 << bit)) != 0)
				text.append(names[bit - 1]).append(' ');
		}
		return text.toString().trim();
	}

	/**
	 * One alarm row, 480 by 110 units: time large on the left, days and ring tone below it, the
	 * delete button on the right while the list is in manage mode.
	 */
	private class AlarmItemView extends ViewImpl {
		private final ViewLayout itemLayout = ViewLayout.createViewLayoutWithBoundsLT(480, 110, 480, 110, 0, 0,
				ViewLayout.SCALE_FLAG_SLTCW);
		private final ViewLayout timeLayout = itemLayout.createChildLT(300, 56, 30, 12, ViewLayout.SCALE_FLAG_SLTCW);
		private final ViewLayout infoLayout = itemLayout.createChildLT(380, 30, 30, 70, ViewLayout.SCALE_FLAG_SLTCW);
		/**
		 * The delete button spans 370 to 460 across and 30 to 80 down, centred in the 110-unit
		 * row; the touch test uses the same rect.
		 */
		private final ViewLayout deleteLayout = itemLayout.createChildLT(90, 50, 370, 30, ViewLayout.SCALE_FLAG_SLTCW);
		/**
		 * A 2-unit line on the row's bottom edge, from 108 to 110.
		 */
		private final ViewLayout lineLayout = itemLayout.createChildLT(480, 2, 0, 108, ViewLayout.SCALE_FLAG_SLTCW);
		private final Paint mTimePaint = new Paint();
		private final Paint mInfoPaint = new Paint();
		private final Paint mPaint = new Paint();
		private AlarmInfo mAlarm;

		public AlarmItemView(Context context) {
			super(context);
			mTimePaint.setColor(0xff555555);
			mInfoPaint.setColor(0xff888888);
			setClickable(true);
		}

		@Override
		public void update(String type, Object param) {
			if (type.equalsIgnoreCase("content")) {
				mAlarm = (AlarmInfo) param;
				invalidate();
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Rows scale with the width only; the list gives them no height.
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// Example: a 720 px wide row is 720 * 110 / 480 = 165 px high.
			itemLayout.scaleToBounds(width, width * 110 / 480);
			timeLayout.scaleToBounds(itemLayout);
			infoLayout.scaleToBounds(itemLayout);
			deleteLayout.scaleToBounds(itemLayout);
			lineLayout.scaleToBounds(itemLayout);
			// Text fills 0.8 of its slot: about 45 units for the time and 24 for the info line at
			// reference size.
			mTimePaint.setTextSize(timeLayout.height * 0.8f);
			mInfoPaint.setTextSize(infoLayout.height * 0.8f);
			setMeasuredDimension(itemLayout.width, itemLayout.height);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (mAlarm == null)
				return;
			// save and restore keep the draw filter from staying on the canvas after this row is
			// drawn.
			canvas.save();
			canvas.setDrawFilter(SkinManager.getInstance().getDrawFilter());
			// alarmTime is read as seconds since midnight: 27000 gives 27000 / 3600 = 7 and 27000
			// / 60 % 60 = 30, drawn as "07:30".
			String time = String.format("%02d:%02d", mAlarm.alarmTime / 3600, mAlarm.alarmTime / 60 % 60);
			canvas.drawText(time, timeLayout.leftMargin, timeLayout.topMargin + timeLayout.height * 0.85f, mTimePaint);
			// Two spaces separate the days from the ring tone, which is left out when its name is
			// null.
			String info = getDays(mAlarm) + (mAlarm.ringToneName == null ? "" : "  " + mAlarm.ringToneName);
			canvas.drawText(info, infoLayout.leftMargin, infoLayout.topMargin + infoLayout.height * 0.8f, mInfoPaint);
			if (mManage) {
				Bitmap delete = BitmapResourceCache.getInstance().getResourceCache(getResources(),
						AlarmListView.this, R.drawable.alarm_deletebutton);
				canvas.drawBitmap(delete, null, deleteLayout.getRect(), mPaint);
			}
			SkinManager.getInstance().drawSeperateLine(canvas, 0, lineLayout.topMargin, itemLayout.width,
					lineLayout.topMargin + lineLayout.height);
			canvas.restore();
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				Rect delete = deleteLayout.getRect();
				// Outside manage mode the delete area counts as part of the row and sends
				// "select".
				if (mManage && delete.contains((int) event.getX(), (int) event.getY()))
					dispatchActionEvent("delete", null);
				else
					dispatchActionEvent("select", null);
			}
			// Every event is consumed so the row keeps getting the gesture after its down; only
			// the release acts.
			return true;
		}
	}
}
