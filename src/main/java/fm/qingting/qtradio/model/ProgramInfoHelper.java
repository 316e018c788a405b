/*
 * Lazily created singleton that indexes the RadioProgram entries of schedules by program name,
 * keeping every occurrence in a list per name.
 */
package fm.qingting.qtradio.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProgramInfoHelper {
	private static ProgramInfoHelper _instance = null;

	private ProgramInfoHelper() {

	}

	public static ProgramInfoHelper getInstance() {
		if (_instance == null) {
			_instance = new ProgramInfoHelper();
		}
		return _instance;
	}

	// 所有的radioProgram保存在map里面，通过节目名字来查找
	private Map<String, ArrayList<RadioProgram>> _mapRadioProgramInfo = new HashMap<String, ArrayList<RadioProgram>>();

	/**
	 * Each call appends to the existing lists, so passing the same schedule twice stores each
	 * program twice; a null schedule does nothing.
	 */
	public void setProgramSchedule(ProgramSchedule ps) {
		if (ps != null) {
			for (int i = 0; i < ps.getProgramSetCount(); i++) {
				extractProgramInfo(ps.getProgramSet(i));
			}
		}
	}

	public void searchNextProgram() {

	}

	// 将每个节目的单独的信息抽取出来，并且放入到对应的map中缓存起来
	private void extractProgramInfo(ProgramSet program) {
		// Sets that are not RadioProgram instances are ignored.
		if (program instanceof RadioProgram) {
			ArrayList<RadioProgram> lstProgram = _mapRadioProgramInfo.get(program.name);
			// 对应的节目信息不存在，构建新的，并把当前的插入到列表中
			if (lstProgram == null) {
				lstProgram = new ArrayList<RadioProgram>();
				lstProgram.add((RadioProgram) program);
				_mapRadioProgramInfo.put(program.name, lstProgram);
			} else {// 对应的节目信息存在，把最新的插入到列表中
				lstProgram.add((RadioProgram) program);
			}

		}
	}
}
