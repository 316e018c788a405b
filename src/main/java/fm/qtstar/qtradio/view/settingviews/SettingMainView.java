/*
 * Places the settings list on a white background with one login/logout button near the bottom, and
 * forwards the list's row events to its own handler. The button's look and label follow a login
 * flag read from CloudCenter at construction. A click while logged in dispatches "logout" and
 * switches the button at once. A click while logged out dispatches "login" and sends a statistics
 * message, leaving the button unchanged until update("loginSuccess") arrives.
 */
package fm.qtstar.qtradio.view.settingviews;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import fm.qingting.framework.event.IEventHandler;
import fm.qingting.framework.view.ViewGroupViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qingting.qtradio.social.CloudCenter;
import fm.qingting.utils.QTMSGManage;
import fm.qtstar.qtradio.R;

public class SettingMainView extends ViewGroupViewImpl implements IEventHandler
{
	private final ViewLayout standardLayout = ViewLayout
			.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0,
					ViewLayout.FILL);
	private final ViewLayout quitLayout = ViewLayout
			.createViewLayoutWithBoundsLT(432, 75, 480, 800, 0, 20,
					ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW);
	private SettingListView listView;
	private Button quitButton;
	
	/**
	 * Mirrors what the button shows. After construction it changes only through changeButtonState,
	 * so the drawable and label stay in step with it.
	 */
	private boolean mLogin = false;

	public SettingMainView(Context context)
	{
		super(context);
		mLogin = CloudCenter.getInstance().isLogin();
		this.setBackgroundColor(Color.WHITE);

		listView = new SettingListView(context);
		this.addView(listView);

		listView.setEventHandler(this);

		quitButton = new Button(context);
		quitButton.setGravity(Gravity.CENTER);
		quitButton.setTextColor(Color.GRAY);
		initButtonState(mLogin);
		this.addView(quitButton);
		quitButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (mLogin)
				{
					dispatchActionEvent("logout", null);
					changeButtonState(false);
				} else
				{
					dispatchActionEvent("login", null);
					QTMSGManage.getInstance().sendStatistcsMessage(
							"newnavi", "login_setting");
				}
			}
		});
	}
	
	
	/**
	 * The logged-in and logged-out states use different image pairs. Pressed and focused entries
	 * are added first because a StateListDrawable uses the first matching state set.
	 */
	private StateListDrawable getListDrawable(boolean login)
	{
		StateListDrawable sd = new StateListDrawable();
		try
		{
			Drawable highlightDrawable = this.getResources().getDrawable(login ? R.drawable.starbutton_addbill_s : R.drawable.starbutton_choosebill_s);
			Drawable normalDrawable = this.getResources().getDrawable(login ? R.drawable.starbutton_addbill : R.drawable.starbutton_choosebill);
			sd.addState(View.PRESSED_ENABLED_STATE_SET, highlightDrawable);
			sd.addState(View.ENABLED_FOCUSED_STATE_SET, highlightDrawable);
			sd.addState(View.ENABLED_STATE_SET, normalDrawable);
			sd.addState(View.FOCUSED_STATE_SET, highlightDrawable);
			sd.addState(View.EMPTY_STATE_SET, normalDrawable);
		} catch (Resources.NotFoundException e)
		{
			e.printStackTrace();
		} catch (OutOfMemoryError e)
		{
		}
		return sd;
	}

	@Override
	public void update(String type, Object param)
	{
		if (type.equalsIgnoreCase("setData"))
		{

			// Passes "setData" to the list, which appends its rows.
			listView.update(type, param);

		}else if(type.equalsIgnoreCase("loginSuccess"))
		{
			changeButtonState(true);
		}
	}
	
	private void changeButtonState(boolean islogin)
	{
		// Does nothing when the requested state is already shown, so repeated loginSuccess updates
		// do not rebuild the drawable.
		if(mLogin != islogin)
		{
			quitButton.setBackgroundDrawable(getListDrawable(islogin));
			quitButton.setText(islogin?"退出登录":"账号登录");
			mLogin = islogin;
		}
	}
	
	/**
	 * Sets the drawable and label unconditionally, because changeButtonState would skip a state
	 * equal to mLogin and the new button has neither yet.
	 */
	private void initButtonState(boolean isLogin)
	{
		quitButton.setBackgroundDrawable(getListDrawable(isLogin));
		quitButton.setText(isLogin?"退出登录":"账号登录");

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		standardLayout.scaleToBounds(MeasureSpec.getSize(widthMeasureSpec),
				MeasureSpec.getSize(heightMeasureSpec));
		standardLayout.measureView(listView);
		// quitLayout must be scaled before its height sets the text size: unscaled, 75 × 0.32 =
		// 24px.
		quitLayout.scaleToBounds(standardLayout);
		quitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, quitLayout.height * 0.32f);
	    quitButton.setPadding(0, 0, 0, 0);
	    quitLayout.measureView(quitButton);
    
		setMeasuredDimension(standardLayout.width, standardLayout.height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		standardLayout.layoutView(listView);
		// The button is centred horizontally and lifted topMargin above the bottom. Unscaled, that
		// gives left 24, right 456, top 800-20-75 = 705 and bottom 780.
		quitButton.layout((standardLayout.width - quitLayout.width)/2, standardLayout.height - quitLayout.topMargin - quitLayout.height, 
				(standardLayout.width + quitLayout.width)/2, standardLayout.height - quitLayout.topMargin);
	}

	@Override
	public void onEvent(Object target, String type, Object param)
	{

		// Every event from the list, such as a row's id, is passed upward unchanged.
		dispatchActionEvent(type, param);
	}

}
