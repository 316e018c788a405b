/*
 * Base for groups of program sets, where subclasses supply list access, the current-set index and
 * previous/next navigation over programSets, while identity here rests solely on programId.
 */
package fm.qingting.qtradio.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of program sets (e.g. a channel's schedule) with a current position. Two groups are
 * equal when their programIds match ignoring case.
 */
public abstract class ProgramSetGroup<T extends ProgramSet> {
	public String programId;
	public String name;
	public String description;
	public int programType;
	/**
	 * Starts at -1, outside any valid list position, until a subclass sets an index.
	 */
	public int programSetIndex = -1;
	public List<T> programSets = new ArrayList<T>();

	public abstract List<T> getProgramSets();

	public abstract void setProgramSets(List<T> sets);

	public abstract int getProgramSetIndex();

	public abstract void setProgramSetIndex(int index);

	public abstract void addProgramSet(T set);

	public abstract T getProgramSet();

	public abstract T getProgramSet(int index);

	public abstract T getPreviousProgramSet();

	public abstract T getNextProgramSet();

	public abstract int getProgramSetCount();

	public abstract boolean isSetsOfProgram(Program program);

	protected abstract int verifyProgramSetIndex(int index);

	@Override
	public boolean equals(Object object) {
		// A group whose programId is null equals nothing, not even itself.
		if (!(object instanceof ProgramSetGroup) || programId == null)
			return false;
		return programId.equalsIgnoreCase(((ProgramSetGroup<?>) object).programId);
	}

	@Override
	public int hashCode() {
		// Lower-casing before hashing keeps hashCode consistent with the case-insensitive equals,
		// so "AB" and "ab" hash alike.
		return programId == null ? 0 : programId.toLowerCase().hashCode();
	}
}
