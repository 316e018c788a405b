package fm.qingting.qtradio.model;

/**
 * A program that belongs to a ProgramSetGroup (a channel's schedule); programType follows the
 * group's (0 = live channel, 1 = album). The group is not serialized with the program.
 */
public class SetsProgram extends Program {
	public int programType;
	public String programsetID;
	@SuppressWarnings("rawtypes")
	public transient ProgramSetGroup programSetGroup;

	public int getType() {
		return programType;
	}

	@SuppressWarnings("rawtypes")
	public ProgramSetGroup getProgramSetGroup() {
		return programSetGroup;
	}

	@SuppressWarnings("rawtypes")
	public void setProgramSetGroup(ProgramSetGroup programSetGroup) {
		this.programSetGroup = programSetGroup;
		setProgramType(programSetGroup);
	}

	/**
	 * Takes the group's program type; a null group leaves it as it is.
	 */
	@SuppressWarnings("rawtypes")
	public void setProgramType(ProgramSetGroup programSetGroup) {
		if (programSetGroup != null)
			programType = programSetGroup.programType;
	}

	public void setProgram(SetsProgram program) {
		super.setProgram(program);
		available = program.available;
		programType = program.programType;
		programsetID = program.programsetID;
	}
}
