/*
 * Reserves the first upcoming programme from the first weekly star's program tab. The first test
 * finds it under my reservations and deletes it there. The second test shuts the activity down and
 * restores a new ReserveInfoNode to check the reservation was kept. The shared fields are set by
 * each test before reserveUpcoming runs.
 */
package fm.qtstar.qtradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import fm.qingting.framework.model.NavigationBar;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.ProgramNode;
import fm.qingting.qtradio.model.ReserveInfoNode;
import fm.qingting.qtradio.model.RootNode;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.view.QuickOperationView;
import fm.qtstar.qtradio.view.moreContentView.UserTitleView;

/** Reserve an upcoming program, see it in my reservations, delete it; kept over a restart. */
@RunWith(RobolectricTestRunner.class)
public class ReserveTest extends AppTestCase {
	/**
	 * Set at the start of each test from the running app.
	 */
	private ControllerManager cm;
	private RootNode root;

	@Test
	public void reserveListAndDelete() throws Exception {
		QTRadioActivity activity = startApp();
		cm = ControllerManager.getInstance();
		root = InfoManager.getInstance().root();
		ProgramNode upcoming = reserveUpcoming();
		// The tap alone adds the programme to the model's reservations.
		assertTrue(root.mPersonalCenterNode.reserveNode.isExisted(upcoming));

		find(activity.getWindow().getDecorView(), UserTitleView.class).performClick();
		waitFor("my profile", () -> cm.isTopController("starmyprofile"));
		// The profile's quick-bar tap at x 80 opens my reservations.
		tap(find(cm.getExistedController("starmyprofile").getView().getView(), QuickOperationView.class), 80, 20);
		waitFor("my reservations", () -> cm.isTopController("myreserve"));
		ListView list = find(cm.getExistedController("myreserve").getView().getView(), ListView.class);
		idle(200);
		// Exactly one row, for the one reservation.
		assertEquals(1, list.getChildCount());

		((NavigationBar.INavigationBarListener) cm.getExistedController("myreserve")).onItemClick(3, null);
		// Lets the list redraw after navigation item 3 is clicked.
		idle(200);
		// The tap at 386,56 on the row deletes the reservation.
		tap(list.getChildAt(0), 386, 56);
		assertFalse(root.mPersonalCenterNode.reserveNode.isExisted(upcoming));
		idle(200);
		// After the redraw, the list is empty.
		assertEquals(0, list.getChildCount());
	}

	@Test
	public void reservationKeptOverRestart() throws Exception {
		// This test builds the activity itself rather than calling startApp, so it starts the stub
		// server first.
		startServer();
		ActivityController<QTRadioActivity> app = Robolectric.buildActivity(QTRadioActivity.class).setup();
		cm = ControllerManager.getInstance();
		root = InfoManager.getInstance().root();
		ProgramNode upcoming = reserveUpcoming();
		// The activity goes through pause, stop and destroy before the restore below reads what
		// was stored.
		app.pause().stop().destroy();
		ReserveInfoNode restored = new ReserveInfoNode();
		restored.restore();
		assertTrue(restored.isExisted(upcoming));
		assertEquals(upcoming.title, restored.getReserveInfoNodes().get(0).reserveNode.title);
		// Status 2, upcoming, still holds after the restore.
		assertEquals(2, restored.getReserveInfoNodes().get(0).getCurrPlayStatus());
		// Cancelled so that the reservation does not stay in the model for later tests.
		root.mPersonalCenterNode.reserveNode.cancelReserve(upcoming.programId); // the model outlives the activity
	}

	/** From the first weekly star's program page, taps the program still to come. */
	private ProgramNode reserveUpcoming() throws Exception {
		openFirstStarPage();
		ListView list = find(openStarTab("program", "starprogram"), ListView.class);
		// More than one item is needed, because the loop never looks at the last one.
		waitFor("programs", () -> list.getAdapter().getCount() > 1);
		idle(200);
		// Returns the first programme with status 2 after tapping its row at 100,20; if none is
		// found, the test fails.
		for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
			ProgramNode p = (ProgramNode) list.getAdapter().getItem(i);
			if (p.getCurrPlayStatus() == 2) {
				tap(list.getChildAt(i), 100, 20);
				return p;
			}
		}
		throw new AssertionError("no upcoming program");
	}
}
