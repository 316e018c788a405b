/*
 * Carries a titled list of single items; the setters store the given list and title as-is and the
 * getters return them, null until set.
 */
package fm.qingting.qtradio.model;

import java.util.List;

public class NewestSingleInfo {

    private List<SingleItem> singleList;
    private String title;


    public void setSingleList(List<SingleItem> nSingleList) {
        singleList = nSingleList;
    }

    public List<SingleItem> getSingleList() {
        return singleList;
    }

    public void setTitle(String _title) {
        title = _title;
    }

    public String getTitle() {
        return title;
    }

}
