/*
 * Writes an object that is a JAXB root as an XML file of its own, such as the system file an HMI
 * unit takes with a project. A header, when given, is written first and the XML deflated after it.
 */
package unnamed;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

public class ProjectFileWriter {

    private ProjectFileWriter() {
    }

    /**
     * False, with the error logged, when the file was not written.
     */
    public static boolean write(Object object, String path, byte[] header) {
        try (FileOutputStream file = new FileOutputStream(path)) {
            if (header != null) {
                file.write(header);
            }
            try (OutputStream out = header != null ? new DeflaterOutputStream(file) : file) {
                Marshaller marshaller = JAXBContext.newInstance(object.getClass()).createMarshaller();
                marshaller.setProperty(Marshaller.JAXB_ENCODING, XmlEncoding.ENCODING);
                marshaller.marshal(object, out);
            }
            return true;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        }
    }
}
