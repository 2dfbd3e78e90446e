/*
 * The settings of one gadget on an HMI page, saved with the project: its place and size, colours,
 * text, the tags it reads and writes, its behaviour and links, and the options of its kind of
 * gadget. Colours are kept as RGB values and handed out as colours or as #rrggbb for page scripts;
 * a colour that is not set is transparent.
 */
package com.renlalio.common.model.hmi;

import java.awt.Color;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

import com.renlalio.common.model.instruction.AdcDataOperand;

/**
 * Every instance field is saved under its own name through field access, and a field missing from
 * the file keeps its initializer value, because JAXB first creates the object with the no-argument
 * constructor; copy() walks the same fields by reflection, so a field added here is copied without
 * further code.
 */
@XmlType(name = "GadgetData")
@XmlAccessorType(XmlAccessType.FIELD)
public class GadgetData {

    // Kind of gadget (a GadgetCatalog.GadgetType name), stacking, grouping and lock on the page
    private String gadgetType;
    /**
     * Editor.setGadgets sets this to the gadget's index in the page list, 0 at the front, and
     * Editor sorts by it again after reading a page.
     */
    private int zOrder;
    /**
     * Only a value above 0 counts as a group, as hasGroupIdAssigned shows, so 0 and negative ids
     * mean no group.
     */
    private int gadgetGroupId;
    private boolean lockMoveResize;
    private boolean lockAspect;
    private boolean showValueBox = true;
    private String editorImageName = "";
    private String labelTextPosition = "Bottom";
    private boolean handshakeAndNotify;
    // Place, size and turn on the page
    private int locationX;
    private int locationY;
    /**
     * A new gadget is 48 by 48 until the editor sets its size.
     */
    private int width = 48;
    private int height = 48;
    private int originalX;
    private int originalY;
    private int originalWidth;
    private int originalHeight;
    /**
     * Boxed, so setGadgetRotation can store null; a file without the element keeps 0.
     */
    private Integer gadgetRotation = 0;
    private Boolean rotateLabelWithObject = false;
    // Colours as RGB values; none is transparent, and is saved as nil so that it stays none
    @XmlElement(nillable = true)
    private Integer background = 0xFFFFFF;
    @XmlElement(nillable = true)
    private Integer fontColor = 0x000000;
    @XmlElement(nillable = true)
    private Integer borderColor = 0x000000;
    @XmlElement(nillable = true)
    private Integer foregroundColor = 0x0000FF;
    /**
     * Stored as 0x4682B4, which toColor turns into the colour with red 70, green 130 and blue 180.
     */
    @XmlElement(nillable = true)
    private Integer ribbonColor = 0x4682B4;
    @XmlElement(nillable = true)
    private Integer frameBackgroundColor = 0xFFFFFF;
    @XmlElement(nillable = true)
    private Integer activeBGColor = 0x1E90FF;
    @XmlElement(nillable = true)
    private Integer inactiveBGColor = 0xD3D3D3;
    @XmlElement(nillable = true)
    private Integer currentPageColor = 0xFFFFFF;
    @XmlElement(nillable = true)
    private Integer inactiveFontColor = 0x000000;
    @XmlElement(nillable = true)
    private Integer onTextColor = 0x000000;
    @XmlElement(nillable = true)
    private Integer toggleOnColor = 0x00C000;
    @XmlElement(nillable = true)
    private Integer toggleOffColor = 0x808080;
    @XmlElement(nillable = true)
    private Integer knobOnColor = 0x00C000;
    @XmlElement(nillable = true)
    private Integer knobOffColor = 0x808080;
    // Text
    private String fontName = "Arial";
    /**
     * Shared default with onTextFontSize: both start at 12, and autoFontSize and autoOnFontSize
     * are separate switches.
     */
    private int fontSize = 12;
    private boolean autoFontSize;
    private boolean bold;
    private boolean italic;
    private String horizFontAlignment = "Center";
    private String vertFontAlignment = "Middle";
    private String label = "";
    private String title = "";
    private String unit = "";
    private String prefixText = "";
    private String suffixText = "";
    private String justifyOption = "Right";
    private boolean showCommaSeparator;
    /**
     * Five digits and no fractional digits by default.
     */
    private int nbrOfDigits = 5;
    private int nbrOfFractionalDigits;
    private boolean displayAsHex;
    private boolean passwordModeOption;
    private String toggleOnText = "ON";
    private String toggleOffText = "OFF";
    private int textSpeed = 5;
    private String undefinedMultistateText = "Undefined";
    private boolean autoOnFontSize;
    private String onTextFontName = "Arial";
    private int onTextFontSize = 12;
    private String onHorizFontAlignment = "Center";
    private String onVertFontAlignment = "Middle";
    // Behaviour and links to other pages
    private String forwardPageURL = "";
    private String action = "";
    /**
     * Boxed like the rotation, so null is possible when set through code that writes Integer
     * values.
     */
    private Integer behaviorPressTime = 0;
    private String behaviorOption = "Momentary";
    private boolean audibiltyOption;
    private String functionOption = "None";
    private int screenCleanDuration = 30;
    private String keyboardType = "Standard";
    /**
     * Values written for the on and off states, 1 and 0 unless changed.
     */
    private int onValue = 1;
    private int offValue;
    private int handshakeTimeout = 5;
    /** Pages the navigation gadgets link to; saved in a wrapper so that an emptied list stays empty. */
    @XmlElementWrapper
    private String[] navigationLinks = {"index"};
    // Tags, and the tags the gadget is shown and touched by
    private String[] selectedTagList = {};
    /**
     * Empty arrays, not null, so getReadTagList and hasSelectedStatusReadTag can iterate and
     * measure them; the setters store whatever array is passed, so callers must not pass null or
     * null names.
     */
    private String[] selectedStatusReadTagList = {};
    private String[] selectedWriteTagList = {};
    private String[] notifyTagList = {};
    private String[] handshakeTagList = {};
    /**
     * Visibility and touch each have a fixed flag plus a tag and the state of that tag that the
     * flag pairs with; the empty tag is the default.
     */
    private boolean visible = true;
    private String visibleTag = "";
    private boolean visibleState = true;
    private boolean touchable = true;
    private String touchTag = "";
    private boolean touchState = true;
    // Foreground and images
    private String foregroundOption = "Color";
    private String foregroundImageName = "";
    private String foregroundImageLitName = "";
    private String foregroundPressedImageName = "";
    private String foregroundPressedImageLitName = "";
    /**
     * getCustomImageNames hands out this list itself, so changes through it change the gadget's
     * data; copy() gives the copy its own ArrayList.
     */
    private List<String> customImageNames = new ArrayList<String>();
    // Shapes and frames
    private String borderStyle = "Solid";
    /**
     * Boxed border thickness of 2 by default.
     */
    private Integer borderThickness = 2;
    private boolean includeShadow;
    private String frameBackgroundType = "Color";
    // Numbers
    private Integer minimumValue = 0;
    private Integer maximumValue = 100;
    private int labelNumber = 10;
    private boolean snapBehavior;
    private boolean rampOnDrag;
    private boolean includeMinorLabels;
    private boolean rollover;
    private boolean enableKeypad = true;
    private int incrementAmount = 1;
    private int decrementAmount = 1;
    private String spinnerOrientation = "Horizontal";
    private String spinnerStyle = "Arrows";
    private String spinnerBar = "1";
    // Indicators, charts, clocks and pipes
    private String progressLabelStyle = "Percentage";
    private int progressMax = 100;
    private String progressPercentOption = "Maximum Value";
    private boolean horizontal;
    private boolean threeDStyling;
    private String barcodeFormat = "UPC";
    private String timeDateStyle = "Time";
    private String timeFormat = "HH:MM:SS";
    private String dateFormat = "MM/DD/YYYY";
    private String dateTimeFormat = "MM/DD/YYYY HH:MM:SS";
    private boolean twentyFourHourFormat;
    private boolean useHmiTime;
    private boolean localBlinkOption;
    /**
     * Default blink rate of 500.
     */
    private int blinkRate = 500;
    /**
     * Owned by this object alone: the getter and setter both copy each state, so no editor holds
     * these MultiStateData objects.
     */
    private LinkedList<MultiStateData> multiStateValues = new LinkedList<MultiStateData>();
    /**
     * Handed out as is by getRadioButtonGroups, unlike the multi-state list.
     */
    private LinkedList<String> radioButtonGroups = new LinkedList<String>();
    private String radioButtonSelection = "";
    private String plumbingColor = "Blue";
    private int plumbingDirection;

    /**
     * Needed by JAXB and by copy(), which fills the fields afterwards.
     */
    public GadgetData() {
    }

    /**
     * Color(int) uses only the low 24 bits and is always opaque, so a stored value with alpha bits
     * still gives a solid colour; null stays null and means transparent.
     */
    private static Color toColor(Integer rgb) {
        return rgb == null ? null : new Color(rgb);
    }

    private static Integer toRGB(Color color) {
        // getRGB carries the alpha in the top byte; the mask drops it, so opaque red 0xFFFF0000 is
        // stored as 0xFF0000 and any translucency is lost.
        return color == null ? null : color.getRGB() & 0xFFFFFF;
    }

    private static String toHex(Integer rgb) {
        // Six lower-case hex digits padded with zeros, so 0x0000FF gives "#0000ff"; a null colour
        // gives the word transparent for page scripts.
        return rgb == null ? "transparent" : String.format("#%06x", rgb & 0xFFFFFF);
    }

    public String getAction() { return action; }
    public Color getActiveBGColor() { return toColor(activeBGColor); }
    public String getActiveBGColorInHEX() { return toHex(activeBGColor); }
    public boolean getAudibiltyOption() { return audibiltyOption; }
    /**
     * The raw stored value, null when the background is transparent.
     */
    public Integer getBackground() { return background; }
    public String getBackgroundColorInHEX() { return toHex(background); }
    public String getBarcodeFormat() { return barcodeFormat; }
    public String getBehaviorOption() { return behaviorOption; }
    public Integer getBehaviorPressTime() { return behaviorPressTime; }
    public int getBlinkRate() { return blinkRate; }
    public boolean getBold() { return bold; }
    public String getBorderColorInHEX() { return toHex(borderColor); }
    public String getBorderStyle() { return borderStyle; }
    public Integer getBorderThickness() { return borderThickness; }
    public Color getColorBackground() { return toColor(background); }
    public Color getColorBorder() { return toColor(borderColor); }
    public Color getColorCurrentPage() { return toColor(currentPageColor); }
    public Color getColorFont() { return toColor(fontColor); }
    public Color getColorForeground() { return toColor(foregroundColor); }
    public Color getColorFrameBackground() { return toColor(frameBackgroundColor); }
    public Color getColorRibbon() { return toColor(ribbonColor); }
    public String getCurrentPageColorInHEX() { return toHex(currentPageColor); }
    /**
     * Returns the live list, not a copy.
     */
    public List<String> getCustomImageNames() { return customImageNames; }
    public String getDateFormat() { return dateFormat; }
    public String getDateTimeFormat() { return dateTimeFormat; }
    public int getDecrementAmount() { return decrementAmount; }
    public boolean getDisplayAsHex() { return displayAsHex; }
    public boolean getEnableKeypad() { return enableKeypad; }
    public String getFontColorInHEX() { return toHex(fontColor); }
    public String getFontName() { return fontName; }
    public int getFontSize() { return fontSize; }
    public String getForegroundColorInHEX() { return toHex(foregroundColor); }
    public String getForegroundImageLitName() { return foregroundImageLitName; }
    public String getForegroundImageName() { return foregroundImageName; }
    public String getForegroundOption() { return foregroundOption; }
    public String getForegroundPressedImageLitName() { return foregroundPressedImageLitName; }
    public String getForegroundPressedImageName() { return foregroundPressedImageName; }
    public String getForwardPageURL() { return forwardPageURL; }
    public String getFrameBackgroundColorInHEX() { return toHex(frameBackgroundColor); }
    public String getFrameBackgroundType() { return frameBackgroundType; }
    public String getFunctionOption() { return functionOption; }
    public Integer getGadgetRotation() { return gadgetRotation; }
    /**
     * Like the other tag list getters, returns the stored array itself, so writing into it changes
     * this object.
     */
    public String[] getHandshakeTagList() { return handshakeTagList; }
    public int getHandshakeTimeout() { return handshakeTimeout; }
    public int getHeight() { return height; }
    public String getHorizFontAlignment() { return horizFontAlignment; }
    public Color getInactiveBGColor() { return toColor(inactiveBGColor); }
    public String getInactiveBGColorInHEX() { return toHex(inactiveBGColor); }
    public Color getInactiveColorFont() { return toColor(inactiveFontColor); }
    public String getInactiveFontColorInHEX() { return toHex(inactiveFontColor); }
    public boolean getIncludeMinorLabels() { return includeMinorLabels; }
    public boolean getIncludeShadow() { return includeShadow; }
    public int getIncrementAmount() { return incrementAmount; }
    public boolean getItalic() { return italic; }
    public String getJustifyOption() { return justifyOption; }
    public String getKeyboardType() { return keyboardType; }
    public String getKnobOffColorInHEX() { return toHex(knobOffColor); }
    public String getKnobOnColorInHEX() { return toHex(knobOnColor); }
    public String getLabel() { return label; }
    public int getLabelNumber() { return labelNumber; }
    public boolean getLocalBlinkOption() { return localBlinkOption; }
    public int getLocationX() { return locationX; }
    public int getLocationY() { return locationY; }
    public Integer getMaximumValue() { return maximumValue; }
    public Integer getMinimumValue() { return minimumValue; }
    /** The messages of the states, in their order. */
    public LinkedList<String> getMultiStateLabels() {
        // A fresh list of the messages in state order; an empty state list gives an empty list.
        LinkedList<String> labels = new LinkedList<String>();
        for (MultiStateData state : multiStateValues) {
            labels.add(state.getMessage());
        }
        return labels;
    }
    /** A copy of the states, so that an editor changes its own list until it sets it back. */
    public LinkedList<MultiStateData> getMultiStateValues() {
        // Each state is copied through its own copy(), so an editor can change states freely until
        // it calls setMultiStateValues.
        LinkedList<MultiStateData> copy = new LinkedList<MultiStateData>();
        for (MultiStateData state : multiStateValues) {
            copy.add(state.copy());
        }
        return copy;
    }
    /**
     * The stored array as is; an empty array is kept empty on saving through its wrapper element.
     */
    public String[] getNavigationLinks() { return navigationLinks; }
    public int getNbrOfDigits() { return nbrOfDigits; }
    public int getNbrOfFractionalDigits() { return nbrOfFractionalDigits; }
    public String[] getNotifyTagList() { return notifyTagList; }
    public int getOffValue() { return offValue; }
    public String getOnHorizFontAlignment() { return onHorizFontAlignment; }
    public Color getOnTextColorFont() { return toColor(onTextColor); }
    public String getOnTextColorInHEX() { return toHex(onTextColor); }
    public String getOnTextFontName() { return onTextFontName; }
    public int getOnTextFontSize() { return onTextFontSize; }
    public int getOnValue() { return onValue; }
    public String getOnVertFontAlignment() { return onVertFontAlignment; }
    public boolean getPasswordModeOption() { return passwordModeOption; }
    public String getPlumbingColor() { return plumbingColor; }
    public int getPlumbingDirection() { return plumbingDirection; }
    public String getPrefixText() { return prefixText; }
    public String getProgressLabelStyle() { return progressLabelStyle; }
    public int getProgressMax() { return progressMax; }
    public String getProgressPercentOption() { return progressPercentOption; }
    public boolean getRampOnDrag() { return rampOnDrag; }
    public String getRibbonColorInHEX() { return toHex(ribbonColor); }
    public boolean getRollover() { return rollover; }
    public Boolean getRotateLabelWithObject() { return rotateLabelWithObject; }
    public int getScreenCleanDuration() { return screenCleanDuration; }
    public String[] getSelectedStatusReadTagList() { return selectedStatusReadTagList; }
    public String[] getSelectedTagList() { return selectedTagList; }
    public String[] getSelectedWriteTagList() { return selectedWriteTagList; }
    public boolean getShowCommaSeparator() { return showCommaSeparator; }
    public boolean getSnapBehavior() { return snapBehavior; }
    public String getSpinnerBar() { return spinnerBar; }
    public String getSpinnerOrientation() { return spinnerOrientation; }
    public String getSpinnerStyle() { return spinnerStyle; }
    public String getSuffixText() { return suffixText; }
    public int getTextSpeed() { return textSpeed; }
    public String getTimeDateStyle() { return timeDateStyle; }
    public String getTimeFormat() { return timeFormat; }
    public String getTitle() { return title; }
    public String getToggleOffColorInHEX() { return toHex(toggleOffColor); }
    public String getToggleOffText() { return toggleOffText; }
    public String getToggleOnColorInHEX() { return toHex(toggleOnColor); }
    public String getToggleOnText() { return toggleOnText; }
    public boolean getTouchState() { return touchState; }
    public String getTouchTag() { return touchTag; }
    public String getUndefinedMultistateText() { return undefinedMultistateText; }
    public String getUnit() { return unit; }
    public String getVertFontAlignment() { return vertFontAlignment; }
    public boolean getVisibleState() { return visibleState; }
    public String getVisibleTag() { return visibleTag; }
    public int getWidth() { return width; }
    /**
     * Counts entries, including empty names, so {""} gives true here although getReadTagList would
     * skip it.
     */
    public boolean hasSelectedStatusReadTag() { return selectedStatusReadTagList.length > 0; }
    public boolean isAutoFontSize() { return autoFontSize; }
    public boolean isAutoOnFontSize() { return autoOnFontSize; }
    public boolean isHorizontal() { return horizontal; }
    public boolean isThreeDStyling() { return threeDStyling; }
    public boolean isTouchable() { return touchable; }
    public boolean isTwentyFourHourFormat() { return twentyFourHourFormat; }
    public boolean isUseHmiTime() { return useHmiTime; }
    public boolean isVisible() { return visible; }
    public void setBackground(Integer background) { this.background = background; }
    /**
     * Passing null makes the background transparent.
     */
    public void setColorBackground(Color color) { background = toRGB(color); }
    public void setColorForeground(Color color) { foregroundColor = toRGB(color); }
    /**
     * Stores the int as given; a value with alpha bits such as 0xFF000000 still reads back as
     * black, since toColor and toHex use only the low 24 bits.
     */
    public void setFontColor(int fontColor) { this.fontColor = fontColor; }
    public void setFontSize(int fontSize) { this.fontSize = fontSize; }
    public void setForegroundOption(String foregroundOption) { this.foregroundOption = foregroundOption; }
    public void setHeight(int height) { this.height = height; }
    public void setLabel(String label) { this.label = label; }
    public void setLocationX(int locationX) { this.locationX = locationX; }
    public void setLocationY(int locationY) { this.locationY = locationY; }
    /**
     * Boxed on storing, so the field holds an Integer even though an int is passed.
     */
    public void setMaximumValue(int maximumValue) { this.maximumValue = maximumValue; }
    public void setMinimumValue(int minimumValue) { this.minimumValue = minimumValue; }
    public void setOriginalHeight(int originalHeight) { this.originalHeight = originalHeight; }
    public void setOriginalWidth(int originalWidth) { this.originalWidth = originalWidth; }
    public void setOriginalX(int originalX) { this.originalX = originalX; }
    public void setOriginalY(int originalY) { this.originalY = originalY; }
    public void setPlumbingDirection(int plumbingDirection) { this.plumbingDirection = plumbingDirection; }
    /**
     * The arrays passed to these tag setters are kept, not copied, so the caller must not change
     * them afterwards.
     */
    public void setSelectedStatusReadTagList(String[] tags) { this.selectedStatusReadTagList = tags; }
    public void setSelectedTagList(String[] tags) { this.selectedTagList = tags; }
    public void setSelectedWriteTagList(String[] tags) { this.selectedWriteTagList = tags; }
    public void setTimeDateStyle(String timeDateStyle) { this.timeDateStyle = timeDateStyle; }
    public void setTouchTag(String touchTag) { this.touchTag = touchTag; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public void setVisibleTag(String visibleTag) { this.visibleTag = visibleTag; }
    public void setWidth(int width) { this.width = width; }

    // Stacking, grouping and lock
    public String getGadgetType() { return gadgetType; }
    /**
     * Editor.createGadget resets an unknown or null type name to the push-button name, so the
     * stored value always matches the gadget made from it.
     */
    public void setGadgetType(String gadgetType) { this.gadgetType = gadgetType; }
    public int getZOrder() { return zOrder; }
    /**
     * Editor.setGadgets overwrites this from the list order, so setting it directly lasts only
     * until the next list change.
     */
    public void setZOrder(int zOrder) { this.zOrder = zOrder; }
    public int getGadgetGroupId() { return gadgetGroupId; }
    public void setGadgetGroupId(int gadgetGroupId) { this.gadgetGroupId = gadgetGroupId; }
    /**
     * True only for ids of 1 or more.
     */
    public boolean hasGroupIdAssigned() { return gadgetGroupId > 0; }
    public boolean getLockMoveResize() { return lockMoveResize; }
    public void setLockMoveResize(boolean lockMoveResize) { this.lockMoveResize = lockMoveResize; }
    public boolean getLockAspect() { return lockAspect; }
    public void setLockAspect(boolean lockAspect) { this.lockAspect = lockAspect; }
    public boolean getShowValueBox() { return showValueBox; }
    public String getEditorImageName() { return editorImageName; }
    public void setEditorImageName(String name) { editorImageName = name; }
    public String getLabelTextPosition() { return labelTextPosition; }
    public void setLabelTextPosition(String position) { labelTextPosition = position; }
    public boolean getHandshakeAndNotify() { return handshakeAndNotify; }
    public void setHandshakeAndNotify(boolean on) { handshakeAndNotify = on; }
    public void setShowValueBox(boolean showValueBox) { this.showValueBox = showValueBox; }

    // Multi-state values and radio button groups
    public void setMultiStateValues(List<MultiStateData> states) {
        // Each state is copied on the way in, so later changes to the caller's list or states do
        // not reach this object; a null list throws.
        multiStateValues = new LinkedList<MultiStateData>();
        for (MultiStateData state : states) {
            multiStateValues.add(state.copy());
        }
    }
    public LinkedList<String> getRadioButtonGroups() { return radioButtonGroups; }
    public String getRadioButtonSelection() { return radioButtonSelection; }
    public void setRadioButtonSelection(String name) { radioButtonSelection = name; }

    /** The tags the gadget reads: its status read tags, then its indicator tags, each once. */
    public List<AdcDataOperand> getReadTagList() {
        // Status read tags come first, then indicator tags, in array order, with empty names
        // skipped.
        List<AdcDataOperand> tags = new ArrayList<AdcDataOperand>();
        for (String[] names : new String[][] {selectedStatusReadTagList, selectedTagList}) {
            for (String name : names) {
                AdcDataOperand operand = new AdcDataOperand(name);
                // Repeats are caught by AdcDataOperand's equals; with status {"A"} and indicator
                // tags {"B", "A", ""}, the result is A then B.
                if (!name.isEmpty() && !tags.contains(operand)) {
                    tags.add(operand);
                }
            }
        }
        return tags;
    }
    /**
     * Builds the whole read list on each call just to test it for emptiness.
     */
    public boolean hasReadTags() { return !getReadTagList().isEmpty(); }

    // The other settings the property sheet writes
    public void setAction(String action) { this.action = action; }
    /**
     * As with the other colour setters here, null makes the colour transparent and any alpha is
     * dropped.
     */
    public void setActiveBGColor(Color c) { activeBGColor = toRGB(c); }
    public void setAudibiltyOption(boolean audibiltyOption) { this.audibiltyOption = audibiltyOption; }
    public void setAutoFontSize(boolean autoFontSize) { this.autoFontSize = autoFontSize; }
    public void setBarcodeFormat(String barcodeFormat) { this.barcodeFormat = barcodeFormat; }
    public void setBehaviorOption(String behaviorOption) { this.behaviorOption = behaviorOption; }
    public void setBold(boolean bold) { this.bold = bold; }
    public void setBorderStyle(String borderStyle) { this.borderStyle = borderStyle; }
    public void setBorderThickness(Integer borderThickness) { this.borderThickness = borderThickness; }
    public void setColorBorder(Color c) { borderColor = toRGB(c); }
    public void setColorCurrentPage(Color c) { currentPageColor = toRGB(c); }
    public void setColorFont(Color c) { fontColor = toRGB(c); }
    public void setColorFrameBackground(Color c) { frameBackgroundColor = toRGB(c); }
    public void setColorRibbon(Color c) { ribbonColor = toRGB(c); }
    public void setDecrementAmount(int decrementAmount) { this.decrementAmount = decrementAmount; }
    public void setDisplayAsHex(boolean displayAsHex) { this.displayAsHex = displayAsHex; }
    public void setEnableKeypad(boolean enableKeypad) { this.enableKeypad = enableKeypad; }
    public void setFontName(String fontName) { this.fontName = fontName; }
    public void setForegroundImageLitName(String name) { foregroundImageLitName = name; }
    public void setForegroundImageName(String name) { foregroundImageName = name; }
    public void setForegroundPressedImageLitName(String name) { foregroundPressedImageLitName = name; }
    public void setForegroundPressedImageName(String name) { foregroundPressedImageName = name; }
    public void setForwardPageURL(String forwardPageURL) { this.forwardPageURL = forwardPageURL; }
    public void setFrameBackgroundType(String type) { frameBackgroundType = type; }
    public void setFunctionOption(String functionOption) { this.functionOption = functionOption; }
    public void setGadgetRotation(Integer gadgetRotation) { this.gadgetRotation = gadgetRotation; }
    /**
     * Stores the array passed, without copying it.
     */
    public void setHandshakeTagList(String[] tags) { handshakeTagList = tags; }
    public void setHorizFontAlignment(String alignment) { horizFontAlignment = alignment; }
    public void setHorizontal(boolean horizontal) { this.horizontal = horizontal; }
    public void setInactiveBGColor(Color c) { inactiveBGColor = toRGB(c); }
    public void setIncludeShadow(boolean includeShadow) { this.includeShadow = includeShadow; }
    public void setIncrementAmount(int incrementAmount) { this.incrementAmount = incrementAmount; }
    public void setItalic(boolean italic) { this.italic = italic; }
    public void setJustifyOption(String justifyOption) { this.justifyOption = justifyOption; }
    public void setKnobOffColor(Color c) { knobOffColor = toRGB(c); }
    public void setKnobOnColor(Color c) { knobOnColor = toRGB(c); }
    /**
     * Null when the knob colour is transparent.
     */
    public Color getKnobOffColor() { return toColor(knobOffColor); }
    public Color getKnobOnColor() { return toColor(knobOnColor); }
    public void setLabelNumber(int labelNumber) { this.labelNumber = labelNumber; }
    public void setLocalBlinkOption(boolean localBlinkOption) { this.localBlinkOption = localBlinkOption; }
    /**
     * Stores the array as passed; an empty array removes every link.
     */
    public void setNavigationLinks(String[] links) { navigationLinks = links; }
    public void setNbrOfDigits(int nbrOfDigits) { this.nbrOfDigits = nbrOfDigits; }
    public void setNbrOfFractionalDigits(int digits) { nbrOfFractionalDigits = digits; }
    public void setNotifyTagList(String[] tags) { notifyTagList = tags; }
    public void setPrefixText(String prefixText) { this.prefixText = prefixText; }
    public void setProgressLabelStyle(String style) { progressLabelStyle = style; }
    public void setProgressMax(int progressMax) { this.progressMax = progressMax; }
    public void setRampOnDrag(boolean rampOnDrag) { this.rampOnDrag = rampOnDrag; }
    public void setRollover(boolean rollover) { this.rollover = rollover; }
    public void setRotateLabelWithObject(Boolean rotate) { rotateLabelWithObject = rotate; }
    public void setSnapBehavior(boolean snapBehavior) { this.snapBehavior = snapBehavior; }
    public void setShowCommaSeparator(boolean show) { showCommaSeparator = show; }
    public void setSpinnerBar(String spinnerBar) { this.spinnerBar = spinnerBar; }
    public void setSpinnerOrientation(String orientation) { spinnerOrientation = orientation; }
    public void setSpinnerStyle(String spinnerStyle) { this.spinnerStyle = spinnerStyle; }
    public void setSuffixText(String suffixText) { this.suffixText = suffixText; }
    public void setTextSpeed(int textSpeed) { this.textSpeed = textSpeed; }
    public void setThreeDStyling(boolean threeDStyling) { this.threeDStyling = threeDStyling; }
    public void setTitle(String title) { this.title = title; }
    public void setToggleOffText(String text) { toggleOffText = text; }
    public void setToggleOnText(String text) { toggleOnText = text; }
    public void setTouchable(boolean touchable) { this.touchable = touchable; }
    public void setUndefinedMultistateText(String text) { undefinedMultistateText = text; }
    public void setUnit(String unit) { this.unit = unit; }
    public void setUseHmiTime(boolean useHmiTime) { this.useHmiTime = useHmiTime; }
    public void setVertFontAlignment(String alignment) { vertFontAlignment = alignment; }

    /**
     * A copy that shares nothing changeable with this one.
     */
    public GadgetData copy() {
        // Starts from the defaults, but every instance field is then overwritten, nulls included,
        // so no default survives in the copy.
        GadgetData copy = new GadgetData();
        try {
            // Only the fields declared here are walked; private fields are readable without
            // setAccessible because the call is made from GadgetData itself.
            for (Field f : GadgetData.class.getDeclaredFields()) {
                // Static fields belong to the class, not to this object, so they are skipped.
                if (Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                Object value = f.get(this);
                // The array is cloned so the copy's tag lists can be set or edited apart; the
                // strings inside can be shared because they cannot change.
                if (value instanceof String[]) {
                    value = ((String[]) value).clone();
                } else if (f.getName().equals("multiStateValues")) {
                    value = getMultiStateValues();
                } else if (value instanceof LinkedList) {
                    value = new LinkedList<Object>((LinkedList<?>) value);
                } else if (value instanceof List) {
                    value = new ArrayList<Object>((List<?>) value);
                }
                // Other values are strings, boxed numbers and primitives, which cannot change and
                // are shared as they are; primitives are boxed by get and unboxed by set.
                f.set(copy, value);
            }
        } catch (IllegalAccessException e) {
            // Wrapped so that copy declares no checked exception.
            throw new IllegalStateException(e);
        }
        return copy;
    }
}
