/*
 * Drives the user's own bills through their screens. Bills are made from a star's programmes
 * through the add-to pop and the name pop, filled, played, and emptied song by song or deleted
 * whole. The app is then quit with BACK. Resetting the CustomCategoryManager singleton stands for
 * a new process, so the bills and their songs are read back from storage. Both tests use the
 * programmes already aired (openPlayablePrograms) as the expected song count.
 */
package fm.qtstar.qtradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fm.qingting.framework.adapter.ItemParam;
import fm.qingting.framework.manager.EventDispacthManager;
import fm.qingting.framework.event.IEventHandler;
import fm.qingting.qtradio.model.CustomCategoryNode;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.Node;
import fm.qingting.qtradio.model.ProgramNode;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.manager.CustomCategoryManager;
import fm.qtstar.qtradio.view.popviews.addbill.AddBillFooterView;
import fm.qtstar.qtradio.view.popviews.addbill.AddBillItemView;
import fm.qtstar.qtradio.view.popviews.billname.BillNameEditView;
import fm.qtstar.qtradio.view.starmyprofile.MyBillDetailItemView;

/** The user's own bills – made, filled, played, emptied, deleted, kept over a restart. */
@RunWith(RobolectricTestRunner.class)
public class BillsTest extends AppTestCase {

	@Test
	public void billIsMadeFilledPlayedAndKeptOverARestart() throws Exception {
		QTRadioActivity activity = startApp();
		// Only programmes that can go into a bill are counted.
		List<ProgramNode> programs = openPlayablePrograms();
		CustomCategoryNode bill = newBill(activity, "路上听");
		// A new bill takes every playable programme on the screen.
		assertEquals(programs.size(), bill.getProgramCnt());
		// A second bill, deleted later, to show a deleted bill does not come back after the
		// restart.
		CustomCategoryNode other = newBill(activity, "备用");
		// "add to" an existing bill: the pop's first row.
		((IEventHandler) ControllerManager.getInstance().getExistedController("starprogram").getView())
				.onEvent(null, "quickaddto", null);
		idle(100);
		// The pop's first row is an existing bill; it turns out to be the manager's first node,
		// checked below.
		findShown(activity.getWindow().getDecorView(), AddBillItemView.class).performClick();
		CustomCategoryNode liked = (CustomCategoryNode) CustomCategoryManager.getInstance().getCustomCategoryNodes().get(0);
		assertEquals(programs.size(), liked.getProgramCnt());

		ControllerManager cm = ControllerManager.getInstance();
		cm.openMyBillController();
		IEventHandler billsView = (IEventHandler) cm.getExistedController("mybill").getView();
		// Deleting from the bills list removes the bill from the manager and from storage.
		billsView.onEvent(null, "itemCallback", new ItemParam("delete", 3, other));
		billsView.onEvent(null, "itemCallback", new ItemParam("itemClick", 2, bill));
		assertTrue(cm.isTopController("mybilldetail"));
		// Lets the detail list lay out its rows before one is looked up.
		idle(200);
		MyBillDetailItemView row = findShown(activity.getWindow().getDecorView(), MyBillDetailItemView.class);
		assertNotNull(row);
		ProgramNode song = bill.mMusicScheduleNode.getCurrLstProgramNodes().get(0);
		// A row draws exactly two texts: the title, then the duration formatted by secToTime.
		assertEquals(Arrays.asList(song.title, InfoManager.secToTime(song.getDuration())), drawnTexts(row));
		// A tap on a row plays that song.
		row.performClick();
		assertEquals(bill.mMusicScheduleNode.getCurrLstProgramNodes().get(0),
				InfoManager.getInstance().root().getCurrentPlayingNode());
		// The first song is removed, so after the restart the bill holds one song fewer.
		ProgramNode dropped = bill.mMusicScheduleNode.getCurrLstProgramNodes().get(0);
		((IEventHandler) cm.getExistedController("mybilldetail").getView()).onEvent(null, "itemCallback",
				new ItemParam("delete", 0, dropped));

		quit(activity);
		// The bill list is read again from storage.
		CustomCategoryNode kept = restart("路上听");
		assertNotNull(kept);
		assertEquals(null, restartedBill("备用"));
		// Songs are loaded separately from the bill; restoreFromDB reports whether any were found.
		assertTrue(kept.restoreFromDB());
		List<ProgramNode> songs = kept.mMusicScheduleNode.getCurrLstProgramNodes();
		assertEquals(programs.size() - 1, songs.size());
		// isExisted gives -1 for a song the bill no longer holds.
		assertEquals(-1, kept.isExisted(dropped));
		CustomCategoryNode likedKept = restartedBill(liked.name);
		likedKept.restoreFromDB();
		// The bill filled through the existing-bill row keeps all its songs.
		assertEquals(programs.size(), likedKept.mMusicScheduleNode.getCurrLstProgramNodes().size());
	}

	@Test
	public void billMadeAfterADeleteStartsEmptyAndItsLastSongStaysDeleted() throws Exception {
		QTRadioActivity activity = startApp();
		List<ProgramNode> programs = openPlayablePrograms();
		// With two bills made, the first is deleted next, so the third bill follows a delete.
		CustomCategoryNode first = newBill(activity, "一");
		newBill(activity, "二");
		ControllerManager cm = ControllerManager.getInstance();
		cm.openMyBillController();
		((IEventHandler) cm.getExistedController("mybill").getView()).onEvent(null, "itemCallback",
				new ItemParam("delete", 2, first));
		// Back to the programme screen, where the add-to pop is raised again.
		cm.popLastController();
		idle(100);
		// The programme pop's "add to" carries one programme.
		EventDispacthManager.getInstance().dispatchAction("showAddTo", new ArrayList<Node>(programs.subList(0, 1)));
		CustomCategoryNode third = nameBill(activity, "三");
		// The new bill holds just the one programme, none of the deleted bill's songs.
		assertEquals(1, third.getProgramCnt());

		cm.openBillDetailController(third);
		((IEventHandler) cm.getExistedController("mybilldetail").getView()).onEvent(null, "itemCallback",
				new ItemParam("delete", 0, third.mMusicScheduleNode.getCurrLstProgramNodes().get(0)));
		quit(activity);
		CustomCategoryNode kept = restart("三");
		kept.restoreFromDB();
		// The bill's emptied state survives the restart; its last song does not come back.
		assertEquals(0, kept.getProgramCnt());
		// The untouched bill keeps every playable programme.
		assertEquals(programs.size(), restartedBill("二").getProgramCnt());
	}

	/** Opens the first weekly star's programmes and keeps those a bill takes: none still to come. */
	private static List<ProgramNode> openPlayablePrograms() {
		List<ProgramNode> playable = new ArrayList<ProgramNode>();
		// Opens the first weekly star's programme list through openStarPrograms.
		for (ProgramNode p : openStarPrograms())
			if (p.getCurrPlayStatus() != 2)
				playable.add(p);
		return playable;
	}

	/** The programme screen's "add to" → add-to-bill pop → "new bill" → bill name pop, confirmed. */
	private static CustomCategoryNode newBill(QTRadioActivity activity, String name) {
		((IEventHandler) ControllerManager.getInstance().getExistedController("starprogram").getView())
				.onEvent(null, "quickaddto", null);
		// The quickaddto event raises the add-to pop; nameBill continues from there.
		return nameBill(activity, name);
	}

	private static CustomCategoryNode nameBill(QTRadioActivity activity, String name) {
		idle(100);
		// The footer row is "new bill", which opens the name pop.
		findShown(activity.getWindow().getDecorView(), AddBillFooterView.class).performClick();
		idle(100);
		BillNameEditView edit = findShown(activity.getWindow().getDecorView(), BillNameEditView.class);
		((EditText) edit.getChildAt(1)).setText(name);
		edit.getChildAt(2).performClick();
		idle(100);
		List<Node> bills = CustomCategoryManager.getInstance().getCustomCategoryNodes();
		// The new bill is taken to be the last one in the manager's list.
		CustomCategoryNode bill = (CustomCategoryNode) bills.get(bills.size() - 1);
		assertEquals(name, bill.name);
		return bill;
	}

	/** BACK until the app quits at its root screen. */
	private static void quit(QTRadioActivity activity) {
		// At most ten BACK presses; the assert below fails if the app is still running after that.
		for (int i = 0; i < 10 && !activity.isFinishing(); i++) {
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			idle(100);
		}
		assertTrue(activity.isFinishing());
	}

	/** A new process has no manager yet: drop it, so the next use loads the bills back. */
	private static CustomCategoryNode restart(String name) throws Exception {
		Field f = CustomCategoryManager.class.getDeclaredField("_instance");
		f.setAccessible(true);
		// Clears the static singleton, so the next getInstance builds a manager that reads the
		// bills again.
		f.set(null, null);
		return restartedBill(name);
	}

	private static CustomCategoryNode restartedBill(String name) {
		// Linear search by name: the first bill with that name is returned, or null if there is
		// none.
		for (Node n : CustomCategoryManager.getInstance().getCustomCategoryNodes())
			if (((CustomCategoryNode) n).name.equals(name))
				return (CustomCategoryNode) n;
		return null;
	}
}
