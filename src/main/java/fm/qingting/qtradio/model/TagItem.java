/*
 * Plain holder pairing a channel object with its title and launch flag.
 */
package fm.qingting.qtradio.model;

public class TagItem {
    public Object channelObject;
    public String title;
    public boolean isLaunch;
    public int parent; //本频道层级
}
