/*
 * Shows one pop-up bubble at a time over a half-transparent black backdrop, building the child
 * view from a BubbleType. setViewByType calls clearUnNeededState, which drops the old child only
 * when the type changes or nothing is shown. It then updates and attaches the child and plays the
 * show animation from getAnimation, which also arms the matching hide animation. onEvent passes
 * close requests up at once, or first plays the armed hide animation, whose end listener sends the
 * close event. Every touch is routed to the current child.
 */
package fm.qtstar.qtradio.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import fm.qingting.framework.event.IEventHandler;
import fm.qingting.framework.view.IView;
import fm.qingting.framework.view.ViewGroupViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qtstar.qtradio.view.moreContentView.AccountBubbleView;
import fm.qtstar.qtradio.view.moreContentView.TimerBubbleView;
import fm.qtstar.qtradio.view.personalcenter.feedback.FeedbackPopView;
import fm.qtstar.qtradio.view.popviews.StarHomePagePopView;
import fm.qtstar.qtradio.view.popviews.StarProgramOperateView;
import fm.qtstar.qtradio.view.popviews.addbill.AddBillPopView;
import fm.qtstar.qtradio.view.popviews.billname.BillNamePopView;

public class QtBubbleView extends ViewGroupViewImpl implements IEventHandler {

	public enum BubbleType {
		menu, timer, timersmall, findright, alarmremind, djringtoneloading, feedback, todj, sharechoose, title, scanfm, account, fastchoose, addtobill, billname, programoperate, starhomepageoperate, none;

		// todj and title share the same bubble view
		public boolean equalsto(BubbleType type) {
			// Any other pair matches only by identity. When todj or title gets a non-matching
			// argument, control reaches the identity check at the end, which returns false.
			boolean result = true;
			switch (this) {
			case todj:
				if (type == todj || type == title) {
					return result;
				}
				break;
			case title:
				if (type == todj || type == title) {
					return result;
				}
			default:
				break;
			}
			result = this == type;
			return result;
		}
	}

	/**
	 * The reference layout is scaled to the measured size in onMeasure. The other layouts are
	 * scaled relative to it, and their sizes and margins feed the animation offsets and pivots.
	 */
	private final ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0, ViewLayout.FILL);
	private final ViewLayout menuLayout = ViewLayout.createViewLayoutWithBoundsLT(480, 120, 480, 800, 0, 0, ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW);
	private final ViewLayout smallTimerLayout = ViewLayout.createViewLayoutWithBoundsLT(354, 279, 480, 800, 15, 66, ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW);
	private final ViewLayout accountLayout = ViewLayout.createViewLayoutWithBoundsLT(306, 180, 480, 800, 39, 240, ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW);
	private final ViewLayout timerLayout = ViewLayout.createViewLayoutWithBoundsLT(440, 320, 480, 800, 20, 200, ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW);
	/**
	 * Non-null means a close request must animate first. hide clears it, so one arming plays at
	 * most once.
	 */
	private Animation mHideAnimation;

	/**
	 * Single current child, or null. It receives every touch and every update call.
	 */
	private IView mShowedView;

	/**
	 * Compared with equalsto to decide whether the current child can be reused.
	 */
	private BubbleType mLastType = BubbleType.none;

	public QtBubbleView(Context context) {
		super(context);
		setBackgroundColor(0x7F000000);
	}

	public BubbleType getBubbleType() {
		return mLastType;
	}

	/**
	 * True while an exit animation is armed and not yet started.
	 */
	public boolean isAnimationAvailable() {
		return mHideAnimation != null;
	}

	public void hide() {
		// Clearing after starting makes repeat calls do nothing. The animation's listener is what
		// sends the close event.
		if (mHideAnimation != null && mShowedView != null) {
			mShowedView.getView().startAnimation(mHideAnimation);
			mHideAnimation = null;
		}
	}

	public void setViewByType(BubbleType type, Object param) {
		// noPre is true when the previous child was discarded, so a new view must be built, wired
		// and attached. When false, the existing child is reused and only updated.
		boolean noPre = clearUnNeededState(type);
		String dataType = "setBubbleData";
		switch (type) {
			// No view is built here for menu, timer, todj or title. With noPre true, mShowedView
			// stays null and the rest of the method is skipped.
			case menu:
				break;
			case timer:
				break;
			case timersmall:
				if (noPre)
					mShowedView = new TimerBubbleView(getContext());
				break;
			case account:
				if (noPre)
					mShowedView = new AccountBubbleView(getContext());
				break;
			case feedback:
				if (noPre)
					mShowedView = new FeedbackPopView(getContext());
				break;
			// These cases only change the data key, so a reused child gets the update that names
			// its current type.
			case todj:
				dataType = "setTodjData";
				break;
			case title:
				dataType = "setTitleData";
				break;
			case sharechoose:
				if (noPre)
					mShowedView = new ShareToChooseView(getContext());
				break;
			case addtobill:
				if (noPre) {
					// The list data goes in before the general setBubbleData update below, so this
					// view receives param under two keys.
					mShowedView = new AddBillPopView(getContext());
					mShowedView.update("setListData", param);
				}
				break;
			case billname:
				if (noPre)
					mShowedView = new BillNamePopView(getContext());
				break;
			case programoperate:
				if (noPre)
					mShowedView = new StarProgramOperateView(getContext());
				break;
			case starhomepageoperate:
				if (noPre)
					mShowedView = new StarHomePagePopView(getContext());
				break;
			default:
				break;
		}
		if (noPre && mShowedView != null) {
			mShowedView.setEventHandler(this);
		}
		if (mShowedView != null) {
			mShowedView.update(dataType, param);
			// Only clearUnNeededState removes views, so a reused child is already attached and
			// must not be added again.
			if (noPre)
				addView(mShowedView.getView());
			requestLayout();
			// The show animation replays even for a reused child, and the hide animation is
			// re-armed for the animated types.
			Animation animation = getAnimation(type);
			if (animation != null) {
				mShowedView.getView().startAnimation(animation);
			}
		}
	}

	private Animation getAnimation(BubbleType type) {
		// Only menu, timer, timersmall and account get a show animation plus a reverse hide
		// animation, each lasting 350 ms and keeping its end state. Other types return null and
		// leave mHideAnimation unchanged.
		Animation animation = null;
		switch (type) {
			case menu:
				// Slides up from menuLayout.height pixels below; the hide animation moves it back
				// down by the same amount.
				animation = new TranslateAnimation(0, 0, menuLayout.height, 0);
				animation.setDuration(350);
				animation.setFillAfter(true);

				mHideAnimation = new TranslateAnimation(0, 0, 0, menuLayout.height);
				mHideAnimation.setDuration(350);
				mHideAnimation.setFillAfter(true);
				mHideAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// The close is passed up only after the slide-out ends.
						dispatchActionEvent("cancelPop", null);
					}

				});
				break;
			case timer:
				// Pivot sits at the horizontal centre of the timer box's top edge. For example, a
				// margin of 20 and a width of 440 give x = 20 + 440 / 2 = 240.
				animation = new ScaleAnimation(0, 1, 0, 1, timerLayout.leftMargin + timerLayout.width / 2, timerLayout.topMargin);
				animation.setDuration(350);
				animation.setFillAfter(true);

				mHideAnimation = new ScaleAnimation(1, 0, 1, 0, timerLayout.leftMargin + timerLayout.width / 2, timerLayout.topMargin);
				mHideAnimation.setDuration(350);
				mHideAnimation.setFillAfter(true);
				mHideAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// A cancelPopTimer stored by onEvent replaces the default close event.
						dispatchActionEvent(blockedType == null ? "cancelPop" : blockedType, null);
					}

				});

				break;
			case timersmall:
				// Pivot y is counted up from the bottom edge. With a height of 800 and a margin of
				// 66, it is 800 - 66 = 734.
				animation = new ScaleAnimation(0, 1, 0, 1, smallTimerLayout.leftMargin + smallTimerLayout.width / 2, standardLayout.height - smallTimerLayout.topMargin);
				animation.setDuration(350);
				animation.setFillAfter(true);

				mHideAnimation = new ScaleAnimation(1, 0, 1, 0, smallTimerLayout.leftMargin + smallTimerLayout.width / 2, standardLayout.height - smallTimerLayout.topMargin);
				mHideAnimation.setDuration(350);
				mHideAnimation.setFillAfter(true);
				mHideAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						dispatchActionEvent("cancelPop", null);
					}

				});

				break;
			case account:
				// Scales about the centre of the account box.
				animation = new ScaleAnimation(0, 1, 0, 1, accountLayout.leftMargin + accountLayout.width / 2, accountLayout.topMargin + accountLayout.height / 2);
				animation.setDuration(350);
				animation.setFillAfter(true);

				mHideAnimation = new ScaleAnimation(1, 0, 1, 0, accountLayout.leftMargin + accountLayout.width / 2, accountLayout.topMargin + accountLayout.height / 2);
				mHideAnimation.setDuration(350);
				mHideAnimation.setFillAfter(true);
				mHideAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						dispatchActionEvent("cancelPop", null);
					}

				});

				break;
			default:
				break;
		}
		return animation;
	}

	private boolean clearUnNeededState(BubbleType type) {
		// The old child is closed with false, and the hide animation is dropped so a stale one
		// never plays on the new child.
		boolean changed = false;

		if (mLastType.equalsto(type) == false || mShowedView == null) {
			removeAllViews();

			// 添加之前的内容关闭时的消息
			if (mShowedView != null) {
				mShowedView.close(false);
			}
			mShowedView = null;
			mHideAnimation = null;
			mLastType = type;
			changed = true;
		}
		return changed;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The reference layout is scaled first because the other layouts scale relative to it.
		standardLayout.scaleToBounds(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
		menuLayout.scaleToBounds(standardLayout);
		smallTimerLayout.scaleToBounds(standardLayout);
		accountLayout.scaleToBounds(standardLayout);
		timerLayout.scaleToBounds(standardLayout);
		if (mShowedView != null)
			standardLayout.measureView(mShowedView.getView());
		setMeasuredDimension(standardLayout.width, standardLayout.height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (mShowedView != null)
			standardLayout.layoutView(mShowedView.getView());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Touches on the backdrop also go to the child. With no child, the event is left
		// unhandled.
		if (mShowedView != null)
			return mShowedView.getView().dispatchTouchEvent(ev);
		else
			return false;
	}

	@Override
	public void onEvent(Object target, String type, Object param) {
		// type must be non-null, since equalsIgnoreCase is called on it. When a hide animation is
		// armed, the close waits for its end listener.
		if (type.equalsIgnoreCase("cancelPop")) {
			if (mHideAnimation == null)
				dispatchActionEvent(type, param);
			else
				hide();
		} else if (type.equalsIgnoreCase("cancelPopTimer")) {
			if (mHideAnimation == null) {
				dispatchActionEvent(type, param);
			} else {
				// Makes the timer hide listener send cancelPopTimer; the other listeners ignore
				// this field.
				blockedType = type;
				hide();
			}
		} else {
			// All other events pass straight up to this view's own handler.
			dispatchActionEvent(type, param);
		}
	}

	/**
	 * Event name the timer hide listener sends; null means cancelPop.
	 */
	private String blockedType = null;

}
