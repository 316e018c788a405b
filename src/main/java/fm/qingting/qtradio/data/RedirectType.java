/*
 * Integer codes for redirect targets: star home page, program, music, ringtone, live room, an
 * activity and a web view.
 */
package fm.qingting.qtradio.data;

public class RedirectType {
    public static final int REDIRECT_STARHOMEPAGE = 1;
    public static final int REDIRECT_STARPROGRAM = 2;
    public static final int REDIRECT_STARMUSIC = 3;
    public static final int REDIRECT_STARRINGTONE = 4;

    public static final int REDIRECT_STARLIVEROOM = 5;

    public static final int REDIRECT_ACTIVITY = 9;
    public static final int REDIRECT_WEBVIEW = 10;

}
