package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

import com.renlalio.common.model.hmi.GadgetData;
import com.renlalio.common.model.tag.AdcDataType;
import com.renlalio.common.model.tag.AdcTag;

import unnamed.GadgetCatalog.GadgetType;

class GadgetTest {

    static final Color SET = new Color(0x123456);

    @BeforeAll
    static void tags() {
        AppContext.getCurrentProject().getTagDatabase().addTag(new AdcTag("Run", AdcDataType.BOOLEAN));
        AppContext.getCurrentProject().getTagDatabase().addTag(new AdcTag("Speed", AdcDataType.INTEGER));
        AppContext.getCurrentProject().getTagDatabase().addTag(new AdcTag("Code", AdcDataType.STRING));
    }

    static Arguments row(GadgetType type, Class<?> gadget, Consumer<GadgetData> setting, String expected) {
        return Arguments.of(type, gadget, setting, expected);
    }

    static Stream<Arguments> gadgets() {
        return Stream.of(
                // shapes
                row(GadgetType.SHAPES_CIRCLE, CircleGadget.class, d -> d.setColorBackground(SET), "circle7.backgroundColor = '#123456'"),
                row(GadgetType.SHAPES_RECTANGLE, SquareGadget.class, d -> d.setColorBackground(SET), "square7.backgroundColor = '#123456'"),
                row(GadgetType.SHAPES_TRIANGLE, TriangleGadget.class, d -> d.setColorBackground(SET), "triangle7.backgroundColor = '#123456'"),
                row(GadgetType.EXTRAS_FRAME, FrameGadget.class, d -> d.setLabel("Tank 1"), "frame7.ribbonText='Tank 1'"),
                // buttons
                row(GadgetType.BUTTON_PUSH, ButtonGadget.class, d -> d.setForegroundOption("Red Rocker Switch"), "switchTag7.color = 'Red'"),
                row(GadgetType.BUTTON_FUNCTION_BS, ButtonToggleGadget.class, d -> d.setForegroundOption("Flat Knob Toggle"), "new ToggleSwitch("),
                row(GadgetType.BUTTON_IMAGE, PushButtonGadget.class, d -> d.setColorBackground(SET), "pushButton7.backgroundColor = '#123456'"),
                row(GadgetType.BUTTON_DIAL, DialGadget.class, d -> d.setMaximumValue(50), "dial7.maxValue =50"),
                // indicators
                row(GadgetType.INDICATORS_LIGHT, IndicatorGadget2.class, d -> d.setColorForeground(SET), "'indicatorLight7', '#123456'"),
                row(GadgetType.INDICATORS_IMAGE, IndicatorGadget.class, d -> d.setColorBackground(SET), "indicatorLight7.backgroundColor = '#123456'"),
                row(GadgetType.INDICATORS_NUMERICAL, AsciiIndicatorGadget.class, d -> d.setFontColor(SET.getRGB()), "asciiIndicator7.textColor = '#123456'"),
                row(GadgetType.INDICATORS_MULTI_STATE, MultistateGadget.class, d -> d.setFontColor(SET.getRGB()), "multistate7.textColor='#123456'"),
                row(GadgetType.INDICATORS_MARQUEE, GasFontGadget.class, d -> d.setFontColor(SET.getRGB()), "marquee7.textColor='#123456'"),
                row(GadgetType.INDICATORS_PROGRESSBAR, ProgressBarGadget.class, d -> d.setColorForeground(SET), "progressBar7.barColor='#123456'"),
                row(GadgetType.INDICATORS_BUSYIND, BusySpinnerGadget.class, d -> d.setColorForeground(SET), "busySpinner7.spinnerColor='#123456'"),
                row(GadgetType.METER_GRAPH_BAR_CHART, BarChartGadget.class, d -> d.setColorBackground(SET), "barChartTag7.backgroundColor='#123456'"),
                // entry
                row(GadgetType.ENTRY_NUMERICAL, DataEntryGadget.class, d -> d.setMaximumValue(50), "dataEntry7.max = 50"),
                row(GadgetType.ENTRY_SPINNER, NumberSpinnerGadget.class, d -> d.setMaximumValue(50), "spinner7.maxValue = 50"),
                row(GadgetType.ENTRY_INC_DEC, NumberIncrementGadget.class, d -> d.setMaximumValue(50), "increment7.maxValue = 50"),
                // text, clock, navigation, barcode
                row(GadgetType.TEXT_STATIC, StaticTextGadget.class, d -> d.setLabel("Tank 1"), "staticText7.regionText = 'Tank 1'"),
                row(GadgetType.TEXT_DYNAMIC, TextGadget.class, d -> d.setFontSize(20), "dynamicText7.fontSize = 20"),
                row(GadgetType.CLOCK_DIGITAL_1, DigitalClockGadget.class, d -> d.setFontColor(SET.getRGB()), "digitalClock7.fontColor = '#123456'"),
                row(GadgetType.CONTROL_PAGE_SELECTION, BurgerNavGadget.class, d -> d.setFontSize(20), "burgerNav7.fontSize = 20"),
                row(GadgetType.TABBED_CONTROL_PAGE_SELECTION, TabbedNavGadget.class, d -> d.setFontSize(20), "tabbedNav7.fontSize = 20"),
                row(GadgetType.BARCODES_UPC, BarcodeGadget.class, d -> d.setSelectedTagList(new String[] {"Code"}), "upc7.upcTag ='Code'"),
                // images: the stock picture of the plumbing colour
                row(GadgetType.ELBOW, ElbowGadget.class, d -> {}, "imageGadget7.src = '../images/blue_right_up.png'"),
                row(GadgetType.BINARY_VALVE, ImageValveGadget.class, d -> {}, "downOnImage='../images/blue_up_open.png'"),
                // editor-only and legacy gadgets add nothing to the page
                row(GadgetType.INDICATORS_TRAFFIC_LIGHT, StatusIndicatorGadget.class, d -> {}, null),
                row(GadgetType.CONTROL_HYPERLINK, UrlLinkGadget.class, d -> {}, null),
                row(GadgetType.TANK, LegacyGadget.class, d -> {}, null));
    }

    /**
     * Creates the gadget from its type, paints its preview at zoom 1 and 2.5 and writes its page
     * element and script: the script builds its object on the element's id and carries the setting.
     */
    @ParameterizedTest
    @MethodSource("gadgets")
    void gadgetPaintsAndExports(GadgetType type, Class<?> gadgetClass, Consumer<GadgetData> setting, String expected) {
        BaseGadget gadget = GadgetFactory.createGadget(type, new Point(10, 20));
        assertEquals(gadgetClass, gadget.getClass());
        setting.accept(gadget.getGadgetData());
        for (double zoom : new double[] {1, 2.5}) {
            assertTrue(paintedPixels(gadget, zoom) > 0, type + " at zoom " + zoom);
        }
        StringBuffer div = new StringBuffer();
        StringBuffer script = new StringBuffer();
        export(gadget, div, script);
        if (expected == null) {
            assertEquals("", div.toString() + script);
            return;
        }
        Matcher id = Pattern.compile("id=[\"']([^\"']+)[\"']").matcher(div);
        assertTrue(id.find(), div.toString());
        assertTrue(id.group(1).endsWith("7"), div.toString());
        assertTrue(div.toString().contains("z-index: 3") || div.toString().contains("z-index:3"), div.toString());
        assertTrue(script.toString().contains("'" + id.group(1) + "'"), script.toString());
        assertTrue(script.toString().contains(expected), script.toString());
    }

    static int paintedPixels(BaseGadget gadget, double zoom) {
        BufferedImage image = new BufferedImage(600, 400, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        Rectangle bounds = gadget.paintGadget(g, zoom, false);
        g.dispose();
        assertEquals((int) (gadget.getGadgetData().getWidth() * zoom), bounds.width);
        int painted = 0;
        for (int x = bounds.x; x < bounds.x + bounds.width; x++) {
            for (int y = bounds.y; y < bounds.y + bounds.height; y++) {
                painted += (image.getRGB(x, y) >>> 24) != 0 ? 1 : 0;
            }
        }
        return painted;
    }

    static String export(BaseGadget gadget, StringBuffer div, StringBuffer script) {
        GadgetData d = gadget.getGadgetData();
        gadget.appendDiv(div, 7, 3);
        gadget.appendScript(script, new Rectangle2D.Double(d.getLocationX(), d.getLocationY(), d.getWidth(), d.getHeight()), 7,
                new Dimension(800, 480));
        return script.toString();
    }

    static String script(GadgetType type, Point location, Consumer<GadgetData> setting) {
        BaseGadget gadget = GadgetFactory.createGadget(type, location);
        setting.accept(gadget.getGadgetData());
        return export(gadget, new StringBuffer(), new StringBuffer());
    }

    @Test
    void portsFilterTagsByDataType() {
        BaseGadget light = GadgetFactory.createGadget(GadgetType.INDICATORS_LIGHT, new Point());
        light.getGadgetData().setSelectedTagList(new String[] {"Speed", "Run", "Unknown"});
        assertArrayEquals(new String[] {"Run"}, light.getTagNames());
        assertTrue(light.checkPort(AdcDataType.BOOLEAN));
        assertFalse(light.checkPort(AdcDataType.INTEGER));
        // A gadget of a type this program no longer has takes no tag.
        assertFalse(GadgetFactory.createGadget(GadgetType.TANK, new Point()).checkPort(AdcDataType.BOOLEAN));

        // The spinner writes its first tag: the write tag its number port takes.
        String spinner = script(GadgetType.ENTRY_SPINNER, new Point(), d -> d.setSelectedWriteTagList(new String[] {"Speed"}));
        assertTrue(spinner.contains("spinner7.spinnerTag ='Speed'"), spinner);
        assertTrue(spinner.contains("spinner7.tagType = " + AdcDataType.INTEGER), spinner);
    }

    @Test
    void visibilityTouchAndStateAddressTheGadgetsObject() {
        String circle = script(GadgetType.SHAPES_CIRCLE, new Point(), d -> {
            d.setVisibleTag("Run");
            d.setVisible(false);
        });
        assertTrue(circle.contains("circle7.visibleTag = 'Run';circle7.visibleState = true;"
                + "Updater.subscribe(circle7.visibleCallback, ['Run']);"), circle);
        String dial = script(GadgetType.BUTTON_DIAL, new Point(), d -> d.setTouchTag("Run"));
        assertTrue(dial.contains("dial7.touchTag = 'Run';"), dial);
        assertFalse(dial.contains("setVisible(false)"), dial);
        String spinner = script(GadgetType.INDICATORS_BUSYIND, new Point(), d -> d.setVisible(false));
        assertTrue(spinner.contains("busySpinner7.setVisible(false);"), spinner);
    }

    @Test
    void buttonForegroundOptionsPickTheirScripts() {
        String toggle = script(GadgetType.BUTTON_PUSH, new Point(), d -> d.setForegroundOption("Flat Knob Toggle"));
        assertTrue(toggle.contains("import {ToggleSwitch} from'../tagcode/buttons/toggle/toggle.js';"), toggle);
        // A rocker read back from a tag it does not write keeps the values 1 and 0.
        String rocker = script(GadgetType.BUTTON_PUSH, new Point(), d -> {
            d.setForegroundOption("Green Rocker Switch");
            d.setSelectedStatusReadTagList(new String[] {"Run"});
        });
        assertTrue(rocker.contains("switchTag7.activeValue = 1;switchTag7.inactiveValue = 0;switchTag7.statusReadTag ='Run';"), rocker);
        assertTrue(rocker.contains("import {SwitchTag} from'../tagcode/buttons/rocker/rocker.js';"), rocker);
    }

    @Test
    void triangleIsInsetByItsBorderAtTheEdgeOfThePage() {
        String triangle = script(GadgetType.SHAPES_TRIANGLE, new Point(0, 0), d -> {});
        Matcher m = Pattern.compile("new Triangle\\('triangleDiv7', ([^,]+), ([^,]+), ([^,]+), ([^ ]+) \\)").matcher(triangle);
        assertTrue(m.find(), triangle);
        double x = Double.parseDouble(m.group(1));
        double width = Double.parseDouble(m.group(3));
        assertTrue(x > 0 && x < 2, triangle);
        assertEquals(100 - 2 * x, width, 1e-9);
    }

    @Test
    void clockStyleReadBackFromAFileSelectsItsPattern() {
        DigitalClockGadget clock = (DigitalClockGadget) GadgetFactory.createGadget(GadgetType.CLOCK_DIGITAL_1, new Point());
        clock.getGadgetData().setTimeDateStyle(new String(BaseGadget.DATE_STYLE));
        assertEquals("MM/dd/yyyy", ((SimpleDateFormat) clock.getDateFormatter()).toPattern());
    }

    /**
     * Title, action, label and on/off texts keep their quotes and backslashes inside the script
     * strings they are written into.
     */
    @Test
    void textsAreEscapedInTheirScriptStrings() {
        String text = "O'Brien C:\\dir\\";
        String escaped = "O\\u0027Brien C:\\u005cdir\\u005c";
        String spinner = script(GadgetType.INDICATORS_BUSYIND, new Point(), d -> d.setTitle(text));
        assertTrue(spinner.contains("busySpinner7.textContent='" + escaped + "';"), spinner);
        String increment = script(GadgetType.ENTRY_INC_DEC, new Point(), d -> {
            d.setForwardPageURL("Page 2");
            d.setAction(text);
        });
        assertTrue(increment.contains("increment7.setHyperlink('Page_2.html', '" + escaped + "', "), increment);
        String label = script(GadgetType.TEXT_STATIC, new Point(), d -> d.setLabel(text));
        assertTrue(label.contains("staticText7.regionText = '" + escaped + "';"), label);
        String light = script(GadgetType.INDICATORS_LIGHT, new Point(), d -> {
            d.setToggleOnText(text);
            d.setToggleOffText(text);
        });
        assertTrue(light.contains("indicatorLight7.onText = '" + escaped + "';indicatorLight7.offText = '" + escaped + "';"), light);
    }

    @Test
    void gadgetDataKeepsNoColourAndTagsWhenSaved() throws Exception {
        GadgetData data = new GadgetData();
        data.setBackground(null);
        data.setSelectedWriteTagList(new String[] {"Speed", "Run"});
        JAXBContext context = JAXBContext.newInstance("com.renlalio.common.model.hmi", GadgetData.class.getClassLoader());
        StringWriter xml = new StringWriter();
        context.createMarshaller().marshal(new JAXBElement<GadgetData>(new QName("gadget"), GadgetData.class, data), xml);
        GadgetData read = context.createUnmarshaller().unmarshal(new StreamSource(new StringReader(xml.toString())), GadgetData.class).getValue();
        assertNull(read.getBackground());
        assertEquals("transparent", read.getBackgroundColorInHEX());
        assertArrayEquals(new String[] {"Speed", "Run"}, read.getSelectedWriteTagList());
    }
}
