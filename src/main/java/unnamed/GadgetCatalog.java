/*
 * Defines a fixed catalog of the screen gadgets an editor can place, each grouped under one
 * display category. Every GadgetType constant passes its category to its constructor, and the
 * constructor appends the constant to that category's list, so the lists fill in declaration order
 * the first time GadgetType is initialized. GadgetCategory.getGadgetList triggers that
 * initialization if the lists are still empty, which lets callers start from either enum. The
 * static lookups on GadgetType match a gadget by its display name and then answer with that
 * gadget, its category, or the visible members of its category.
 */
package unnamed;

import com.renlalio.common.model.system.AdcSystem;

import java.awt.Image;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;

public class GadgetCatalog {

    /**
     * Display groups for gadgets. Each constant owns a list that is filled by the GadgetType
     * constructors, not here, so a category's contents follow the order of the GadgetType
     * declarations.
     */
    public static enum GadgetCategory {
        BUTTONS_SWITCHES( "Buttons/Switches" ),
        SHAPES( "Shape" ),
        INDICATORS( "Indicator" ),
        ENTRY( "Entry" ),
        METER_GRAPH( "Meter/Graph" ),
        BITMAP( "Images" ),
        PIPES_VALVES( "Pipes/Valves" ),
        TANKS( "Tanks" ),
        TEXT( "Text" ),
        CLOCK( "Clock" ),
        CONTROL( "Page Controls" ),
        BARCODE( "Barcodes" );

        /**
         * Display name shown for the category, kept apart from the constant's identifier.
         */
        private String name;
        /**
         * Filled only through addGadget during GadgetType initialization; after that every
         * category holds at least one gadget.
         */
        private Vector<GadgetType> gadgetList;

        GadgetCategory( String name ) {
            this.name = name;
            this.gadgetList = new Vector<GadgetCatalog.GadgetType>();
        }

        /**
         * Package-private so that only the GadgetType constructors in this catalog add entries; it
         * appends without checking for duplicates.
         */
        void addGadget( GadgetType gadget ) {
            this.gadgetList.add( gadget );
        }

        public String getName() {
            return this.name;
        }

        /**
         * Returns the live Vector rather than a copy, so a caller that adds or removes elements
         * changes the catalog for every later caller.
         */
        public List<GadgetType> getGadgetList() {
            // The list is empty only while GadgetType has not yet been initialized, because every
            // category has at least one gadget declared for it.
            if ( this.gadgetList.isEmpty() ) {
                // Forces initialization of the gadget types, which register themselves with their category
                GadgetType.values();
            }
            // For example, BARCODE yields BARCODES_UPC then BARCODES_QR, matching their
            // declaration order.
            return this.gadgetList;
        }
    }

    /**
     * Gadget kinds with their visibility, read/write flag, proportional-resize flag, display name,
     * category, icon paths, sketch image, support-file folder and prefix. Constructing each
     * constant also registers it with its category, so the order of the constants below is the
     * order callers see in each category list.
     */
    public static enum GadgetType {
        /**
         * Arguments are isVisible, hasReadWriteAttributes, optional keepProportional, name,
         * category, icon path, sketch image, optional category icon path, support-file folder and
         * prefix. The Java compiler picks the overload by whether the third argument is a boolean
         * or a String and by the count.
         */
        BUTTON_PUSH( true, true, true, "Buttons/Switches", GadgetCategory.BUTTONS_SWITCHES, "apps/images/htmleditor/icons/button.png", "apps/images/htmleditor/push_buttonEditor.png", "apps/images/htmleditor/icons/object_icons/button.png", "buttons/push/", "SW" ),
        /**
         * Shares its display name with BUTTON_FUNCTION_PC. Because the name lookups keep the last
         * match, a search by this name resolves to BUTTON_FUNCTION_PC and its CONTROL category.
         */
        BUTTON_FUNCTION_BS( true, true, true, "System Function Buttons/Switches", GadgetCategory.BUTTONS_SWITCHES, "apps/images/htmleditor/icons/button.png", "apps/images/htmleditor/push_buttonEditor.png", "apps/images/htmleditor/icons/object_icons/button.png", "buttons/system/", "SW" ),
        BUTTON_FUNCTION_PC( true, true, true, "System Function Buttons/Switches", GadgetCategory.CONTROL, "apps/images/htmleditor/icons/button.png", "apps/images/htmleditor/push_buttonEditor.png", "apps/images/htmleditor/icons/object_icons/button.png", "buttons/system/", "SW" ),
        BUTTON_IMAGE( true, true, "Custom Image Button", GadgetCategory.BUTTONS_SWITCHES, "apps/images/htmleditor/icons/button.png", "apps/images/htmleditor/customEditor.png", "apps/images/htmleditor/icons/object_icons/button.png", "buttons/push/", "" ),
        BUTTON_RADIO_GROUP( true, true, "Radio Button", GadgetCategory.BUTTONS_SWITCHES, "apps/images/htmleditor/icons/button.png", "apps/images/htmleditor/radio_buttonEditor.png", "apps/images/htmleditor/icons/object_icons/radio.png", "buttons/radio/", "RG" ),
        BUTTON_ROCKER( false, false, "Rocker Switch", GadgetCategory.BUTTONS_SWITCHES, "apps/images/htmleditor/icons/button.png", "apps/images/htmleditor/rocker_switchEditor.png", "apps/images/htmleditor/icons/object_icons/transparent.png", "buttons/rocker/", "RK" ),
        BUTTON_ROCKER_NC( false, false, "Rocker Switch NC", GadgetCategory.BUTTONS_SWITCHES, "apps/images/htmleditor/icons/button.png", "apps/images/htmleditor/rocker_switchEditor.png", "apps/images/htmleditor/icons/object_icons/transparent.png", "buttons/rocker/", "" ),
        BUTTON_TOGGLE_NO( false, false, "Toggle Switch", GadgetCategory.BUTTONS_SWITCHES, "apps/images/htmleditor/icons/button.png", "apps/images/htmleditor/toggleEditor.png", "apps/images/htmleditor/icons/object_icons/transparent.png", "buttons/toggle/", "TG" ),
        /**
         * Empty sketch-image path aside, the support-file folder and prefix are empty strings, so
         * code reading them must accept "".
         */
        BUTTON_TOGGLE_NC( false, false, "Toggle Switch NC", GadgetCategory.BUTTONS_SWITCHES, "apps/images/htmleditor/icons/button.png", "apps/images/htmleditor/switch-bw.png", "apps/images/htmleditor/icons/object_icons/transparent.png", "", "" ),
        BUTTON_TOGGLE_TRI( true, true, "Tri-State Toggle Switch", GadgetCategory.BUTTONS_SWITCHES, "apps/images/htmleditor/icons/button.png", "apps/images/htmleditor/multistateEditor.png", "apps/images/htmleditor/icons/object_icons/slider.png", "buttons/multistate/", "TT" ),
        BUTTON_DIAL( true, true, true, "Dial", GadgetCategory.BUTTONS_SWITCHES, "apps/images/htmleditor/icons/button.png", "apps/images/htmleditor/dial_Editor.png", "apps/images/htmleditor/icons/object_icons/dial.png", "/entry/dial/", "DI" ),
        /**
         * Shapes pass an empty sketch image, so getSketchImage returns "" for them.
         */
        SHAPES_LINE( true, false, "Line", GadgetCategory.SHAPES, "apps/images/htmleditor/icons/button.png", "", "apps/images/htmleditor/icons/object_icons/line.png", "shapes/line", "LI" ),
        SHAPES_CIRCLE( true, false, "Circle", GadgetCategory.SHAPES, "apps/images/htmleditor/icons/button.png", "", "apps/images/htmleditor/icons/object_icons/circle.png", "shapes/circle", "CR" ),
        SHAPES_RECTANGLE( true, false, "Rectangle", GadgetCategory.SHAPES, "apps/images/htmleditor/icons/button.png", "", "apps/images/htmleditor/icons/object_icons/square.png", "shapes/square", "SQ" ),
        SHAPES_TRIANGLE( true, false, "Triangle", GadgetCategory.SHAPES, "apps/images/htmleditor/icons/button.png", "", "apps/images/htmleditor/icons/object_icons/triangle.png", "shapes/triangle", "TR" ),
        INDICATORS_LIGHT( true, true, "Light", GadgetCategory.INDICATORS, "apps/images/htmleditor/icons/button.png", "apps/images/htmleditor/light_indicatorEditor.png", "apps/images/htmleditor/icons/object_icons/indicator.png", "indicators/light/", "IL" ),
        INDICATORS_IMAGE( true, true, "Custom Image Indicator", GadgetCategory.INDICATORS, "apps/images/htmleditor/icons/button.png", "apps/images/htmleditor/customEditor.png", "apps/images/htmleditor/icons/object_icons/indicator.png", "indicators/light/", "IL" ),
        /**
         * Uses the eight-argument form without a category icon, so its category icon falls back to
         * transparent.png.
         */
        INDICATORS_TRAFFIC_LIGHT( false, false, "Traffic Light", GadgetCategory.INDICATORS, "apps/images/htmleditor/icons/button.png", "apps/images/htmleditor/traffic.png", "indicators/trafficlight/", "IT" ),
        INDICATORS_NUMERICAL( true, true, "Numerical (Read Only)", GadgetCategory.INDICATORS, "apps/images/htmleditor/icons/button.png", "apps/images/htmleditor/entryNumerical.png", "indicators/ascii", "IN" ),
        INDICATORS_ASCII( true, true, "ASCII (Read Only)", GadgetCategory.INDICATORS, "apps/images/htmleditor/icons/button.png", "apps/images/htmleditor/entryAscii.jpg", "indicators/ascii", "IA" ),
        INDICATORS_MULTI_STATE( true, true, "Multi-State", GadgetCategory.INDICATORS, "apps/images/htmleditor/icons/button.png", "apps/images/htmleditor/entry.jpg", "indicators/multistateDisplay", "IS" ),
        INDICATORS_MARQUEE( false, true, "Marquee", GadgetCategory.INDICATORS, "apps/images/htmleditor/icons/button.png", "apps/images/htmleditor/marqueeEditor.png", "indicators/marquee/", "IM" ),
        INDICATORS_PROGRESSBAR( true, true, "Progress Bar", GadgetCategory.INDICATORS, "apps/images/htmleditor/icons/button.png", "apps/images/htmleditor/progressbarEditor.png", "indicators/progressBar", "IP" ),
        INDICATORS_BUSYIND( false, false, true, "Busy Indicator", GadgetCategory.INDICATORS, "apps/images/htmleditor/icons/button.png", "apps/images/htmleditor/busy_Editor.png", "indicators/busySpinner", "IB" ),
        ENTRY_SPINNER( true, true, "Spinner", GadgetCategory.ENTRY, "apps/images/htmleditor/icons/button.png", "apps/images/htmleditor/spinnerEditor.png", "apps/images/htmleditor/icons/object_icons/spinner.png", "entry/spinner/", "ES" ),
        ENTRY_NUMERICAL( true, true, "Numerical", GadgetCategory.ENTRY, "apps/images/htmleditor/icons/button.png", "apps/images/htmleditor/entryNumerical.png", "entry/ascii", "EN" ),
        ENTRY_ASCII( true, true, "ASCII", GadgetCategory.ENTRY, "apps/images/htmleditor/icons/button.png", "apps/images/htmleditor/entryAscii.jpg", "entry/ascii", "EA" ),
        ENTRY_INC_DEC( false, true, "Increment/Decrement", GadgetCategory.ENTRY, "apps/images/htmleditor/icons/button.png", "apps/images/htmleditor/incrementDecrement.png", "entry/increment", "EI" ),
        ENTRY_KEYBOARD( false, true, "Keyboard", GadgetCategory.ENTRY, "apps/images/htmleditor/icons/button.png", "apps/images/htmleditor/button-bw.png", "", "EK" ),
        ENTRY_SLIDER( false, true, "Slider", GadgetCategory.ENTRY, "apps/images/htmleditor/icons/button.png", "apps/images/htmleditor/button-bw.png", "", "ES" ),
        METER_GRAPH_ANALOG( true, true, true, "Analog Gauge", GadgetCategory.METER_GRAPH, "apps/images/htmleditor/icons/button.png", "apps/images/htmleditor/AnalogGuageEditor.png", "apps/images/htmleditor/icons/object_icons/analog.png", "meters_graphs/analog_gauge/", "MA" ),
        METER_GRAPH_DIGITAL( false, true, "Digital Gauge", GadgetCategory.METER_GRAPH, "apps/images/htmleditor/icons/button.png", "apps/images/htmleditor/digital_gauge_Editor.png", "meters_graphs/digital_gauge/", "MD" ),
        ALARM_TABLE( true, false, "Alarm Table", GadgetCategory.METER_GRAPH, "apps/images/htmleditor/icons/button.png", "apps/images/htmleditor/alarmEditor.png", "apps/images/htmleditor/icons/object_icons/alarm.png", "alarms/alarmTable/", "AT" ),
        METER_GRAPH_LINE( true, true, "Line Graph", GadgetCategory.METER_GRAPH, "apps/images/htmleditor/icons/button.png", "apps/images/htmleditor/line_graphEditor.png", "apps/images/htmleditor/icons/object_icons/line_graph.png", "meters_graphs/linechart/", "ML" ),
        METER_GRAPH_BAR_CHART( true, true, "Bar Graph", GadgetCategory.METER_GRAPH, "apps/images/htmleditor/icons/button.png", "apps/images/htmleditor/BarGraphEditor.png", "meters_graphs/barchart/", "MB" ),
        METER_GRAPH_PIE_CHART( false, true, "Pie Chart Graph", GadgetCategory.METER_GRAPH, "apps/images/htmleditor/icons/button.png", "apps/images/htmleditor/piechartEditor.png", "meters_graphs/piechart/", "MP" ),
        METER_GRAPH_PID_BAR( false, false, "PID Bar", GadgetCategory.METER_GRAPH, "apps/images/htmleditor/icons/button.png", "apps/images/htmleditor/pidBar.png", "meters_graphs/pid_bar", "PB" ),
        METER_GRAPH_PID_LINE( false, false, "PID Line", GadgetCategory.METER_GRAPH, "apps/images/htmleditor/icons/button.png", "apps/images/htmleditor/pidLine.png", "meters_graphs/pid_line", "PL" ),
        /**
         * Uses the prefix "LI", the same as SHAPES_LINE. Prefixes such as "TS", "ES", "IL" and
         * "TT" also repeat, so a prefix does not identify a single gadget.
         */
        METER_GRAPH_LINEAR( true, true, "Linear Gauge", GadgetCategory.METER_GRAPH, "apps/images/htmleditor/icons/button.png", "apps/images/htmleditor/linear_gaugeEditor.png", "apps/images/htmleditor/icons/object_icons/linear_gauge.png", "meters_graphs/thermometer/", "LI" ),
        METER_GRAPH_RADIAL( true, true, true, "Radial Gauge", GadgetCategory.METER_GRAPH, "apps/images/htmleditor/icons/button.png", "apps/images/htmleditor/radial_Editor.png", "apps/images/htmleditor/icons/object_icons/radial_gauge.png", "meters_graphs/gauge_radial/", "RA" ),
        QWERTY_KEYBOARD( false, false, "QWERTY Keyboard", GadgetCategory.BITMAP, "apps/images/htmleditor/icons/sunset.png", "", "entry/ascii/", "QK" ),
        HEX_KEYBOARD( false, false, "Hex Keyboard", GadgetCategory.BITMAP, "apps/images/htmleditor/icons/sunset.png", "", "entry/ascii/", "HK" ),
        DEC_KEYBOARD( false, false, "Dec Keyboard", GadgetCategory.BITMAP, "apps/images/htmleditor/icons/sunset.png", "", "entry/ascii/", "DK" ),
        BITMAP_CUSTOM_STATIC( true, false, "Custom Static", GadgetCategory.BITMAP, "apps/images/htmleditor/icons/sunset.png", "", "apps/images/htmleditor/icons/object_icons/duck.png", "extras/static/", "BC" ),
        BITMAP_CUSTOM_DYNAMIC( false, false, "Custom Dynamic", GadgetCategory.BITMAP, "apps/images/htmleditor/icons/button.png", "apps/images/htmleditor/button-bw.png", "", "BD" ),
        BITMAP_CUSTOM_MULTI_STATE( false, false, "Custom Multi-State", GadgetCategory.BITMAP, "apps/images/htmleditor/icons/button.png", "apps/images/htmleditor/button-bw.png", "", "BS" ),
        BITMAP_ANIMATED_GIF( true, false, "Animated GIF", GadgetCategory.BITMAP, "apps/images/htmleditor/icons/button.png", "", "apps/images/htmleditor/icons/object_icons/dory.gif", "extras/static/", "BA" ),
        /**
         * The sketch path is built from AdcSystem.getInstallDirectory() once, when the enum is
         * initialized, so a later change to that directory is not seen here.
         */
        PIPE( false, false, "Pipe", GadgetCategory.PIPES_VALVES, "apps/images/htmleditor/icons/button.png", AdcSystem.getInstallDirectory() + "/stock_images/pipes/hi_res/blue/blue_horizontal.png", "apps/images/htmleditor/icons/object_icons/pipe.png", "extras/static/", "PI" ),
        ELBOW( false, false, "Elbow", GadgetCategory.PIPES_VALVES, "apps/images/htmleditor/icons/button.png", AdcSystem.getInstallDirectory() + "/stock_images/elbows/hi_res/blue/blue_right_up.png", "apps/images/htmleditor/icons/object_icons/elbow.png", "extras/static/", "EL" ),
        TEE( false, false, "Tee", GadgetCategory.PIPES_VALVES, "apps/images/htmleditor/icons/button.png", AdcSystem.getInstallDirectory() + "/stock_images/tees/hi_res/blue/blue_up.png", "apps/images/htmleditor/icons/object_icons/tee.png", "extras/static/", "TE" ),
        BINARY_VALVE( false, true, "Valve", GadgetCategory.PIPES_VALVES, "apps/images/htmleditor/icons/button.png", AdcSystem.getInstallDirectory() + "/stock_images/valves/hi_res/blue/blue_up_closed.png", "apps/images/htmleditor/icons/object_icons/valve.png", "indicators/imageValve/", "BV" ),
        TANK( true, true, "Tank", GadgetCategory.TANKS, "apps/images/htmleditor/icons/button.png", "apps/images/htmleditor/tank_wide_silo_Editor.png", "apps/images/htmleditor/icons/object_icons/tank.png", "indicators/tank", "TK" ),
        TEXT_STATIC( true, false, "Static", GadgetCategory.TEXT, "apps/images/htmleditor/icons/button.png", "", "apps/images/htmleditor/icons/object_icons/static_text.png", "extras/static/", "TS" ),
        TEXT_DYNAMIC( true, true, "Dynamic", GadgetCategory.TEXT, "apps/images/htmleditor/icons/button.png", "", "apps/images/htmleditor/icons/object_icons/dynamic_text.png", "extras/static/", "TD" ),
        /**
         * Both sketch image and support folder are empty, leaving only the icon and prefix usable.
         */
        TEXT_TRIGGERED( false, false, "Triggered", GadgetCategory.TEXT, "apps/images/htmleditor/icons/button.png", "", "", "TT" ),
        TEXT_LOOKUP_TEXT( false, false, "Lookup", GadgetCategory.TEXT, "apps/images/htmleditor/icons/button.png", "", "", "TL" ),
        CLOCK_ANALOG( true, false, true, "Analog", GadgetCategory.CLOCK, "apps/images/htmleditor/icons/button.png", "apps/images/htmleditor/AnalogClockEditor.png", "apps/images/htmleditor/icons/object_icons/analog_clock.png", "clocks/analog/analog1", "CA" ),
        CLOCK_DIGITAL_1( true, false, "Digital Time & Date", GadgetCategory.CLOCK, "apps/images/htmleditor/icons/button.png", "apps/images/htmleditor/digital_clockEditor.png", "clocks/digital/digital1/", "DR" ),
        CLOCK_DIGITAL_2( false, false, true, "Digital 2 (Round)", GadgetCategory.CLOCK, "apps/images/htmleditor/icons/button.png", "apps/images/htmleditor/digital_fancy_clockEditor.png", "clocks/digital/digital2/", "CD" ),
        CONTROL_PAGE_SELECTION( true, false, true, "Hamburger Menu", GadgetCategory.CONTROL, "apps/images/htmleditor/icons/button.png", "apps/images/htmleditor/burgerNav.png", "apps/images/htmleditor/icons/object_icons/hamburger_menu.png", "controls/navigation/", "PS" ),
        TABBED_CONTROL_PAGE_SELECTION( true, false, "Tabbed Page Selection", GadgetCategory.CONTROL, "apps/images/htmleditor/icons/button.png", "apps/images/htmleditor/tabbedNavEditor.png", "apps/images/htmleditor/icons/object_icons/tabbed.png", "controls/tabbednav/", "TS" ),
        CONTROL_HYPERLINK( false, false, "Hyperlink", GadgetCategory.CONTROL, "apps/images/htmleditor/icons/button.png", "apps/images/htmleditor/button-bw.png", "", "CH" ),
        CONTROL_POPUP_WINDOW( false, false, "Popup Window", GadgetCategory.CONTROL, "apps/images/htmleditor/icons/button.png", "apps/images/htmleditor/button-bw.png", "", "CP" ),
        /**
         * Declared after the CONTROL gadgets but assigned to SHAPES, so it is appended last in the
         * SHAPES list, after SHAPES_TRIANGLE.
         */
        EXTRAS_FRAME( true, false, "Frame", GadgetCategory.SHAPES, "apps/images/htmleditor/icons/button.png", "apps/images/htmleditor/frame.png", "apps/images/htmleditor/icons/object_icons/frame.png", "extras/frame/", "FR" ),
        BARCODES_UPC( true, true, "Barcode", GadgetCategory.BARCODE, "apps/images/htmleditor/icons/button.png", "apps/images/htmleditor/barcode1dEditor.png", "apps/images/htmleditor/icons/object_icons/barcode.png", "barcodes/1d/", "UP" ),
        BARCODES_QR( true, true, "QR Code", GadgetCategory.BARCODE, "apps/images/htmleditor/icons/button.png", "apps/images/htmleditor/Barcode2dEditor.png", "apps/images/htmleditor/icons/object_icons/qrcode.png", "barcodes/qrcode/", "QR" );

        /**
         * Controls whether findVisibleGadgets returns this gadget; hidden constants stay in their
         * category list.
         */
        private boolean isVisible;
        private boolean hasReadWriteAttributes;
        private boolean keepProportional;
        private String name;
        private GadgetCategory cat;
        private ImageIcon icon;
        /**
         * Loaded from the given category icon path, or from transparent.png by the constructors
         * that take none.
         */
        private ImageIcon category_icon;
        /**
         * Holds a path string, possibly empty; it is read back through getSketchImage and is also
         * copied into imageName.
         */
        private String sketchImage;
        private Image image;
        private String imageName;
        private String supportFileFolder;
        private String prefix;

        /**
         * Form without keepProportional or a category icon: keepProportional becomes false and the
         * category icon becomes transparent.png.
         */
        GadgetType( boolean isVisible, boolean hasReadWriteAttributes, String name, GadgetCategory cat, String iconPath, String sketchImage, String supportFileFolder,
                String prefix ) {
            this.isVisible = isVisible;
            this.hasReadWriteAttributes = hasReadWriteAttributes;
            this.name = name;
            this.cat = cat;
            // getResource returns null for a path it cannot find, so each icon path must resolve
            // on the classpath when the enum is first loaded.
            this.icon = new ImageIcon( getClass().getClassLoader().getResource( iconPath ) );
            this.category_icon = new ImageIcon( getClass().getClassLoader().getResource( "apps/images/htmleditor/icons/object_icons/transparent.png" ) );
            this.sketchImage = sketchImage;
            this.supportFileFolder = supportFileFolder;
            this.imageName = sketchImage;
            this.prefix = prefix;
            // Registration must run after the other fields are assigned so that code walking the
            // category list sees complete entries. It relies on GadgetCategory being initialized
            // before GadgetType, which holds because GadgetCategory never refers to GadgetType in
            // its own initialization.
            this.cat.addGadget( this );
            this.keepProportional = false;
        }

        /**
         * Form with an explicit category icon path and keepProportional left false.
         */
        GadgetType( boolean isVisible, boolean hasReadWriteAttributes, String name, GadgetCategory cat, String iconPath, String sketchImage, String categoryIconPath,
                String supportFileFolder, String prefix ) {
            this.isVisible = isVisible;
            this.hasReadWriteAttributes = hasReadWriteAttributes;
            this.name = name;
            this.cat = cat;
            this.icon = new ImageIcon( getClass().getClassLoader().getResource( iconPath ) );
            this.category_icon = new ImageIcon( getClass().getClassLoader().getResource( categoryIconPath ) );
            this.sketchImage = sketchImage;
            this.supportFileFolder = supportFileFolder;
            this.imageName = sketchImage;
            this.prefix = prefix;
            this.cat.addGadget( this );
            this.keepProportional = false;
        }

        /**
         * Form with an explicit keepProportional flag and the default transparent category icon.
         */
        GadgetType( boolean isVisible, boolean hasReadWriteAttributes, boolean keepProportional, String name, GadgetCategory cat, String iconPath, String sketchImage, String supportFileFolder,
                String prefix ) {
            this.isVisible = isVisible;
            this.hasReadWriteAttributes = hasReadWriteAttributes;
            this.keepProportional = keepProportional;
            this.name = name;
            this.cat = cat;
            this.icon = new ImageIcon( getClass().getClassLoader().getResource( iconPath ) );
            this.category_icon = new ImageIcon( getClass().getClassLoader().getResource( "apps/images/htmleditor/icons/object_icons/transparent.png" ) );
            this.sketchImage = sketchImage;
            this.supportFileFolder = supportFileFolder;
            this.imageName = sketchImage;
            this.prefix = prefix;
            this.cat.addGadget( this );
        }

        /**
         * Full form taking both keepProportional and a category icon path. It loads the category
         * icon before the main icon, the reverse of the other constructors, which does not change
         * the stored values.
         */
        GadgetType( boolean isVisible, boolean hasReadWriteAttributes, boolean keepProportional, String name, GadgetCategory cat, String iconPath, String sketchImage, String categoryIconPath,
                String supportFileFolder, String prefix ) {
            this.isVisible = isVisible;
            this.hasReadWriteAttributes = hasReadWriteAttributes;
            this.keepProportional = keepProportional;
            this.name = name;
            this.cat = cat;
            this.category_icon = new ImageIcon( getClass().getClassLoader().getResource( categoryIconPath ) );
            this.icon = new ImageIcon( getClass().getClassLoader().getResource( iconPath ) );
            this.sketchImage = sketchImage;
            this.supportFileFolder = supportFileFolder;
            this.imageName = sketchImage;
            this.prefix = prefix;
            this.cat.addGadget( this );
        }

        public boolean getHasReadWriteAttributes() {
            return this.hasReadWriteAttributes;
        }

        /**
         * Returns the visible gadgets that share the named gadget's category, in declaration
         * order, as a new Vector. The name must equal a gadget's display name, because hit is
         * dereferenced without a null check.
         */
        public static Vector<GadgetType> findVisibleGadgets( String name ) {
            GadgetType hit = null;

            // Scans every constant without stopping, so when names repeat the last declared match
            // wins.
            for ( GadgetType gatype : GadgetType.values() ) {
                if ( gatype.getName().equals( name ) ) {
                    hit = gatype;
                }
            }

            // getGadgetList is used instead of the field so that the category list is guaranteed
            // to be populated.
            List<GadgetType> results = hit.getCategory().getGadgetList();
            Vector<GadgetType> visible = new Vector<GadgetCatalog.GadgetType>();

            // Check for visibility
            for ( int i = 0; i < results.size(); i++ ) {
                if ( results.get( i ).isVisible() ) {
                    visible.add( results.get( i ) );
                }
            }

            return visible;
        }

        /**
         * Maps a gadget display name to that gadget's category. It returns null when no gadget has
         * the name, including for a null name, since equals(null) is false.
         */
        public static GadgetCategory findCategory( String name ) {
            GadgetCategory hit = null;

            // Keeps the last match, so "System Function Buttons/Switches" returns CONTROL rather
            // than BUTTONS_SWITCHES.
            for ( GadgetType gatype : GadgetType.values() ) {
                if ( gatype.getName().equals( name ) ) {
                    hit = gatype.getCategory();
                }
            }

            return hit;
        }

        /**
         * Search for gadget by name
         */
        public static GadgetType findGadget( String name ) {
            // Stays null when nothing matches, so unknown or null names return null.
            GadgetType hit = null;

            // "Push Button" maps to the push button gadget
            if ( "Push Button".equals( name ) ) {
                return BUTTON_PUSH;
            }

            // Full scan with the last match kept, the same tie rule as findCategory and
            // findVisibleGadgets.
            for ( GadgetType gatype : GadgetType.values() ) {
                if ( gatype.getName().equals( name ) ) {
                    hit = gatype;
                }
            }
            return hit;
        }

        public boolean isVisible() {
            return this.isVisible;
        }

        public String getName() {
            return this.name;
        }

        public String getPrefix() {
            return this.prefix;
        }

        public GadgetCategory getCategory() {
            return this.cat;
        }

        public ImageIcon getCategoryIcon() {
            return this.category_icon;
        }

        /**
         * Delegates to ImageLoader on every call, passing this constant, instead of
         * returning the image field.
         */
        public Image getImage() {
            return ImageLoader.loadImage( this );
        }

        public String getSketchImage() {
            return this.sketchImage;
        }

        public String getSupportFileFolder() {
            return this.supportFileFolder;
        }

        /**
         * True only for the constants declared with the ten- or nine-argument forms whose third
         * argument is true, such as BUTTON_PUSH or CLOCK_ANALOG.
         */
        public boolean getKeepProportional() {
            return this.keepProportional;
        }

        /**
         * Returns the display name, so components that render items with toString, such as Swing
         * lists and combo boxes, show that name.
         */
        @Override
        public String toString() {
            return getName();
        }
    }
}
