package fm.qtstar.qtradio;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
