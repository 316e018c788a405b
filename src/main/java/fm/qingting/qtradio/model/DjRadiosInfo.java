/*
 * Groups DJ radio programs under one title. addDjRadioElement appends in call order without
 * checking for duplicates.
 */
package fm.qingting.qtradio.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled list of DJ radio programs.
 */
public class DjRadiosInfo {
	public String title;
	public List<DjRadioElement> lstDjRadios = new ArrayList<DjRadioElement>();

	public void setTitle(String title) {
		this.title = title;
	}

	public void addDjRadioElement(DjRadioElement elem) {
		lstDjRadios.add(elem);
	}
}
