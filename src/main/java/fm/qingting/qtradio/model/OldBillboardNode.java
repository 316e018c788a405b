/*
 * Plain billboard node holding id, name, tag id and thumbnail, tagged "oldbillboard".
 */
package fm.qingting.qtradio.model;

public class OldBillboardNode extends Node {
    public String id;
    public String name;
    public String tag_id;
    public String thumb;

    public OldBillboardNode() {
        nodeName = "oldbillboard";
    }
}
