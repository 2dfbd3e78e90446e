/*
 * The character encoding of the XML files the program writes.
 */
package unnamed;

public class XmlEncoding {

    public static final String ENCODING = "UTF-8";

    private XmlEncoding() {
    }
}
