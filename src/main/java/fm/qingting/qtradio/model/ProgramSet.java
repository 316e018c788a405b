package fm.qingting.qtradio.model;

/**
 * A named set of broadcasts of one program, an element of a ProgramSetGroup.
 */
public class ProgramSet {
	public String name;
}
