/*
 * Holds normal and highlight resource ints plus a name, and optionally background resource ints
 * for the two states.
 */
package fm.qingting.qtradio.model;

public class IconItemV {
    /**
     * Leaves both background fields at 0, Java's int default.
     */
    public IconItemV(int normal, int highlight, String name) {
        normalResource = normal;
        highlightResource = highlight;
        this.name = name;
    }
    
    public IconItemV(int normal, int highlight, String name, int hbg, int nbg) {
        normalResource = normal;
        highlightResource = highlight;
        this.name = name;
        highlightBgResource = hbg;
        normalBgResource = nbg;
    }

    public int normalResource;
    public int highlightResource;
    public String name;
    public int highlightBgResource;
    public int normalBgResource;
}
