package fm.qingting.qtradio.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user's reservations of upcoming programmes, kept as JSON in SharedPreferences and saved on
 * every change. The list is copied on write, as MessageThread reads it while the UI changes it.
 */
public class ReserveInfoNode extends Node {
	private List<ReserveNode> mLstReserves = new CopyOnWriteArrayList<ReserveNode>();

	public ReserveInfoNode() {
		nodeName = "reserveinfo";
	}

	public List<ReserveNode> getReserveInfoNodes() {
		return mLstReserves;
	}

	public boolean isExisted(ProgramNode program) {
		return program != null && indexOf(program.programId) != -1;
	}

	private int indexOf(String programId) {
		for (int i = 0; i < mLstReserves.size(); i++) {
			if (mLstReserves.get(i).programId != null && mLstReserves.get(i).programId.equalsIgnoreCase(programId)) {
				return i;
			}
		}
		return -1;
	}

	public void addReserveNode(ProgramNode program) {
		if (program == null || isExisted(program)) {
			return;
		}
		ReserveNode node = new ReserveNode(program);
		node.parent = this;
		mLstReserves.add(node);
		save();
	}

	public void cancelReserve(String programId) {
		int index = indexOf(programId);
		if (index != -1) {
			mLstReserves.remove(index);
			save();
		}
	}

	/** Reads the stored reservations; the list is replaced only when something was stored. */
	public void restore() {
		Context context = InfoManager.getInstance().getContext();
		if (context == null) {
			return;
		}
		String json = context.getSharedPreferences("qtradio_personal", Context.MODE_PRIVATE).getString("reserves", null);
		if (json != null) {
			List<ReserveNode> lst = new Gson().fromJson(json, new TypeToken<List<ReserveNode>>() {
			}.getType());
			if (lst != null) {
				mLstReserves = new CopyOnWriteArrayList<ReserveNode>(lst);
				for (ReserveNode n : lst) {
					n.parent = this;
				}
			}
		}
	}

	void save() {
		Context context = InfoManager.getInstance().getContext();
		if (context != null) {
			context.getSharedPreferences("qtradio_personal", Context.MODE_PRIVATE).edit()
					.putString("reserves", new Gson().toJson(mLstReserves)).apply();
		}
	}
}
