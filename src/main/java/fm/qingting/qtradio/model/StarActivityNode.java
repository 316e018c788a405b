/*
 * Node of public fields for an activity entry: texts, two thumbnails, ids, an update time and a
 * redirect target with its type. The constructor names it "staractivity".
 */
package fm.qingting.qtradio.model;

public class StarActivityNode extends Node {
    public String source;
    public String detail;
    public String desc;
    public String thumb;
    public String large_thumb;
    public int id;
    public int updatetime;
    public String name;
    public String userId;
    public String redirectText;
    public String redirectId;
    public int redirectType;

    public StarActivityNode() {
        nodeName = "staractivity";
    }
}
