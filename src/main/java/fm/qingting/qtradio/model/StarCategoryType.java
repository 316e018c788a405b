/*
 * Integer codes 1 to 5 naming the five star lists that StarCategoryNode restores and saves.
 */
package fm.qingting.qtradio.model;

public class StarCategoryType {
    public static final int WEEKLY_STARS = 1;
    public static final int MAINLAND_RANK_STARS = 2;
    public static final int MAINLAND_STARS = 3;
    public static final int HONGKONG_STARS = 4;
    public static final int HONGKONG_RANK_STARS = 5;
}
