/*
 * Plain record of a broadcaster's profile fields, filled from constructor arguments, from an
 * AuthorItem, or by copying another node. hasRingTone asks the ring tone info under InfoManager's
 * root about broadcasterId and stores the found ringToneId on this node.
 */
package fm.qingting.qtradio.model;

public class BroadcasterNode {
    public String broadcasterId;

    public String nick;

    public String vuid;

    public String vname;

    public String isvip;

    public String digcount;

    public String bgphoto;

    public String hasradio;

    public String ringToneId = "0";//默认无铃声

    public String title = "DJ";

    public String avatar;

    public BroadcasterNode() {
    }

    /**
     * hasradio and avatar are left null by this constructor.
     */
    public BroadcasterNode(
            String id,
            String nick,
            String uid,
            String vname,
            String vip,
            String digcount,
            String bgphoto
            ) {
        this.broadcasterId = id;
        this.nick = nick;
        this.vuid = uid;
        this.vname = vname;
        this.isvip = vip;
        this.digcount = digcount;
        this.bgphoto = bgphoto;
    }

    /**
     * Returns true only when the root reports a tone and also returns its node; only then is
     * ringToneId overwritten, otherwise it keeps its previous value. A null or empty broadcasterId
     * returns false without querying.
     */
    public boolean hasRingTone() {
        boolean bHasTone = false;
        if (this.broadcasterId == null || this.broadcasterId.equalsIgnoreCase(""))
            return false;
        boolean ret = InfoManager.getInstance().root().mRingToneInfoNode.hasRingTone(broadcasterId);
        if (ret) {
            RingToneNode node = InfoManager.getInstance().root().mRingToneInfoNode.getRingToneByUserId(broadcasterId);
            if (node != null) {
                this.ringToneId = node.ringToneId;
                bHasTone = true;
            }
        }

        return bHasTone;
    }

    /**
     * The numeric id and dig count are turned into strings; vuid comes from the "weibo" social
     * entry, matched ignoring case, and if several match the last one wins. A null authorItem
     * leaves the node unchanged, and fields not set here, such as vname and isvip, keep their
     * values.
     */
    public void updateInfoByAuthor(AuthorItem authorItem) {
        if (authorItem != null) {
            this.broadcasterId = String.valueOf(authorItem.id);
            this.nick = authorItem.name;
            this.digcount = String.valueOf(authorItem.diggCount);
            this.bgphoto = authorItem.bgphoto;
            this.avatar = authorItem.avatar;
            if (authorItem.lstSocialInfo != null) {
                for (int i = 0; i < authorItem.lstSocialInfo.size(); i++) {
                    if (authorItem.lstSocialInfo.get(i).provider.equalsIgnoreCase("weibo")) {
                        this.vuid = authorItem.lstSocialInfo.get(i).socialId;
                    }
                }
            }
        }
    }

    /**
     * Copies every profile field except ringToneId and title, which keep this node's values.
     */
    public void Clone(BroadcasterNode node) {
        this.broadcasterId = node.broadcasterId;
        this.nick = node.nick;
        this.vuid = node.vuid;
        this.vname = node.vname;
        this.isvip = node.isvip;
        this.digcount = node.digcount;
        this.bgphoto = node.bgphoto;
        this.hasradio = node.hasradio;
        this.avatar = node.avatar;
    }

}
