/*
 * Stacks four parts of an activity detail vertically: a top view, an info view, a source caption
 * and a centred redirect button. update passes every object to the top and info views. Only a node
 * named staractivity fills the caption and button and enables the click, which then opens the
 * redirect controller for that node. onMeasure sizes the parts from a 480 by 800 design and
 * reports the sum of their heights, and onLayout places them one under another in the same order.
 */
package fm.qtstar.qtradio.view.staractivityview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import fm.qingting.framework.view.ViewGroupViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qingting.qtradio.data.RedirectType;
import fm.qingting.qtradio.model.Node;
import fm.qingting.qtradio.model.StarActivityNode;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.controller.ControllerManager;

public class StarActivityDetailView extends ViewGroupViewImpl implements
		View.OnClickListener {
	private final ViewLayout standardLayout = ViewLayout
			.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0,
					ViewLayout.FILL);

	/**
	 * Top band, 80 design units high; onLayout puts the info view directly below it.
	 */
	private final ViewLayout topLayout = standardLayout.createChildLT(480, 80,
			0, 0, ViewLayout.SCALE_FLAG_SLTCW);
	/**
	 * Caption row: 40 units high and 8 units in from the left.
	 */
	private final ViewLayout sourceLayout = standardLayout.createChildLT(480,
			40, 8, 0, ViewLayout.SCALE_FLAG_SLTCW);
	/**
	 * Button of 450 by 70 units; onLayout centres it horizontally.
	 */
	private final ViewLayout redirectBtnLayout = standardLayout
			.createChildLT(450, 70, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);

	/**
	 * Non-null only after a staractivity update; onClick uses it as its guard.
	 */
	private StarActivityNode mNode = null;
	private StarActivityTopView mTopView;
	private StarActivityInfoView mInfoView;
	private TextView mSourceView;
	private TextView mRedirectBtnView;

	public StarActivityDetailView(Context context) {
		super(context);
		mTopView = new StarActivityTopView(context);
		addView(mTopView);
		mInfoView = new StarActivityInfoView(context);
		addView(mInfoView);
		mSourceView = new TextView(context);
		mSourceView.setTextColor(0xff888888);
		mSourceView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		addView(mSourceView);
		mRedirectBtnView = new TextView(context);
		mRedirectBtnView.setTextColor(0xffffffff);
		mRedirectBtnView.setBackgroundResource(R.drawable.starbutton_addbill);
		mRedirectBtnView.setGravity(Gravity.CENTER);
		mRedirectBtnView.setOnClickListener(this);
		addView(mRedirectBtnView);
	}

	@Override
	public void close(boolean clearup) {
		mTopView.close(clearup);
		mInfoView.close(clearup);
		super.close(clearup);
	}

	@Override
	public void update(String id, Object object) {
		mTopView.update(id, object);
		mInfoView.update(id, object);

		// Cast without a check, so update expects a Node; the child views receive the object first
		// in either case.
		Node node = (Node) object;
		if (node.nodeName.equalsIgnoreCase("staractivity")) {
			mNode = (StarActivityNode) node;
			// The caption is a fixed label followed by the node's source field.
			mSourceView.setText("来源:" + mNode.source);
			// redirect type RedirectType.REDIRECT_WEBVIEW shows the redirect button
			if (mNode.redirectType == RedirectType.REDIRECT_WEBVIEW) {
				mRedirectBtnView.setText(mNode.redirectText);
				mRedirectBtnView.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE: the button keeps its space and is still counted in
				// the measured height.
				mRedirectBtnView.setVisibility(View.INVISIBLE);
			}
		} else {
			// Other node types leave the caption and button as they were, but clicks stop doing
			// anything.
			mNode = null;
		}
	}

	@Override
	public void onClick(View v) {
		if (mNode != null) {
			ControllerManager.getInstance().openRedirectControllerByActivityNode(
					mNode);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		standardLayout.scaleToBounds(w, h);
		topLayout.scaleToBounds(standardLayout);
		sourceLayout.scaleToBounds(standardLayout);
		redirectBtnLayout.scaleToBounds(standardLayout);
		topLayout.measureView(mTopView);
		standardLayout.measureView(mInfoView);
		// Text sizes come from the caption row height: at base size, 40 × 0.55 = 22 px for the
		// caption and 40 × 0.75 = 30 px for the button.
		mSourceView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				sourceLayout.height * 0.55f);
		sourceLayout.measureView(mSourceView);
		mRedirectBtnView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				sourceLayout.height * 0.75f);
		redirectBtnLayout.measureView(mRedirectBtnView);
		// The height is the sum of the four measured heights, so the scroll container around this
		// view can hold all of it.
		this.setMeasuredDimension(standardLayout.width, mTopView
				.getMeasuredHeight()
				+ mInfoView.getMeasuredHeight()
				+ mSourceView.getMeasuredHeight()
				+ mRedirectBtnView.getMeasuredHeight());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		topLayout.layoutView(mTopView);
		// The info view starts where the top band ends and takes its measured height.
		mInfoView.layout(
				0,
				topLayout.height,
				standardLayout.width,
				topLayout.height + mInfoView.getMeasuredHeight());
		mSourceView.layout(
				sourceLayout.leftMargin,
				topLayout.height + mInfoView.getMeasuredHeight(),
				sourceLayout.leftMargin + sourceLayout.width,
				topLayout.height + mInfoView.getMeasuredHeight()
						+ sourceLayout.height);
		// Centred: at a base width of 480, the 450-unit button runs from 240 - 225 = 15 to 465,
		// just below the caption.
		mRedirectBtnView.layout(standardLayout.width / 2
						- redirectBtnLayout.width / 2,
				topLayout.height + mInfoView.getMeasuredHeight()
						+ mSourceView.getMeasuredHeight(),
				standardLayout.width / 2 + redirectBtnLayout.width / 2,
				topLayout.height + mInfoView.getMeasuredHeight()
						+ mSourceView.getMeasuredHeight()
						+ redirectBtnLayout.height);
	}
}
