package Util;

import java.io.StringReader;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class XmlUtil {

	/**
	 * Returns the text of the URL of rel resolved against base, or null when that is no URL.
	 */
	public static String URLString(URL base, String rel) {
		try {
			return new URL(base, rel).toString();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the parsed document, or null when the text is null or does not parse.
	 */
	public static Document stringToDom(String s) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(s)));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns the document as XML text, without an XML declaration.
	 */
	public static String domToString(Document doc) {
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter w = new StringWriter();
			t.transform(new DOMSource(doc), new StreamResult(w));
			return w.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
