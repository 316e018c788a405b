/*
 * Carries an upgrade url and message, both empty by default, plus the upgradeFromUM flag.
 */
package fm.qingting.qtradio.model;

public class UpgradeInfo {
    public String url = "";
    public String msg = "";
    public boolean upgradeFromUM = false;
}
