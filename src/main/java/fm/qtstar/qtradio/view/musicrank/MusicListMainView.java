/*
 * Screen container that stacks the billboard list and a mini player bar, passing data down to the
 * list and selections up to its own listeners. update("setData") goes to the list, and the list's
 * "selectNode" events are re-dispatched unchanged through dispatchActionEvent. The list fills the
 * whole design area and the mini bar is laid over its bottom strip.
 */
package fm.qtstar.qtradio.view.musicrank;

import android.content.Context;
import android.view.View;

import fm.qingting.framework.event.IEventHandler;
import fm.qingting.framework.view.ViewGroupViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qtstar.qtradio.view.starminiplayer.StarMiniView;

public class MusicListMainView extends ViewGroupViewImpl implements IEventHandler{

	private final ViewLayout standardLayout = ViewLayout
			.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0,
					ViewLayout.FILL);
	/**
	 * Full 480x800 list; the 72-unit mini layout overlaps its bottom instead of shrinking it.
	 */
	private final ViewLayout listLayout = standardLayout.createChildLT(480,
			800, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout miniLayout = standardLayout.createChildLT(480,
			72, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);

	private MusicRankListView mMusicRankListView;
	private StarMiniView mMiniView;
	
	public MusicListMainView(Context context) {
		super(context);

		setBackgroundColor(0xfff2f3f5);
		mMusicRankListView = new MusicRankListView(context);
		addView(mMusicRankListView);
		mMusicRankListView.setEventHandler(this);
		mMiniView = new StarMiniView(context);
		addView(mMiniView);
	}

	@Override
	public void update(String type, Object parameter) {
		if(type.equalsIgnoreCase("setData")){
			mMusicRankListView.update(type, parameter);
		}
	}
	
	@Override
	public void close(boolean animation){
		// Destroys the mini player and closes the list without animation before the base class
		// runs its own close with the requested animation.
		mMiniView.destroy();
		mMusicRankListView.close(false);
		super.close(animation);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);
		standardLayout.scaleToBounds(widthSpecSize, heightSpecSize);
		listLayout.scaleToBounds(standardLayout);
		listLayout.measureView(mMusicRankListView);
		miniLayout.scaleToBounds(standardLayout);
		miniLayout.measureView(mMiniView);
		setMeasuredDimension(standardLayout.width, standardLayout.height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		listLayout.layoutView(mMusicRankListView);
		// Placed by hand at the bottom edge instead of through miniLayout, whose top margin is 0;
		// at 480x800 it spans y 728 to 800.
		mMiniView.layout(0, standardLayout.height -miniLayout.height, standardLayout.width, standardLayout.height);
	}

	@Override
	public void onEvent(Object sender, String type, Object parameter) {
		if(type.equalsIgnoreCase("selectNode")){
			dispatchActionEvent(type, parameter);
		}
	}

}
