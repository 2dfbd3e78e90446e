/*
 * Looks up the program's classpath resources: labels and messages from the resource bundles named
 * by their path (e.g. "apps/uilabels/AdcActions"), and images and other files by their path.
 */
package unnamed;

import java.awt.Image;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

public class IconLoader {

    private IconLoader() {
    }

    /**
     * Returns the text of key in the bundle; a missing bundle or key is logged and the key is
     * returned in its place.
     */
    public static String getString(String bundle, String key) {
        try {
            return ResourceBundle.getBundle(bundle.replace('/', '.')).getString(key);
        } catch (MissingResourceException e) {
            ErrorLogger.log(ErrorLogger.WARNING, "Missing resource " + bundle + ":" + key);
            return key;
        }
    }

    /**
     * Returns the text of key with its {0}, {1}... placeholders filled from args.
     */
    public static String getString(String bundle, String key, Object... args) {
        return MessageFormat.format(getString(bundle, key), args);
    }

    public static URL getImageUrl(String path) {
        return IconLoader.class.getClassLoader().getResource(path.startsWith("/") ? path.substring(1) : path);
    }

    public static Image getImage(String path) {
        URL url = getImageUrl(path);
        return url == null ? null : new ImageIcon(url).getImage();
    }

    public static InputStream getResourceStream(String path) {
        return IconLoader.class.getClassLoader().getResourceAsStream(path.startsWith("/") ? path.substring(1) : path);
    }
}
