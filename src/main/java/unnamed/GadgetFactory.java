/*
 * Creates the gadget of a gadget type at a point of a page, with the type's defaults. A type
 * whose gadget this program no longer has gets a LegacyGadget, which keeps its place and look on
 * the page and adds nothing to the exported page.
 */
package unnamed;

import java.awt.Point;

/**
 * A factory with only static members: the private constructor below keeps it from being
 * instantiated, and hasGadgetClass reuses createGadget as a probe rather than keeping a separate
 * table of types.
 */
public class GadgetFactory {

    private GadgetFactory() {
    }

    /**
     * Whether the type has a gadget of its own (not a LegacyGadget).
     */
    @SuppressWarnings("deprecation")
    public static boolean hasGadgetClass(GadgetCatalog.GadgetType type) {
        // A throwaway gadget is built at the origin only to test its class, so each call
        // constructs one full gadget; the palette makes this call once for each visible type of
        // every category.
        return !(createGadget(type, new Point()) instanceof LegacyGadget);
    }

    @SuppressWarnings("deprecation")
    public static BaseGadget createGadget(GadgetCatalog.GadgetType type, Point location) {
        // Several types share one gadget class (the three push and rocker buttons, the two
        // function buttons), and every constructor is handed the type so the gadget carries the
        // exact type it was made for.
        switch (type) {
        case BUTTON_PUSH:
        case BUTTON_ROCKER:
        case BUTTON_ROCKER_NC:
            return new ButtonGadget(location, type);
        case BUTTON_FUNCTION_BS:
        case BUTTON_FUNCTION_PC:
            return new ButtonToggleGadget(location, type);
        case BUTTON_IMAGE:
            return new PushButtonGadget(location, type);
        case BUTTON_DIAL:
            return new DialGadget(location, type);
        case SHAPES_CIRCLE:
            return new CircleGadget(location, type);
        case SHAPES_RECTANGLE:
            return new SquareGadget(location, type);
        case SHAPES_TRIANGLE:
            return new TriangleGadget(location, type);
        case INDICATORS_LIGHT:
            return new IndicatorGadget2(location, type);
        case INDICATORS_IMAGE:
            return new IndicatorGadget(location, type);
        case INDICATORS_TRAFFIC_LIGHT:
            return new StatusIndicatorGadget(location, type);
        case INDICATORS_NUMERICAL:
            return new AsciiIndicatorGadget(location, type);
        case INDICATORS_MULTI_STATE:
            return new MultistateGadget(location, type);
        case INDICATORS_MARQUEE:
            return new GasFontGadget(location, type);
        case INDICATORS_PROGRESSBAR:
            return new ProgressBarGadget(location, type);
        case INDICATORS_BUSYIND:
            return new BusySpinnerGadget(location, type);
        case ENTRY_SPINNER:
            return new NumberSpinnerGadget(location, type);
        case ENTRY_NUMERICAL:
            return new DataEntryGadget(location, type);
        case ENTRY_INC_DEC:
            return new NumberIncrementGadget(location, type);
        case METER_GRAPH_BAR_CHART:
            return new BarChartGadget(location, type);
        case ELBOW:
            return new ElbowGadget(location, type);
        case BINARY_VALVE:
            return new ImageValveGadget(location, type);
        case TEXT_STATIC:
            return new StaticTextGadget(location, type);
        case TEXT_DYNAMIC:
            return new TextGadget(location, type);
        case CLOCK_DIGITAL_1:
            return new DigitalClockGadget(location, type);
        case CONTROL_PAGE_SELECTION:
            return new BurgerNavGadget(location, type);
        case TABBED_CONTROL_PAGE_SELECTION:
            return new TabbedNavGadget(location, type);
        case CONTROL_HYPERLINK:
            return new UrlLinkGadget(location, type);
        case EXTRAS_FRAME:
            return new FrameGadget(location, type);
        case BARCODES_UPC:
            return new BarcodeGadget(location, type);
        default:
            // Any type not listed above lands here; LegacyGadget is built with no arguments, so
            // its type and position are written straight into its fields afterwards, for example
            // Point(40, 25) gives locationX 40 and locationY 25.
            BaseGadget gadget = new LegacyGadget();
            gadget.descriptor = type;
            gadget.gadgetData.setLocationX(location.x);
            gadget.gadgetData.setLocationY(location.y);
            return gadget;
        }
    }
}
