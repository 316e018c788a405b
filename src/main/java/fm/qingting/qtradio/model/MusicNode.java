/*
 * Holds one song's identity, singer, title, artwork and like count as a tree node tagged "music";
 * clone builds a fresh node and fills it through updateInfo.
 */
package fm.qingting.qtradio.model;

public class MusicNode extends Node {
    public String id;
    public String source;
    public String singerName;
    public long likeCnt;
    public String songName;
    public String avatar;

    public MusicNode() {
        nodeName = "music";
    }

    public Node clone() {
        MusicNode node = new MusicNode();
        node.updateInfo(this);
        return node;
    }

    /**
     * Copies only these six fields; a null argument leaves this node unchanged.
     */
    public void updateInfo(MusicNode node) {
        if (node != null) {
            this.id = node.id;
            this.source = node.source;
            this.singerName = node.singerName;
            this.likeCnt = node.likeCnt;
            this.songName = node.songName;
            this.avatar = node.avatar;
        }
    }
}
