/*
 * Pairs a wid with a programid; both fields are public and can also be read and set through
 * getters and setters.
 */
package fm.qingting.qtradio.model;

public class Topicinfo {

    public String wid;
    public String programid;

    public Topicinfo(String wid, String programid) {
        this.wid = wid;
        this.programid = programid;
    }

    public String getWid() {
        return wid;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    public String getProgramid() {
        return programid;
    }

    public void setProgramid(String programid) {
        this.programid = programid;
    }
}
