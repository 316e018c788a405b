/*
 * Search result node with public fields for ids, a name and two int type codes; its constructor
 * names the node "search".
 */
package fm.qingting.qtradio.model;

public class SearchNode extends Node {
    public String programId;
    public String name;
    public int channelType;
    public String channelId;
    public String categoryId;
    public String dimensionId;
    public int contentType;

    public SearchNode() {
        nodeName = "search";
    }
}
