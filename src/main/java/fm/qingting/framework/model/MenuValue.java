package fm.qingting.framework.model;

/**
 * A menu command passed to ViewController.onMenuEvent; tag says which entry.
 */
public class MenuValue {
	public int tag;
}
