/*
 * Pairs FM scan progress with the number of frequencies found, both as strings.
 */
package fm.qingting.qtradio.model;

public class FMScanInfo {
    public String schedule;//进度
    public String numFreq;//频率数目

    public FMScanInfo(String schedule, String numFreq) {
        this.schedule = schedule;
        this.numFreq = numFreq;
    }
}
