package fm.qingting.framework.utils;

import java.io.StringReader;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;

/**
 * XML helpers on JDOM.
 */
public class XMLUtils {
	/** Parses an XML text into a JDOM Document; null if the text is missing or not XML. */
	public static Document string2Doc(String xml) {
		if (xml == null)
			return null;
		try {
			return new SAXBuilder().build(new StringReader(xml));
		} catch (Exception e) {
			return null;
		}
	}
}
