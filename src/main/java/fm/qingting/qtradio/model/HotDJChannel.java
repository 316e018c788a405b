package fm.qingting.qtradio.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel of a ranked DJ, with the DJ's programs on it.
 */
public class HotDJChannel {
	public String id;
	public String name;
	public String rid;
	public List<HotDJProgram> programs = new ArrayList<HotDJProgram>();

	public HotDJChannel(String id, String name, String rid) {
		this.id = id;
		this.name = name;
		this.rid = rid;
	}

	public void addElement(HotDJProgram program) {
		programs.add(program);
	}
}
