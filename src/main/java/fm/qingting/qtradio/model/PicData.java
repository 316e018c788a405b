/*
 * Holds an image's text, size and URL; the constructor overwrites the empty-string defaults, even
 * with null.
 */
package fm.qingting.qtradio.model;

public class PicData {

    public String text = "";
    public String size = "";
    public String image_url = "";


    public PicData(String _text, String _size, String _url) {
        text = _text;
        size = _size;
        image_url = _url;
    }

}
