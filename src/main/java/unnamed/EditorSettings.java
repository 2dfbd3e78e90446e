/*
 * The settings of the HMI page editor that the page canvas draws by: the grid (visible, size, style,
 * point size, colour and opacity), the rulers, snapping to the grid, where the page tabs sit, and
 * the colours of selections and of the marquee. They are kept in the application settings under
 * "hmi.editor.", so they outlive the program's run.
 */
package unnamed;

import java.awt.Color;

import javax.swing.SwingConstants;

public class EditorSettings {

    private static final String KEY = "hmi.editor.";
    private static Color marqueeColor = new Color(0x1E90FF);

    private EditorSettings() {
    }

    public static int getGridSize() {
        return getInt("gridSize", 16);
    }

    public static void setGridSize(int value) {
        set("gridSize", value);
    }

    /**
     * Dots, Lines or Dotted Lines.
     */
    public static String getGridStyle() {
        return get("gridStyle", "Dots");
    }

    public static void setGridStyle(String value) {
        set("gridStyle", value);
    }

    /**
     * The grid's opacity in percent, 0 to 100.
     */
    public static int getGridOpacity() {
        return getInt("gridOpacity", 50);
    }

    public static void setGridOpacity(int value) {
        set("gridOpacity", Math.max(0, Math.min(100, value)));
    }

    public static Color getGridColor() {
        return new Color(getInt("gridColor", Color.BLACK.getRGB()));
    }

    public static void setGridColor(Color value) {
        set("gridColor", value.getRGB());
    }

    public static boolean isShowGrid() {
        return Boolean.parseBoolean(get("showGrid", "true"));
    }

    public static void setShowGrid(boolean value) {
        set("showGrid", value);
    }

    public static boolean isShowRuler() {
        return Boolean.parseBoolean(get("showRuler", "true"));
    }

    public static void setShowRuler(boolean value) {
        set("showRuler", value);
    }

    public static boolean isSnapToGrid() {
        return Boolean.parseBoolean(get("snapToGrid", "true"));
    }

    public static void setSnapToGrid(boolean value) {
        set("snapToGrid", value);
    }

    public static int getGridPointSize() {
        return getInt("gridPointSize", 1);
    }

    public static void setGridPointSize(int value) {
        set("gridPointSize", value);
    }

    /**
     * A SwingConstants side: LEFT, RIGHT or BOTTOM (the default).
     */
    public static int getPageTabPlacement() {
        return getInt("pageTabPlacement", SwingConstants.BOTTOM);
    }

    public static void setPageTabPlacement(int value) {
        set("pageTabPlacement", value);
    }

    public static Color getSelectionColor() {
        return new Color(getInt("selectionColor", 0x1E90FF));
    }

    public static void setSelectionColor(Color value) {
        set("selectionColor", value.getRGB());
    }

    public static Color getMarqueeColor() {
        return marqueeColor;
    }

    private static String get(String name, String defaultValue) {
        return AppSettings.getPreferences().get(KEY + name, defaultValue);
    }

    private static int getInt(String name, int defaultValue) {
        try {
            return Integer.parseInt(get(name, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static void set(String name, Object value) {
        AppSettings.getPreferences().set(KEY + name, value);
    }
}
