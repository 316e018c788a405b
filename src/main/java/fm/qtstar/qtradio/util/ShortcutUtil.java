package fm.qtstar.qtradio.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.os.Build;

import fm.qingting.qtradio.model.StarNode;
import fm.qtstar.qtradio.R;

/**
 * Puts a star on the home screen. The star page saves the star and its avatar first; the pop-up
 * then adds a shortcut that starts the app's activity with the star's id in STAR_ID, through the
 * launcher's pinned shortcuts, or its install-shortcut broadcast on older systems.
 */
public class ShortcutUtil {

	/**
	 * The extra of the shortcut's intent that holds the star's userId.
	 */
	public static final String STAR_ID = "fm.qtstar.qtradio.STAR_ID";
	private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

	private static StarNode sStarNode;
	private static Bitmap sIcon;

	public static void saveStarNode(StarNode node, Bitmap icon) {
		sStarNode = node;
		sIcon = icon;
	}

	public static void clearStarNode() {
		sStarNode = null;
		sIcon = null;
	}

	/**
	 * Adds the saved star's shortcut for the app in packageName. False when no star is saved or
	 * the launcher takes no shortcuts.
	 */
	public static boolean addShortShot(Context context, String packageName) {
		if (sStarNode == null)
			return false;
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.setClassName(packageName, packageName + ".QTRadioActivity");
		launch.putExtra(STAR_ID, sStarNode.userId);
		Bitmap icon = sIcon != null ? sIcon : BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		String name = sStarNode.nick;
		if (Build.VERSION.SDK_INT >= 26) {
			ShortcutManager manager = context.getSystemService(ShortcutManager.class);
			if (!manager.isRequestPinShortcutSupported())
				return false;
			ShortcutInfo info = new ShortcutInfo.Builder(context, "star_" + sStarNode.userId).setShortLabel(name)
					.setIcon(Icon.createWithBitmap(icon)).setIntent(launch).build();
			return manager.requestPinShortcut(info, null);
		}
		Intent install = new Intent(ACTION_INSTALL_SHORTCUT);
		install.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		install.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
		install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		install.putExtra("duplicate", false);
		context.sendBroadcast(install);
		return true;
	}
}
