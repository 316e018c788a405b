/*
 * Keeps display facts in one enum singleton: a wide-screen flag set from the device metrics and a
 * view size set by callers. isWideScreen reports false until setScreenInfo runs, and the size
 * stays 480 by 800 until setViewParam is called.
 */
package fm.qingting.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public enum ScreenType {
	INSTANCE;
	public static ScreenType getInstance(){
		return INSTANCE;
	}
	private boolean mIsWideScreen;
	private int mViewWidth = 480, mViewHeight = 800;

	public void setScreenInfo(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int widthPixels = dm.widthPixels;
		// For 720 by 1080, 1080 * 3 = 3240 is below 720 * 5 = 3600, so the screen is wide; 480 by
		// 800 gives 2400 against 2400, so it is not.
		int heightPixels = dm.heightPixels;
		// wide when the aspect ratio (height / width) is below 5:3
		mIsWideScreen = heightPixels * 3 < widthPixels * 5;
	}

	public boolean isWideScreen() {
		return mIsWideScreen;
	}
	
	public void setViewParam(int width, int height){
		mViewWidth = width;
		mViewHeight = height;
	}
	
	public int getWidth(){
		return mViewWidth;
	};
	
	public int getHeight(){
		return mViewHeight;
	};
}
