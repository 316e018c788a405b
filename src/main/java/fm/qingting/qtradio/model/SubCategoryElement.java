package fm.qingting.qtradio.model;

/**
 * One sub-category: id, name, type and whether it has children ("1"/"0").
 */
public class SubCategoryElement {
	public String id;
	public String name;
	public String type;
	public String haschild;
}
