/*
 * Holds a title and a list of sub-category elements, built up with setTitle and
 * addSubCategoryElement.
 */
package fm.qingting.qtradio.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled list of sub-categories.
 */
public class SubCategoryInfo {
	public String title;
	/**
	 * Starts empty, never null, and keeps elements in the order they were added.
	 */
	public List<SubCategoryElement> lstSubCategories = new ArrayList<SubCategoryElement>();

	public void setTitle(String title) {
		this.title = title;
	}

	public void addSubCategoryElement(SubCategoryElement elem) {
		lstSubCategories.add(elem);
	}
}
