/*
 * Pairs int resource values for an icon's normal and highlighted states.
 */
package fm.qingting.qtradio.model;

public class IconItem {
    public IconItem(int normal, int highlight) {
        normalResource = normal;
        highlightResource = highlight;
    }

    public int normalResource;
    public int highlightResource;
}
