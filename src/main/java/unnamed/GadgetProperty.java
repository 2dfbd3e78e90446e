/*
 * The settings a gadget offers on the property sheet. Each gadget lists the ones it supports, in
 * the order the sheet shows them. A property has a name, a category, a value class and the editor
 * context that picks its editor on the sheet; it reads and writes its value in the gadgets' data,
 * over all selected gadgets at once, converts and checks new values, gives the editors the choices
 * they list, and may show child properties under it.
 */
package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Function;

import javax.swing.tree.DefaultMutableTreeNode;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.grid.CheckBoxTreeComboBoxCellEditor;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.FileNameCellEditor;
import com.renlalio.apps.pac.desktop.htmleditor.HTMLEditorContent;
import com.renlalio.common.model.hmi.Editor;
import com.renlalio.common.model.hmi.GadgetData;
import com.renlalio.common.model.hmi.HMI;
import com.renlalio.common.model.hmi.HMIDataManager;
import com.renlalio.common.model.hmi.MultiStateData;
import com.renlalio.common.model.tag.AdcDataType;

/**
 * Enum of every sheet property: each constant carries its label, category label, value class, an
 * editor-context key (null for the sheet's default editor of that class), a getter and a setter
 * over the gadget's GadgetData, and optionally a function that builds the editor's choices from
 * the selected gadgets.
 */
public enum GadgetProperty {
    /**
     * Most constants map a GadgetData getter and setter through d(g); each setter casts to the
     * declared class, so values reach it only after convertValue and parseValue have brought them
     * to that class.
     */
    ACTION("Action", C.BEHAVIOR, String.class, null, g -> d(g).getAction(), (g, v) -> d(g).setAction((String) v)),
    ACTIVE_PAGE_SETTINGS("Active Page Color", C.LOOK, Color.class, null, g -> d(g).getActiveBGColor(), (g, v) -> d(g).setActiveBGColor((Color) v)),
    AUDIBILITY("Audible Click", C.BEHAVIOR, Boolean.class, null, g -> d(g).getAudibiltyOption(), (g, v) -> d(g).setAudibiltyOption((Boolean) v)),
    BACKGROUND_COLOR("Background Color", C.LOOK, Color.class, null, g -> d(g).getColorBackground(), (g, v) -> d(g).setColorBackground((Color) v)),
    /**
     * The choice functions take the selected gadgets as w, and most ignore it; their result
     * becomes the ConverterContext built in getConverterContext.
     */
    BARCODE_FORMAT("Barcode Format", C.OPTIONS, String.class, "COMBO_SELECTOR", g -> d(g).getBarcodeFormat(),
            (g, v) -> d(g).setBarcodeFormat((String) v), w -> BarcodeGadget.BarcodeFormat.getLabels()),
    BEHAVIOR("Behavior", C.BEHAVIOR, String.class, "COMBO_SELECTOR", g -> d(g).getBehaviorOption(), (g, v) -> d(g).setBehaviorOption((String) v),
            w -> new String[] {"Momentary", "Toggle", "Set", "Reset"}),
    BOLD("Bold", C.TEXT, Boolean.class, null, g -> d(g).getBold(), (g, v) -> d(g).setBold((Boolean) v)),
    BORDER_COLOR("Border Color", C.LOOK, Color.class, null, g -> d(g).getColorBorder(), (g, v) -> d(g).setColorBorder((Color) v)),
    BORDER_STYLE("Border Style", C.LOOK, String.class, "COMBO_SELECTOR", g -> d(g).getBorderStyle(), (g, v) -> d(g).setBorderStyle((String) v),
            w -> new String[] {"Solid", "Dashed", "Dotted", "Double", "None"}),
    /**
     * Context keys such as "SPINNER" become a plain EditorContext of that name in
     * getEditorContext; only "FileName" and "CheckBoxTree" map to the JIDE library's own contexts.
     */
    BORDER_THICKNESS("Border Thickness", C.LOOK, Integer.class, "SPINNER", g -> d(g).getBorderThickness(), (g, v) -> d(g).setBorderThickness((Integer) v)),
    COMMA_SEPARATOR("Comma Separator", C.OPTIONS, Boolean.class, null, g -> d(g).getShowCommaSeparator(), (g, v) -> d(g).setShowCommaSeparator((Boolean) v)),
    DECREMENT_AMOUNT("Decrement Amount", C.OPTIONS, Integer.class, "SPINNER", g -> d(g).getDecrementAmount(), (g, v) -> d(g).setDecrementAmount((Integer) v)),
    DISPLAY_TAG("Display Tag", C.TAGS, String[].class, "TAG_SELECTOR", g -> d(g).getSelectedTagList(), (g, v) -> d(g).setSelectedTagList((String[]) v)),
    DISPLAY_UNIT("Unit", C.TEXT, String.class, "TextLimiter_12", g -> d(g).getUnit(), (g, v) -> d(g).setUnit((String) v)),
    DISPLAY_UNSIGNED_AS_HEX("Show as Hex", C.OPTIONS, Boolean.class, null, g -> d(g).getDisplayAsHex(), (g, v) -> d(g).setDisplayAsHex((Boolean) v)),
    EDITOR_IMAGE("Editor Image", C.LOOK, String.class, "EDITOR_FILE_CHOOSER", g -> d(g).getEditorImageName(), (g, v) -> d(g).setEditorImageName((String) v)),
    FONT_COLOR("Font Color", C.TEXT, Color.class, null, g -> d(g).getColorFont(), (g, v) -> d(g).setColorFont((Color) v)),
    FONT_NAME("Font", C.TEXT, String.class, "FontName-Noneditable", g -> d(g).getFontName(), (g, v) -> d(g).setFontName((String) v)),
    FONT_SIZE("Font Size", C.TEXT, Integer.class, "SPINNER", g -> d(g).getFontSize(), (g, v) -> d(g).setFontSize((Integer) v)),
    /**
     * A boolean shown as text: the getter gives "Auto" for true and "Fixed" for false, and the
     * setter treats only the exact text "Auto" as true, so "Fixed", null or anything else turns
     * automatic sizing off.
     */
    FONT_SIZE_HANDLING("Font Size Handling", C.TEXT, String.class, "COMBO_SELECTOR", g -> d(g).isAutoFontSize() ? "Auto" : "Fixed",
            (g, v) -> d(g).setAutoFontSize("Auto".equals(v)), w -> new String[] {"Auto", "Fixed"}),
    FOREGROUND_COLOR("Foreground Color", C.LOOK, Color.class, null, g -> d(g).getColorForeground(), (g, v) -> d(g).setColorForeground((Color) v)),
    FOREGROUND_OPTION("Style", C.LOOK, String.class, "FOREGROUND_OPTION_SELECTOR", g -> d(g).getForegroundOption(),
            (g, v) -> d(g).setForegroundOption((String) v)),
    /**
     * pageNames(false) ignores the page-menu flag, so the choices are every page of the active
     * group, with the empty name first for no page.
     */
    FORWARD_TO_PAGE("Go to Page", C.BEHAVIOR, String.class, "COMBO_SELECTOR", g -> d(g).getForwardPageURL(), (g, v) -> d(g).setForwardPageURL((String) v),
            w -> pageNames(false)),
    FRAME_BACKGROUND_TYPE("Frame Background", C.LOOK, String.class, "COMBO_SELECTOR", g -> d(g).getFrameBackgroundType(),
            (g, v) -> d(g).setFrameBackgroundType((String) v), w -> new String[] {"Color", "Transparent"}),
    GADGET_ROTATION("Rotation", C.POSITION, Integer.class, "ROT_SPINNER", g -> d(g).getGadgetRotation(), (g, v) -> d(g).setGadgetRotation((Integer) v)),
    HANDSHAKE_AND_NOTIFY_OPTION("Handshake and Notify", C.TAGS, Boolean.class, null, g -> d(g).getHandshakeAndNotify(),
            (g, v) -> d(g).setHandshakeAndNotify((Boolean) v)),
    /**
     * The choices are only the tags of type BOOLEAN_IN, and tagsAccepted also requires BOOLEAN
     * tags here, so typed-in names are held to the same rule.
     */
    HANDSHAKE_TAG("Handshake Tag", C.TAGS, String[].class, "MULTIPLE_SELECTOR", g -> d(g).getHandshakeTagList(),
            (g, v) -> d(g).setHandshakeTagList((String[]) v), w -> BaseGadget.tagsOfType(PortType.BOOLEAN_IN)),
    /**
     * Height goes through setSize with widthSet false: the width stays as it is unless the aspect
     * is locked, in which case the width follows the new height.
     */
    HEIGHT("Height", C.POSITION, Integer.class, "SPINNER", g -> d(g).getHeight(), (g, v) -> setSize(g, d(g).getWidth(), (Integer) v, false)),
    HORIZONTAL("Horizontal", C.OPTIONS, Boolean.class, null, g -> d(g).isHorizontal(), (g, v) -> d(g).setHorizontal((Boolean) v)),
    HORIZ_FONT_ALIGNMENT("Horizontal Alignment", C.TEXT, String.class, "COMBO_SELECTOR", g -> d(g).getHorizFontAlignment(),
            (g, v) -> d(g).setHorizFontAlignment((String) v), w -> new String[] {"Left", "Center", "Right"}),
    IMAGE_FOREGROUND("Image", C.LOOK, String.class, "FileName", g -> d(g).getForegroundImageName(), (g, v) -> d(g).setForegroundImageName((String) v)),
    IMAGE_FOREGROUND_LIT("Image Lit", C.LOOK, String.class, "FileName", g -> d(g).getForegroundImageLitName(),
            (g, v) -> d(g).setForegroundImageLitName((String) v)),
    IMAGE_FOREGROUND_PRESSED("Image Pressed", C.LOOK, String.class, "FileName", g -> d(g).getForegroundPressedImageName(),
            (g, v) -> d(g).setForegroundPressedImageName((String) v)),
    IMAGE_FOREGROUND_PRESSED_LIT("Image Pressed Lit", C.LOOK, String.class, "FileName", g -> d(g).getForegroundPressedImageLitName(),
            (g, v) -> d(g).setForegroundPressedImageLitName((String) v)),
    INACTIVE_PAGE_SETTINGS("Inactive Page Color", C.LOOK, Color.class, null, g -> d(g).getInactiveBGColor(), (g, v) -> d(g).setInactiveBGColor((Color) v)),
    INCLUDE_SHADOW("Shadow", C.LOOK, Boolean.class, null, g -> d(g).getIncludeShadow(), (g, v) -> d(g).setIncludeShadow((Boolean) v)),
    INCREMENT_AMOUNT("Increment Amount", C.OPTIONS, Integer.class, "SPINNER", g -> d(g).getIncrementAmount(), (g, v) -> d(g).setIncrementAmount((Integer) v)),
    ITALIC("Italic", C.TEXT, Boolean.class, null, g -> d(g).getItalic(), (g, v) -> d(g).setItalic((Boolean) v)),
    JUSTIFY("Justify", C.TEXT, String.class, "COMBO_SELECTOR", g -> d(g).getJustifyOption(), (g, v) -> d(g).setJustifyOption((String) v),
            w -> new String[] {"Left", "Center", "Right"}),
    KEYPAD_ENABLE_OPTION("Keypad", C.BEHAVIOR, Boolean.class, null, g -> d(g).getEnableKeypad(), (g, v) -> d(g).setEnableKeypad((Boolean) v)),
    KNOB_OFF_COLOR("Knob Off Color", C.LOOK, Color.class, null, g -> d(g).getKnobOffColor(), (g, v) -> d(g).setKnobOffColor((Color) v)),
    KNOB_ON_COLOR("Knob On Color", C.LOOK, Color.class, null, g -> d(g).getKnobOnColor(), (g, v) -> d(g).setKnobOnColor((Color) v)),
    LABEL_NUMBER("Number of Labels", C.OPTIONS, Integer.class, "SPINNER", g -> d(g).getLabelNumber(), (g, v) -> d(g).setLabelNumber((Integer) v)),
    LABEL_TEXT("Text", C.TEXT, String.class, "Text", g -> d(g).getLabel(), (g, v) -> d(g).setLabel((String) v)),
    LABEL_TEXT_POSITION("Label Position", C.TEXT, String.class, "COMBO_SELECTOR", g -> d(g).getLabelTextPosition(),
            (g, v) -> d(g).setLabelTextPosition((String) v), w -> new String[] {"Top", "Bottom", "Left", "Right", "None"}),
    LOCAL_BLINK_OPTION("Blink", C.BEHAVIOR, Boolean.class, null, g -> d(g).getLocalBlinkOption(), (g, v) -> d(g).setLocalBlinkOption((Boolean) v)),
    LOCK_ASPECT("Lock Aspect Ratio", C.POSITION, Boolean.class, null, g -> d(g).getLockAspect(), (g, v) -> d(g).setLockAspect((Boolean) v)),
    MULTIFUNTION_OPTIONS("Function", C.BEHAVIOR, String.class, "COMBO_SELECTOR", g -> d(g).getFunctionOption(),
            (g, v) -> d(g).setFunctionOption((String) v), w -> new String[] {"None", "Login", "Logout", "Screen Clean"}),
    /**
     * Declared as String but holding a list of MultiStateData; states() turns a non-list into an
     * empty list, and convertValue and isValidValue make exceptions for this constant.
     */
    MULTI_STATE_VALUE("States", C.OPTIONS, String.class, "MULTI_STATE_SELECTOR", g -> d(g).getMultiStateValues(),
            (g, v) -> d(g).setMultiStateValues(states(v))),
    /**
     * Unlike FORWARD_TO_PAGE, the tree covers every group from HMIDataManager, not only the active
     * one.
     */
    NAVIGATION_LINKS("Page Links", C.BEHAVIOR, String[].class, "CheckBoxTree", g -> d(g).getNavigationLinks(),
            (g, v) -> d(g).setNavigationLinks((String[]) v), w -> pageTree()),
    NBR_DIGITS("Digits", C.OPTIONS, Integer.class, "DIGIT_LIMIT_1_12", g -> d(g).getNbrOfDigits(), (g, v) -> d(g).setNbrOfDigits((Integer) v)),
    NBR_FRACTIONAL("Fraction Digits", C.OPTIONS, Integer.class, "DIGIT_LIMIT_0_12", g -> d(g).getNbrOfFractionalDigits(),
            (g, v) -> d(g).setNbrOfFractionalDigits((Integer) v)),
    NOTIFICATION_TAG("Notification Tag", C.TAGS, String[].class, "MULTIPLE_SELECTOR", g -> d(g).getNotifyTagList(),
            (g, v) -> d(g).setNotifyTagList((String[]) v), w -> BaseGadget.tagsOfType(PortType.BOOLEAN_IN)),
    NUMERIC_MAX_VALUE("Maximum", C.OPTIONS, Integer.class, "DATATYPE_SENSITIVE_SPINNER", g -> d(g).getMaximumValue(),
            (g, v) -> d(g).setMaximumValue((Integer) v)),
    NUMERIC_MIN_VALUE("Minimum", C.OPTIONS, Integer.class, "DATATYPE_SENSITIVE_SPINNER", g -> d(g).getMinimumValue(),
            (g, v) -> d(g).setMinimumValue((Integer) v)),
    OFF_TEXT_OPTIONS("Off Text", C.TEXT, String.class, "TextLimiter_12", g -> d(g).getToggleOffText(), (g, v) -> d(g).setToggleOffText((String) v)),
    ON_TEXT_OPTIONS("On Text", C.TEXT, String.class, "TextLimiter_12", g -> d(g).getToggleOnText(), (g, v) -> d(g).setToggleOnText((String) v)),
    PREFIX_TEXT("Prefix", C.TEXT, String.class, "TextLimiter_12", g -> d(g).getPrefixText(), (g, v) -> d(g).setPrefixText((String) v)),
    PROGRESS_LABEL_TEXT_OPTIONS("Progress Label", C.TEXT, String.class, "COMBO_SELECTOR", g -> d(g).getProgressLabelStyle(),
            (g, v) -> d(g).setProgressLabelStyle((String) v), w -> ProgressBarGadget.ProgressLabelStyle.labels()),
    PROGRESS_VALUE("Progress Maximum", C.OPTIONS, Integer.class, "SPINNER", g -> d(g).getProgressMax(), (g, v) -> d(g).setProgressMax((Integer) v)),
    /**
     * One stored selection shown as an array of one name; the setter keeps the first element and
     * stores "" for an empty array.
     */
    RADIO_BUTTON_GROUP("Radio Button Group", C.BEHAVIOR, String[].class, "GROUP_SELECTOR", g -> new String[] {d(g).getRadioButtonSelection()},
            (g, v) -> d(g).setRadioButtonSelection(((String[]) v).length == 0 ? "" : ((String[]) v)[0])),
    RAMP_ON_DRAG("Ramp on Drag", C.BEHAVIOR, Boolean.class, null, g -> d(g).getRampOnDrag(), (g, v) -> d(g).setRampOnDrag((Boolean) v)),
    RIBBON_COLOR("Ribbon Color", C.LOOK, Color.class, null, g -> d(g).getColorRibbon(), (g, v) -> d(g).setColorRibbon((Color) v)),
    ROLLOVER_OPTION("Roll Over", C.BEHAVIOR, Boolean.class, null, g -> d(g).getRollover(), (g, v) -> d(g).setRollover((Boolean) v)),
    ROTATE_LABEL_WITH_OBJECT("Rotate Label", C.POSITION, Boolean.class, null, g -> d(g).getRotateLabelWithObject(),
            (g, v) -> d(g).setRotateLabelWithObject((Boolean) v)),
    SHOW_VALUE_BOX("Value Box", C.OPTIONS, Boolean.class, null, g -> d(g).getShowValueBox(), (g, v) -> d(g).setShowValueBox((Boolean) v)),
    SNAP_BEHAVIOR("Snap", C.BEHAVIOR, Boolean.class, null, g -> d(g).getSnapBehavior(), (g, v) -> d(g).setSnapBehavior((Boolean) v)),
    SPINNER_BARS("Bars", C.OPTIONS, String.class, "COMBO_SELECTOR", g -> d(g).getSpinnerBar(), (g, v) -> d(g).setSpinnerBar((String) v),
            w -> new String[] {"1", "2"}),
    SPINNER_ORIENTATION("Orientation", C.OPTIONS, String.class, "COMBO_SELECTOR", g -> d(g).getSpinnerOrientation(),
            (g, v) -> d(g).setSpinnerOrientation((String) v), w -> NumberSpinnerGadget.SpinnerOrientation.getLabels()),
    SPINNER_STYLE("Spinner Style", C.OPTIONS, String.class, "COMBO_SELECTOR", g -> d(g).getSpinnerStyle(), (g, v) -> d(g).setSpinnerStyle((String) v),
            w -> NumberSpinnerGadget.SpinnerStyle.getLabels()),
    /**
     * Shares the selected tag list with DISPLAY_TAG, just as the two status read properties share
     * one list and the two write properties share another, so a change through either of a pair
     * shows in both.
     */
    STATUS_INDICATOR_TAGS("Indicator Tag", C.TAGS, String[].class, "TAG_SELECTOR", g -> d(g).getSelectedTagList(),
            (g, v) -> d(g).setSelectedTagList((String[]) v)),
    STATUS_READ_TAGS("Status Read Tag", C.TAGS, String[].class, "TAG_SELECTOR", g -> d(g).getSelectedStatusReadTagList(),
            (g, v) -> d(g).setSelectedStatusReadTagList((String[]) v)),
    STATUS_READ_TAGS_WITH_FLOAT("Read Tag", C.TAGS, String[].class, "TAG_SELECTOR", g -> d(g).getSelectedStatusReadTagList(),
            (g, v) -> d(g).setSelectedStatusReadTagList((String[]) v)),
    STYLE_2D_3D("3D Style", C.LOOK, Boolean.class, null, g -> d(g).isThreeDStyling(), (g, v) -> d(g).setThreeDStyling((Boolean) v)),
    SUFFIX_TEXT("Suffix", C.TEXT, String.class, "TextLimiter_12", g -> d(g).getSuffixText(), (g, v) -> d(g).setSuffixText((String) v)),
    TEXT_SPEED("Text Speed", C.OPTIONS, Integer.class, "SPINNER", g -> d(g).getTextSpeed(), (g, v) -> d(g).setTextSpeed((Integer) v)),
    TIME_AND_DATE_STYLES("Clock Style", C.OPTIONS, String.class, "COMBO_SELECTOR", g -> d(g).getTimeDateStyle(), (g, v) -> d(g).setTimeDateStyle((String) v),
            w -> new String[] {BaseGadget.TIME_STYLE, BaseGadget.DATE_STYLE, BaseGadget.DATE_TIME_STYLE}),
    TITLE("Title", C.TEXT, String.class, "ObjectName", g -> d(g).getTitle(), (g, v) -> d(g).setTitle((String) v)),
    TOUCHABLE("Touchable", C.BEHAVIOR, Boolean.class, null, g -> d(g).isTouchable(), (g, v) -> d(g).setTouchable((Boolean) v)),
    TOUCHABLE_BY_TAG("Touchable by Tag", C.BEHAVIOR, String.class, "VISIBLE_BIT_SELECTOR", g -> d(g).getTouchTag(), (g, v) -> d(g).setTouchTag((String) v)),
    UNDEFINED_MULTISTATE_VALUE_TEXT("Undefined State Text", C.TEXT, String.class, null, g -> d(g).getUndefinedMultistateText(),
            (g, v) -> d(g).setUndefinedMultistateText((String) v)),
    USE_HMI_TIME("HMI Time", C.OPTIONS, Boolean.class, null, g -> d(g).isUseHmiTime(), (g, v) -> d(g).setUseHmiTime((Boolean) v)),
    VERT_FONT_ALIGNMENT("Vertical Alignment", C.TEXT, String.class, "COMBO_SELECTOR", g -> d(g).getVertFontAlignment(),
            (g, v) -> d(g).setVertFontAlignment((String) v), w -> new String[] {"Top", "Middle", "Bottom"}),
    VISIBLE("Visible", C.BEHAVIOR, Boolean.class, null, g -> d(g).isVisible(), (g, v) -> d(g).setVisible((Boolean) v)),
    VISIBLE_BY_TAG("Visible by Tag", C.BEHAVIOR, String.class, "VISIBLE_BIT_SELECTOR", g -> d(g).getVisibleTag(), (g, v) -> d(g).setVisibleTag((String) v)),
    /**
     * Width goes through setSize with widthSet true, so with the aspect locked the height is
     * recomputed from the new width.
     */
    WIDTH("Width", C.POSITION, Integer.class, "SPINNER", g -> d(g).getWidth(), (g, v) -> setSize(g, (Integer) v, d(g).getHeight(), true)),
    WRITE_TAGS("Write Tag", C.TAGS, String[].class, "TAG_SELECTOR", g -> d(g).getSelectedWriteTagList(), (g, v) -> d(g).setSelectedWriteTagList((String[]) v)),
    WRITE_TAGS_WITH_FLOAT("Write Tag (Float)", C.TAGS, String[].class, "TAG_SELECTOR", g -> d(g).getSelectedWriteTagList(),
            (g, v) -> d(g).setSelectedWriteTagList((String[]) v)),
    /**
     * Coordinates are written directly; isValidValue rejects values below 0.
     */
    X_COORDINATE("X", C.POSITION, Integer.class, "SPINNER", g -> d(g).getLocationX(), (g, v) -> d(g).setLocationX((Integer) v)),
    Y_COORDINATE("Y", C.POSITION, Integer.class, "SPINNER", g -> d(g).getLocationY(), (g, v) -> d(g).setLocationY((Integer) v));

    /**
     * The categories the sheet groups the properties under.
     */
    private static final class C {
        /**
         * These labels also drive validation: tagsAccepted compares a property's category with
         * TAGS to decide whether its value names tags.
         */
        static final String POSITION = "Position and Size";
        static final String LOOK = "Appearance";
        static final String TEXT = "Font and Text";
        static final String TAGS = "Tags";
        static final String BEHAVIOR = "Behavior";
        static final String OPTIONS = "Options";
    }

    private final String name;
    private final String category;
    private final Class<?> type;
    private final String context;
    private final Function<BaseGadget, Object> getter;
    private final BiConsumer<BaseGadget, Object> setter;
    /**
     * Null for properties without a choice list, in which case getConverterContext returns null.
     */
    private final Function<List<BaseGadget>, Object> options;

    GadgetProperty(String name, String category, Class<?> type, String context, Function<BaseGadget, Object> getter,
            BiConsumer<BaseGadget, Object> setter) {
        // For properties with no choice list; it passes null for the choices.
        this(name, category, type, context, getter, setter, null);
    }

    GadgetProperty(String name, String category, Class<?> type, String context, Function<BaseGadget, Object> getter,
            BiConsumer<BaseGadget, Object> setter, Function<List<BaseGadget>, Object> options) {
        this.name = name;
        this.category = category;
        this.type = type;
        this.context = context;
        this.getter = getter;
        this.setter = setter;
        this.options = options;
    }

    /**
     * Every getter and setter reads and writes through the gadget's GadgetData.
     */
    private static GadgetData d(BaseGadget g) {
        return g.getGadgetData();
    }

    /**
     * Sizes the gadget; with its aspect locked, the other side follows the one set.
     */
    private static void setSize(BaseGadget g, int width, int height, boolean widthSet) {
        GadgetData data = d(g);
        // Both sides must be above 0 before the ratio is used, which keeps the division from
        // dividing by zero; with a zero side the two values are stored as given.
        if (data.getLockAspect() && data.getWidth() > 0 && data.getHeight() > 0) {
            if (widthSet) {
                // For example, with 100 by 50 locked, setting width 60 gives height round(60 * 50
                // / 100.0) = 30.
                height = (int) Math.round(width * data.getHeight() / (double) data.getWidth());
            } else {
                width = (int) Math.round(height * data.getWidth() / (double) data.getHeight());
            }
        }
        // Both sides are written even when only one was edited, so the unedited side keeps its old
        // value unless the lock changed it.
        data.setWidth(width);
        data.setHeight(height);
    }

    @SuppressWarnings("unchecked")
    private static List<MultiStateData> states(Object value) {
        // Anything that is not a List, null included, becomes an empty list, so the setter never
        // receives null.
        return value instanceof List ? (List<MultiStateData>) value : new LinkedList<MultiStateData>();
    }

    /**
     * The names of the pages of the active group, the empty name (no page) first; with menu only,
     * the pages listed in page menus.
     */
    private static String[] pageNames(boolean menuOnly) {
        List<String> names = new ArrayList<String>();
        // The empty name comes first so the combo can offer no page at all.
        names.add("");
        HMI hmi = HTMLEditorContent.getInstance().getActiveHMI();
        // With no active group the list holds only the empty name.
        if (hmi != null) {
            for (Editor page : hmi.getEditors()) {
                if (!menuOnly || page.isInPageMenu()) {
                    names.add(page.getName());
                }
            }
        }
        return names.toArray(new String[0]);
    }

    /**
     * The groups with their pages listed in page menus.
     */
    private static DefaultMutableTreeNode pageTree() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Pages");
        for (HMI hmi : HMIDataManager.getInstance().getHMIs()) {
            // Every group gets a node even when none of its pages is in a page menu; pages are
            // added with allowsChildren false, so they stay leaves.
            DefaultMutableTreeNode group = new DefaultMutableTreeNode(hmi.getName());
            for (Editor page : hmi.getEditors()) {
                if (page.isInPageMenu()) {
                    group.add(new DefaultMutableTreeNode(page.getName(), false));
                }
            }
            root.add(group);
        }
        return root;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return name + " of the selected objects";
    }

    public String getCategory() {
        return category;
    }

    public Class<?> getType() {
        return type;
    }

    public EditorContext getEditorContext() {
        // Three outcomes: null for the default editor of the value class, one of the two library
        // contexts, or a new EditorContext named by the key.
        return context == null ? null : "FileName".equals(context) ? FileNameCellEditor.CONTEXT
                : "CheckBoxTree".equals(context) ? CheckBoxTreeComboBoxCellEditor.CONTEXT : new EditorContext(context);
    }

    public boolean isEditable(List<BaseGadget> widgets) {
        // Needs both a setter and at least one selected gadget; a null or empty selection is never
        // editable.
        return isWidgetEditable() && widgets != null && !widgets.isEmpty();
    }

    public boolean isWidgetEditable() {
        return setter != null;
    }

    /**
     * The value the gadgets share, or null when they differ.
     */
    public Object getValue(List<BaseGadget> widgets, Object property) {
        // The first gadget's value is the candidate; deepEquals compares arrays by content, so two
        // gadgets with the tags {"A","B"} agree, while an empty list of gadgets returns null.
        Object value = null;
        for (int i = 0; i < widgets.size(); i++) {
            Object v = getter.apply(widgets.get(i));
            if (i == 0) {
                value = v;
            } else if (!Objects.deepEquals(value, v)) {
                return null;
            }
        }
        return value;
    }

    /**
     * Writes the value into each gadget, and lets the editor's views follow.
     */
    public void setValue(List<BaseGadget> widgets, Object property, Object value) {
        for (BaseGadget g : widgets) {
            // A String[] is cloned for each gadget so gadgets never share one array; the editor is
            // told once, after all of them are written.
            setter.accept(g, value instanceof String[] ? ((String[]) value).clone() : value);
        }
        HTMLEditorContent.getInstance().gadgetsChanged();
    }

    /**
     * The new value in this property's class: text split into tags, numbers and flags read from
     * text, a list of states copied. A value that cannot be read keeps the old one.
     */
    public Object convertValue(List<BaseGadget> widgets, Object newValue, Object oldValue) {
        if (newValue == null) {
            // Clearing a text property stores "", except where the old value is a List (the
            // states), which is kept; properties of other classes keep the old value.
            return type == String.class && !(oldValue instanceof List) ? "" : oldValue;
        }
        if (newValue instanceof List && this == MULTI_STATE_VALUE) {
            // Each state is deep-copied so the gadgets do not share entries with the editor's
            // list; an element of another class throws ClassCastException here, outside the try
            // below.
            LinkedList<MultiStateData> copy = new LinkedList<MultiStateData>();
            for (Object o : (List<?>) newValue) {
                copy.add(((MultiStateData) o).copy());
            }
            return copy;
        }
        if (type.isInstance(newValue)) {
            return newValue;
        }
        try {
            // Parse failures are RuntimeExceptions, such as NumberFormatException for "12a" as
            // Integer or Color.decode on "blue", and leave the old value in place.
            return parseValue(widgets, newValue, type);
        } catch (RuntimeException e) {
            return oldValue;
        }
    }

    /**
     * Reads the value into the class: text into tags (split at ";"), numbers, flags or colours
     * (#rrggbb), tags into text.
     */
    public Object parseValue(List<BaseGadget> widgets, Object value, Class<?> cls) {
        if (value == null || cls.isInstance(value)) {
            return value;
        }
        if (cls == String[].class) {
            // Arrays and collections are taken element by element, and anything else is split at
            // ";", so " A ; ;B" gives {"A", "B"} after trimming and dropping the blank.
            Collection<?> items = value instanceof Object[] ? Arrays.asList((Object[]) value)
                    : value instanceof Collection ? (Collection<?>) value : Arrays.asList(value.toString().split(";"));
            List<String> names = new ArrayList<String>();
            for (Object item : items) {
                if (item != null && !item.toString().trim().isEmpty()) {
                    names.add(item.toString().trim());
                }
            }
            return names.toArray(new String[0]);
        }
        if (value instanceof Object[]) {
            // An array headed for any other class is joined with "; ", so {"A","B"} becomes "A;
            // B", which the split above turns back into the same two names.
            return String.join("; ", Arrays.stream((Object[]) value).map(String::valueOf).toArray(String[]::new));
        }
        String text = value.toString().trim();
        if (cls == Integer.class) {
            // A Number is cut by intValue (3.9 gives 3); text goes through Integer.valueOf after
            // trimming, so " 12 " gives 12.
            return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(text);
        }
        if (cls == Boolean.class) {
            // Boolean.valueOf never throws: only "true", in any case, gives true.
            return Boolean.valueOf(text);
        }
        if (cls == Color.class) {
            // Color.decode reads the text as an integer, so "#FF0000" gives red; text it cannot
            // read throws NumberFormatException.
            return Color.decode(text);
        }
        if (cls == String.class) {
            return text;
        }
        // Every other class is left to the JIDE converter registry.
        return ObjectConverterManager.fromString(text, cls);
    }

    /**
     * Whether the value may be set: of this property's class, sizes at least 1, places not below
     * 0, a minimum not above the maximum and the other way round, and tags that the project has
     * with a data type the gadgets take.
     */
    public boolean isValidValue(List<BaseGadget> widgets, Object property, Object value) {
        // The class check comes first, so the Integer casts below cannot fail; MULTI_STATE_VALUE
        // is let through with a List although its declared class is String.
        if (!(type.isInstance(value) || (this == MULTI_STATE_VALUE && value instanceof List))) {
            return false;
        }
        // Every selected gadget must pass; an empty selection accepts any value of the right
        // class.
        for (BaseGadget g : widgets) {
            switch (this) {
            case WIDTH:
            case HEIGHT:
                if ((Integer) value < 1) {
                    return false;
                }
                break;
            case X_COORDINATE:
            case Y_COORDINATE:
                if ((Integer) value < 0) {
                    return false;
                }
                break;
            case NUMERIC_MIN_VALUE:
                // Checked against each gadget's own maximum: a minimum of 50 is refused if any
                // selected gadget has a maximum of 40.
                if ((Integer) value > d(g).getMaximumValue()) {
                    return false;
                }
                break;
            case NUMERIC_MAX_VALUE:
                if ((Integer) value < d(g).getMinimumValue()) {
                    return false;
                }
                break;
            default:
                // Every other property goes through tagsAccepted, which passes at once those that
                // do not name tags.
                if (!tagsAccepted(g, value)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Whether the tags a tag property is given exist and are of a type the gadget takes there.
     */
    private boolean tagsAccepted(BaseGadget g, Object value) {
        // These four bind single bits, so their tags must be BOOLEAN; other tag properties ask the
        // gadget's checkPort.
        boolean bits = this == VISIBLE_BY_TAG || this == TOUCHABLE_BY_TAG || this == HANDSHAKE_TAG || this == NOTIFICATION_TAG;
        // Read as (not bits and not in TAGS) or the handshake option: the handshake option sits in
        // TAGS but holds a Boolean, not tag names, so it is let through.
        if (!bits && !C.TAGS.equals(category) || this == HANDSHAKE_AND_NOTIFY_OPTION) {
            return true;
        }
        // Single-name properties such as VISIBLE_BY_TAG are wrapped in a one-element array so both
        // shapes share the loop.
        String[] tags = value instanceof String[] ? (String[]) value : new String[] {value.toString()};
        for (String tag : tags) {
            // Empty names are skipped, so clearing a binding is always valid.
            if (tag.isEmpty()) {
                continue;
            }
            int dataType = TypeCompatibility.lookupTag(tag).getDataType();
            // A tag whose data type is NONE is refused, as is one the port or the BOOLEAN rule
            // does not allow.
            if (dataType == AdcDataType.NONE || !(bits ? dataType == AdcDataType.BOOLEAN : g.checkPort(dataType))) {
                return false;
            }
        }
        return true;
    }

    /**
     * What the editor of the property lists: its choices, or the tree of pages.
     */
    public ConverterContext getConverterContext(List<BaseGadget> widgets) {
        // The choices are rebuilt on every call, so page and tag lists follow the current project.
        return options == null ? null : new ConverterContext(name, options.apply(widgets));
    }

    /**
     * The sheet's row for the gadgets, with its editor context and its children.
     */
    public WidgetPropertyModel.WidgetProperty createProperty(List<BaseGadget> widgets) {
        WidgetPropertyModel.WidgetProperty property = new WidgetPropertyModel.WidgetProperty(this, widgets);
        property.setEditorContext(getEditorContext());
        // Children depend on the value the gadgets share: handshake tags appear only when all
        // selected gadgets have the option set to true, since differing values give null.
        createChildren(property, getValue(widgets, property), widgets);
        return property;
    }

    /**
     * The properties shown under this one for the value: the tag of a visible or touchable
     * setting, and the handshake and notification tags while they are on.
     */
    private List<GadgetProperty> getChildren(Object value) {
        switch (this) {
        case VISIBLE:
            return Arrays.asList(VISIBLE_BY_TAG);
        case TOUCHABLE:
            return Arrays.asList(TOUCHABLE_BY_TAG);
        case HANDSHAKE_AND_NOTIFY_OPTION:
            // Boolean.TRUE.equals also handles a null value, which yields no children.
            return Boolean.TRUE.equals(value) ? Arrays.asList(HANDSHAKE_TAG, NOTIFICATION_TAG) : new ArrayList<GadgetProperty>();
        default:
            return new ArrayList<GadgetProperty>();
        }
    }

    public void createChildren(WidgetPropertyModel.WidgetProperty parent, Object value, List<BaseGadget> widgets) {
        List<WidgetPropertyModel.WidgetProperty> children = new ArrayList<WidgetPropertyModel.WidgetProperty>();
        for (GadgetProperty child : getChildren(value)) {
            // Each child is built through createProperty for the same gadgets; the child
            // properties have no children of their own, so this stops after one level.
            children.add(child.createProperty(widgets));
        }
        if (!children.isEmpty()) {
            // Children are inserted at index 0 of the parent row.
            parent.addChildren(0, children);
        }
    }

    /**
     * A child shows its value again, editable as its gadgets allow.
     */
    public void updateChild(WidgetPropertyModel.WidgetProperty child, Object value, List<BaseGadget> widgets) {
        // Editability comes from this property and the given gadgets, then the row is asked to
        // redraw its cell 1.
        child.setEditable(isEditable(widgets));
        child.cellUpdated(1);
    }

    @Override
    public String toString() {
        // The label is what appears wherever the constant is shown as text.
        return name;
    }
}
