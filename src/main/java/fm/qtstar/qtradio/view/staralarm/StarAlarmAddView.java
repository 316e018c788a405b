/*
 * Builds an alarm-editing screen from a time picker and a two-row info panel. It routes "setData"
 * and per-field updates into those two children and reads the time, day and repeat values back
 * from them. Of the info panel's events, only "editDay" is passed upward. Sizes come from a
 * 480x800 design frame that onMeasure scales to the given bounds, and onLayout uses those scaled
 * sizes, so measuring must happen first.
 */
package fm.qtstar.qtradio.view.staralarm;

import android.content.Context;

import fm.qingting.framework.event.IEventHandler;
import fm.qingting.framework.view.ViewGroupViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qingting.qtradio.model.AlarmInfo;
import fm.qingting.qtradio.model.RingToneNode;

public class StarAlarmAddView extends ViewGroupViewImpl implements IEventHandler {
	private final ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0, ViewLayout.FILL);
	private final ViewLayout pickLayout = standardLayout.createChildLT(480, 323, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout infoLayout = standardLayout.createChildLT(480, 132, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);
	private StarAlarmTimePickView mPickView;
	private StarAlarmInfoView mInfoView;

	public StarAlarmAddView(Context context) {
		super(context);
		
		setBackgroundColor(0xfff2f3f5);
		
		mPickView = new StarAlarmTimePickView(context);
		this.addView(mPickView);
		
		mInfoView = new StarAlarmInfoView(context);
		this.addView(mInfoView);
		mInfoView.setEventHandler(this);
	}

	/**
	 * Each child is closed before the base close so that child resources are released.
	 */
	public void close(boolean animation) {
		mPickView.close(animation);
		mInfoView.close(animation);
		super.close(animation);
	}

	@Override
	public void update(String type, Object param) {
		if (type.equalsIgnoreCase("setData")) {
			if (param != null) {
				AlarmInfo alarm = (AlarmInfo) param;
				mPickView.update("setTime", alarm.alarmTime);

				String ringtoneId = alarm.ringToneId;
				String ringtoneName;
				// A ring tone id of "0" shows a fixed label in place of the stored name, and a
				// null id falls through to the stored name.
				if (ringtoneId != null && ringtoneId.equalsIgnoreCase("0"))
					ringtoneName = "直接播放";
				else
					ringtoneName = alarm.ringToneName;
				
				// The stored ring tone name fills the channel argument, and the label computed
				// above fills the ringtone argument.
				mInfoView.setParam(alarm.repeat, alarm.dayOfWeek, alarm.ringToneName, ringtoneName);
			}
		} else if ((type.equalsIgnoreCase("day"))) {
			// These casts need non-null params of the expected type, because a null Integer or
			// Boolean throws when it is unboxed.
			mInfoView.setDay((Integer) param);
		} else if ((type.equalsIgnoreCase("repeat"))) {
			mInfoView.setRepeat((Boolean) param);
		} else if ((type.equalsIgnoreCase("changeRing"))) {
			mInfoView.setChannel((String) param);
		} else if ((type.equalsIgnoreCase("pickedRingtone"))) {
			// A null ring tone means no tone was picked, so the fixed default label is shown.
			if (param == null)
				mInfoView.setRingtone("直接播放电台");
			else{
				RingToneNode ringtone = (RingToneNode) param;
				mInfoView.setRingtone(ringtone.ringDesc);
				}
		}
	}
	
	@Override
	public Object getValue(String type, Object param) {
		// "time" is answered by the picker, "day" and "repeat" by the info panel, and every other
		// key by the base class.
		if (type.equalsIgnoreCase("time")) {
			return mPickView.getValue(type, param);
		} else if (type.equalsIgnoreCase("day")) {
			return mInfoView.getValue(type, param);
		} else if (type.equalsIgnoreCase("repeat")) {
			return mInfoView.getValue(type, param);
		}
		return super.getValue(type, param);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		standardLayout.scaleToBounds(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		pickLayout.scaleToBounds(standardLayout);
		infoLayout.scaleToBounds(standardLayout);

		pickLayout.measureView(mPickView);
		infoLayout.measureView(mInfoView);
		this.setMeasuredDimension(standardLayout.width, standardLayout.height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The picker is pinned to the bottom edge and the info panel to the top. At 480x800 bounds
		// the picker spans y 477 to 800 and the panel spans 0 to 132.
		mPickView.layout(0, standardLayout.height-pickLayout.height, standardLayout.width, standardLayout.height);
		mInfoView.layout(0, 0, standardLayout.width, infoLayout.height);
	}

	@Override
	public void onEvent(Object source, String type, Object param) {
		// Only "editDay" is forwarded, so an "editRingtone" event from the info panel stops here.
		if(type.equalsIgnoreCase("editDay"))
			this.dispatchActionEvent(type, param);
	}

}
