/*
 * Anchor for loading the program's images from the classpath by absolute path.
 */
package unnamed;

public final class AppIcons {

    private AppIcons() {
    }
}
