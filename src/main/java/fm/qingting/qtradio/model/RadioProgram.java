package fm.qingting.qtradio.model;

/**
 * A radio program in a ProgramSchedule: its slot [startTime, endTime) in seconds and its position.
 */
public class RadioProgram extends ProgramSet {
	public int startTime;
	public int endTime;
	public int index = -1;

	public RadioProgram() {
	}

	public RadioProgram(RadioProgram program) {
		name = program.name;
		startTime = program.startTime;
		endTime = program.endTime;
		index = program.index;
	}
}
