/*
 * Names the face of a navigation button and maps each face to two drawable resources, a normal one
 * and a highlighted one. DefaultView and DefaultViewAutoScale turn these into the normal and the
 * pressed or focused backgrounds.
 */
package fm.qtstar.qtradio.view.navigation;

import fm.qtstar.qtradio.R;

public enum NaviFaceType {
	BACK, BILL, CONFIRM, EDIT, MENU, MORE, SHARE, SEND,SEARCH;

	public int getNormalRes() {
		// The BACK drawable is the fallback, but every constant has a case, so it applies only to
		// a constant added without one.
		int res = R.drawable.navi_back;
		switch (this) {
			case BACK:
				res = R.drawable.navi_back;
				break;
			case BILL:
				res = R.drawable.navi_bill;
				break;
			case CONFIRM:
				res = R.drawable.navi_confirm;
				break;
			case EDIT:
				res = R.drawable.navi_edit;
				break;
			case MENU:
				res = R.drawable.navi_menu;
				break;
			case MORE:
				res = R.drawable.navi_more;
				break;
			case SHARE:
				res = R.drawable.navi_share;
				break;
			case SEND:
				res = R.drawable.navi_send;
				break;
			case SEARCH:
				res = R.drawable.navi_search;
				break;
		}
		return res;
	}

	public int getHighlightRes() {
		// Each highlight drawable is the normal drawable's name with an _s suffix.
		int res = R.drawable.navi_back_s;
		switch (this) {
			case BACK:
				res = R.drawable.navi_back_s;
				break;
			case BILL:
				res = R.drawable.navi_bill_s;
				break;
			case CONFIRM:
				res = R.drawable.navi_confirm_s;
				break;
			case EDIT:
				res = R.drawable.navi_edit_s;
				break;
			case MENU:
				res = R.drawable.navi_menu_s;
				break;
			case MORE:
				res = R.drawable.navi_more_s;
				break;
			case SHARE:
				res = R.drawable.navi_share_s;
				break;
			case SEND:
				res = R.drawable.navi_send_s;
				break;
			case SEARCH:
				res = R.drawable.navi_search_s;
				break;
		}
		return res;
	}
}
