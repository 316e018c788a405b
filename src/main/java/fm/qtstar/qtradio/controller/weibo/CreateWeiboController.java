/*
 * Posts a new status. config stores a prefix, a tail and a slogan, and a "CreateWeibo" event from
 * the view combines them with the typed text. The result goes through DataManager as a text-only
 * request, or as an upload request when a bitmap is attached and can be saved as a PNG. Each
 * request keeps its IResultToken in a field, so onRecvResult can tell which one answered. Success
 * reports analytics, notifies the view and listeners and pops the controller; failure maps error
 * codes to view events. Navigation item 2 cancels and pops, and item 3 asks the view to send.
 */
package fm.qtstar.qtradio.controller.weibo;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import fm.qingting.framework.controller.ViewController;
import fm.qingting.framework.data.DataManager;
import fm.qingting.framework.data.IResultRecvHandler;
import fm.qingting.framework.data.IResultToken;
import fm.qingting.framework.data.Result;
import fm.qingting.framework.model.NavigationBar;
import fm.qingting.qtradio.mobAgent.mobAgentOption;
import fm.qtstar.qtradio.view.navigation.NavigationBarTempView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

public class CreateWeiboController extends ViewController implements
		IResultRecvHandler, NavigationBar.INavigationBarListener {
	/**
	 * These default to empty strings, so any part that config never sets adds nothing to the
	 * composed status.
	 */
	private String prefix = "";

	private String slogan = "";
	private String tail = "";

	/**
	 * Tokens of the pending text-only and upload requests. Each is cleared when its result
	 * arrives.
	 */
	private IResultToken creatUpdateIRT;
	private IResultToken creatUploadIRT;

	public CreateWeiboController(Context context) {
		super(context);
		NavigationBarTempView top = new NavigationBarTempView(context);
		top.setBarListener(this);
		topBarView = top;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void config(String key, Object value) {
		if (key.equalsIgnoreCase("prefix")) {
			if (value != null)
				this.prefix = (String) value;
		} else if (key.equalsIgnoreCase("tail")) {
			// The tail gets a leading space only when it is non-empty, so "abc" becomes " abc". A
			// null or empty value leaves the earlier tail in place.
			if (value != null && ((String) value).length() > 0)
				this.tail = " " + (String) value;
		}else if (key.equalsIgnoreCase("slogan")) {
			if (value != null)
				this.slogan = (String) value;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onViewEvent(Object sender, String eventType, Object args) {
		if (eventType.equalsIgnoreCase("CreateWeibo")) {
			if (args != null) {

				// Only a pending text-only request is cancelled before a new one is made. The
				// upload token is left as it is.
				if (creatUpdateIRT != null)
					creatUpdateIRT.cancel();

				Map<String, Object> params = (Map<String, Object>) args;
				// Joins prefix, the view's status, tail, slogan, the word "post" and a closing "
				// )". For example, prefix "A", status "hi", tail " t" and slogan "S" give "Ahi
				// tSpost )". The view's own map is changed in place.
				String status = String.format("%s%s%s%s%s )",
						this.prefix, params.get("status"), this.tail, this.slogan, "post");
				params.put("status", status);
				if (params.get("pic") != null) {
					Bitmap bm = (Bitmap) params.get("pic");

					String path = null;
					try {
						// The bitmap is written to one fixed file name under the app's files
						// directory, so each upload overwrites the previous image. An IOException
						// from creating the file is caught here and leaves path null.
						path = bitMapToPNG("/tempuploadImage", bm);
					} catch (IOException e) {
						e.printStackTrace();
					}
					// A null path means the PNG could not be created, opened, flushed or closed. The post
					// then goes out on the text-only request.
					if (path == null) {
						creatUpdateIRT = DataManager.getInstance().getData(
								"update_weibo_statues", this, params);
						creatUpdateIRT.setMobParam(mobAgentOption.getInstance().getEvent(), null, mobAgentOption.getInstance().getSource());
					} else {
						// The Bitmap under "pic" is replaced by the saved file's path before the
						// upload request is made.
						params.put("pic", path);
						creatUploadIRT = DataManager.getInstance().getData(
								"update_upload_statues", this, params);
						creatUploadIRT.setMobParam(mobAgentOption.getInstance().getEvent(), null, mobAgentOption.getInstance().getSource());
					}

				} else {
					creatUpdateIRT = DataManager.getInstance().getData(
							"update_weibo_statues", this, params);
					creatUpdateIRT.setMobParam(mobAgentOption.getInstance().getEvent(), null, mobAgentOption.getInstance().getSource());
				}
				// "loading" receives the same map, which now holds the composed status.
				this.updateView("loading", args);
			}
		} else if (eventType.equalsIgnoreCase("user_cancal")) {
			// With the token dropped, a later result for that request no longer matches
			// creatUpdateIRT in onRecvResult.
			this.creatUpdateIRT = null;
		} else if (eventType.equalsIgnoreCase("close")) {
			// Records back-key analytics with event id 4352 before asking listeners to close.
			mobAgentOption.getInstance().setOption("返回键");
			mobAgentOption.getInstance().setPos("发新微博页");
			mobAgentOption.getInstance().sendMobClickAgent(4352);
			this.dispatchEvent("close", args);
		}
	}

	/**
	 * Compresses the bitmap as PNG at quality 100 into the files directory plus bitName plus
	 * ".png". It returns that absolute path, or null when opening, compressing, flushing or
	 * closing fails. Only an exception from createNewFile reaches the caller.
	 */
	public String bitMapToPNG(String bitName, Bitmap mBitmap) throws IOException {
		String png = null;
		String Imagepath = this.getContext().getApplicationContext()
				.getFilesDir().getAbsolutePath();
		File file = new File(Imagepath + bitName + ".png");
		file.createNewFile();
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return png;
		}
		// written is set only after a successful flush. When the flush fails, the finally block
		// closes the stream quietly. Otherwise the close below runs, so a failed close can still
		// return null.
		boolean written = false;
		try {
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
			written = true;
		} catch (IOException e) {
			e.printStackTrace();
			return png;
		} finally {
			if (!written) {
				try {
					fOut.close();
				} catch (IOException ignored) {
				}
			}
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
			return png;
		}
		png = Imagepath + bitName + ".png";
		return png;
	}

	@Override
	public void onRecvResult(Result result, Object source,
			IResultToken resultToken, Object para) {
		// Results are matched to their requests by token identity.
		if (resultToken == creatUpdateIRT) {
			if (result.getSuccess()) {
				// Text-only success is tagged in analytics as having no screenshot. Upload success
				// is tagged as having one and also passes the token's source.
				mobAgentOption.getInstance().sendMobClickAgentCustom(creatUpdateIRT.getEventM(), null, null, "发新微博成功", "没有截图");
				this.creatUpdateIRT = null;

				this.updateView("CreatWeibo_success", null);

				this.dispatchEvent("CreatWeibo_success", null);
				// The controller pops only on success. On failure it stays open so the user can
				// try again.
				getNavigationController().popViewController(true);
			} else {
				mobAgentOption.getInstance().sendMobClickAgentCustom(creatUpdateIRT.getEventM(), null, null, "发新微博失败", null);
				this.creatUpdateIRT = null;
				String errCode = result.getCode();
				// These codes are sent to the view and listeners as "Token_Error". Code 20017 also
				// shows a toast, and it and every other code report "CreateWeibo_fail".
				if (errCode.equalsIgnoreCase("21314")
						|| errCode.equalsIgnoreCase("21315")
						|| errCode.equalsIgnoreCase("21316")
						|| errCode.equalsIgnoreCase("21317")
						|| errCode.equalsIgnoreCase("21327")
						|| errCode.equalsIgnoreCase("21332")) {
					this.updateView("Token_Error", null);
					this.dispatchEvent("Token_Error", null);
				} else if (errCode.equalsIgnoreCase("20017")) {
					Toast.makeText(this.getContext(),
							"提交相似的信息，请修改内容稍后再试", Toast.LENGTH_SHORT).show();
					this.updateView("CreateWeibo_fail", null);
				} else
					this.updateView("CreateWeibo_fail", null);
			}
		} else if (resultToken == creatUploadIRT) {
			// A failed result, or one carrying a code in this list, follows the failure path.
			String errCode = result.getCode();
			// An upload counts as successful only when getSuccess is true and the code is not in
			// this list. Its failure path sends no Token_Error and shows no toast, unlike the
			// text-only path.
			if (!result.getSuccess() || errCode.equalsIgnoreCase("21314")
					|| errCode.equalsIgnoreCase("21315")
					|| errCode.equalsIgnoreCase("21316")
					|| errCode.equalsIgnoreCase("21317")
					|| errCode.equalsIgnoreCase("21327")
					|| errCode.equalsIgnoreCase("21332")) {
				mobAgentOption.getInstance().sendMobClickAgentCustom(creatUploadIRT.getEventM(), null, null, "发新微博失败", null);
				this.creatUploadIRT = null;
				this.updateView("CreateWeibo_fail", null);
			} else {
				mobAgentOption.getInstance().sendMobClickAgentCustom(creatUploadIRT.getEventM(), creatUploadIRT.getSourceM(), null, "发新微博成功", "有截图");
				this.creatUploadIRT = null;
				this.updateView("CreatWeibo_success", null);
				this.dispatchEvent("CreatWeibo_success", null);
				getNavigationController().popViewController(true);
			}
		}

	}

	@Override
	public void onNavigationBarUpdate(NavigationBar navigationBar) {
	}

	@Override
	public void onItemClick(int itemType, NavigationBar navigationBar) {

		switch (itemType) {
		case 2:
			// Item 2 hides the input, logs the back action with event id 4352, tells listeners
			// "CreatWeibo_cancel" and pops the controller.
			this.updateView("hideInput", null);
			mobAgentOption.getInstance().setPos("发新微博页");
			mobAgentOption.getInstance().setOption("返回");
			mobAgentOption.getInstance().sendMobClickAgent(4352);
			this.dispatchEvent("CreatWeibo_cancel", null);
			this.getNavigationController().popViewController();
			break;
		case 3:
			// Item 3 only passes "send" to the view.
			this.updateView("send", null);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBack(NavigationBar navigationBar) {
	}

	@Override
	public int getNavigationType() {
		return 5;
	}
}
