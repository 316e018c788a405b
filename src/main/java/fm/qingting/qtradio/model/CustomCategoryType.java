/*
 * Integer constants for category kinds; CustomCategoryNode defaults its type to CUSTOM.
 */
package fm.qingting.qtradio.model;

public class CustomCategoryType {
    public final static int MUSIC = 1;
    public final static int PROGRAM = 2;
    public final static int CUSTOM = 3;
}
