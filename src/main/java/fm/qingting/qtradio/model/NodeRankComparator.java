/*
 * Orders nodes by ascending rank when both are channels or both are albums, matching node names
 * case-insensitively.
 */
package fm.qingting.qtradio.model;

import java.util.Comparator;

class NodeRankComparator implements Comparator<Node> {

    public int compare(Node key1, Node key2) {
        if (key1.nodeName.equalsIgnoreCase("channel") && key2.nodeName.equalsIgnoreCase("channel")) {
            // Ranks 3 and 5 give -1, putting the rank-3 channel first.
            if (((ChannelNode) key1).rank < ((ChannelNode) key2).rank)
                return -1;
            else if (((ChannelNode) key1).rank > ((ChannelNode) key2).rank)
                return 1;
            else
                return 0;
        } else if (key1.nodeName.equalsIgnoreCase("album") && key2.nodeName.equalsIgnoreCase("album")) {
            if (((AlbumNode) key1).rank < ((AlbumNode) key2).rank)
                return -1;
            else if (((AlbumNode) key1).rank > ((AlbumNode) key2).rank)
                return 1;
            else
                return 0;
        }
        // Any other pairing, such as a channel against an album, compares as equal.
        return 0;
    }
}
