package fm.qingting.qtradio.model;

/**
 * A reservation of an upcoming programme. It carries the programme's id, title and times itself
 * (so it can stand for the programme in lists) and keeps the programme in reserveNode.
 */
public class ReserveNode extends ProgramNode {
	public String channelName;
	public ProgramNode reserveNode;

	public ReserveNode() {
		nodeName = "reserve";
	}

	public ReserveNode(ProgramNode program) {
		this();
		reserveNode = program;
		programId = program.programId;
		title = program.title;
		broadcastTime = program.broadcastTime;
		broadcastEndTime = program.broadcastEndTime;
		broadcastDuration = program.broadcastDuration;
		speicalProgram = program.speicalProgram;
		setAbsoluteStartTime(program.getAbsoluteStartTime());
		autoSetAbsoluteEndTime(program.getAbsoluteEndTime());
		channelName = program.belongChannelName != null ? program.belongChannelName
				: program.programSource != null ? program.programSource : "";
	}
}
