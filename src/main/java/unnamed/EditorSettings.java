/*
 * The settings of the HMI page editor that the page canvas draws by: the grid (visible, size, style,
 * point size, colour and opacity), the rulers, snapping to the grid, where the page tabs sit, and
 * the colours of selections and of the marquee.
 */
package unnamed;

import java.awt.Color;

import javax.swing.SwingConstants;

public class EditorSettings {

    private static int gridSize = 16;
    private static String gridStyle = "Dots";
    private static int gridOpacity = 50;
    private static Color gridColor = Color.BLACK;
    private static boolean showGrid = true;
    private static boolean showRuler = true;
    private static boolean snapToGrid = true;
    private static int gridPointSize = 1;
    private static int pageTabPlacement = SwingConstants.TOP;
    private static Color selectionColor = new Color(0x1E90FF);
    private static Color marqueeColor = new Color(0x1E90FF);

    private EditorSettings() {
    }

    public static int getGridSize() {
        return gridSize;
    }

    public static void setGridSize(int value) {
        gridSize = value;
    }

    /**
     * Dots, Lines or Dotted Lines.
     */
    public static String getGridStyle() {
        return gridStyle;
    }

    public static void setGridStyle(String value) {
        gridStyle = value;
    }

    /**
     * The grid's opacity in percent, 0 to 100.
     */
    public static int getGridOpacity() {
        return gridOpacity;
    }

    public static void setGridOpacity(int value) {
        gridOpacity = Math.max(0, Math.min(100, value));
    }

    public static Color getGridColor() {
        return gridColor;
    }

    public static void setGridColor(Color value) {
        gridColor = value;
    }

    public static boolean isShowGrid() {
        return showGrid;
    }

    public static void setShowGrid(boolean value) {
        showGrid = value;
    }

    public static boolean isShowRuler() {
        return showRuler;
    }

    public static void setShowRuler(boolean value) {
        showRuler = value;
    }

    public static boolean isSnapToGrid() {
        return snapToGrid;
    }

    public static void setSnapToGrid(boolean value) {
        snapToGrid = value;
    }

    public static int getGridPointSize() {
        return gridPointSize;
    }

    public static void setGridPointSize(int value) {
        gridPointSize = value;
    }

    /**
     * A SwingConstants side: TOP, LEFT, RIGHT or BOTTOM.
     */
    public static int getPageTabPlacement() {
        return pageTabPlacement;
    }

    public static void setPageTabPlacement(int value) {
        pageTabPlacement = value;
    }

    public static Color getSelectionColor() {
        return selectionColor;
    }

    public static void setSelectionColor(Color value) {
        selectionColor = value;
    }

    public static Color getMarqueeColor() {
        return marqueeColor;
    }
}
