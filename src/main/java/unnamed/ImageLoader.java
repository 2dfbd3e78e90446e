/*
 * Loads the images of gadgets: files named by their path (stock images, style images, custom
 * images) and the sketch image of a gadget type, which is a classpath resource or a file. Each
 * path is read once; a file that cannot be read is logged once and gives no image.
 */
package unnamed;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class ImageLoader {

    private static final Map<String, Image> images = new HashMap<String, Image>();

    private ImageLoader() {
    }

    public static synchronized Image load(String path) {
        if (!images.containsKey(path)) {
            Image image = null;
            try {
                image = ImageIO.read(new File(path));
            } catch (IOException e) {
                ErrorLogger.log(ErrorLogger.WARNING, "Cannot read image " + path + ": " + e.getMessage());
            }
            images.put(path, image);
        }
        return images.get(path);
    }

    /**
     * The sketch image of the gadget type, or null when the type has none.
     */
    public static Image loadImage(GadgetCatalog.GadgetType type) {
        String path = type.getSketchImage();
        if (path.isEmpty()) {
            return null;
        }
        Image image = IconLoader.getImage(path);
        return image != null ? image : load(path);
    }
}
