/*
 * Pairs a name string with an id string.
 */
package fm.qingting.qtradio.model;

public class IconNameAndId {
    public String name = "";
    public String id = "";

    public IconNameAndId(String _name, String _id) {
        name = _name;
        id = _id;
    }
}
