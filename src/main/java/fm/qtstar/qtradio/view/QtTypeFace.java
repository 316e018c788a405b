/*
 * Loads the asset font on the first call, keeps it in a static field, and returns that same
 * Typeface afterwards.
 */
package fm.qtstar.qtradio.view;

import android.content.Context;
import android.graphics.Typeface;

public class QtTypeFace {
	
	private static Typeface tf=null;
	
	public static Typeface getTypeFace(Context context){
		if(tf==null){
		
		  tf= Typeface.createFromAsset(context.getAssets(),"fonts/QingTingDigital.ttf");
		}
		return tf;
		
	}

}
