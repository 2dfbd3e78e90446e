/*
 * Implements a button gadget that the stored foreground option exports as one of three browser
 * widgets: a rocker SwitchTag for the red or green rocker options, a ToggleSwitch for Flat Knob
 * Toggle, and a PushButton for every other option. appendScript and appendDiv test the same
 * option strings, so the element id each script constructs with is the div id the container
 * writes. getSupportFileFolder uses the option to choose the folder the script imports from.
 * Editor painting is left to the inherited paintDefault, while each generated script reads tags, on
 * and off values, texts, colors, behavior and rotation from the shared GadgetData, then renders
 * and rotates the widget.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlExportHelper;
import com.renlalio.apps.plaf.borg.ArrayUtil;
import com.renlalio.common.model.hmi.GadgetData;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.List;

public class ButtonGadget extends BaseGadget {
    /**
     * Created in the constructor with NUMBER_IN_AND_BOOLEAN_IN, then returned by getPort for
     * compatibility checks and off-tag lookups.
     */
    private GadgetPort tagFilter;

    protected ButtonGadget(Point pt, GadgetCatalog.GadgetType type) {
        super(pt, type);
        // These properties cover write, read and indicator tags plus action, behavior, audibility,
        // on and off text and label rotation; appendScript later reads all of them back from
        // GadgetData.
        this.supportedProperties.add(GadgetProperty.WRITE_TAGS);
        this.supportedProperties.add(GadgetProperty.STATUS_READ_TAGS);
        this.supportedProperties.add(GadgetProperty.STATUS_INDICATOR_TAGS);
        this.supportedProperties.add(GadgetProperty.GADGET_ROTATION);
        this.supportedProperties.add(GadgetProperty.VISIBLE);
        this.supportedProperties.add(GadgetProperty.TOUCHABLE);
        this.supportedProperties.add(GadgetProperty.FOREGROUND_OPTION);
        this.supportedProperties.add(GadgetProperty.WIDTH);
        this.supportedProperties.add(GadgetProperty.HEIGHT);
        this.supportedProperties.add(GadgetProperty.X_COORDINATE);
        this.supportedProperties.add(GadgetProperty.Y_COORDINATE);
        this.supportedProperties.add(GadgetProperty.ACTION);
        this.supportedProperties.add(GadgetProperty.BEHAVIOR);
        this.supportedProperties.add(GadgetProperty.AUDIBILITY);
        this.supportedProperties.add(GadgetProperty.ON_TEXT_OPTIONS);
        this.supportedProperties.add(GadgetProperty.OFF_TEXT_OPTIONS);
        this.supportedProperties.add(GadgetProperty.ROTATE_LABEL_WITH_OBJECT);

        // The default size is 48 by 48 and the minimum is 32 by 32; resizing is disabled below.
        this.setDefaultSize(new Dimension(48, 48));
        this.setMinimumSize(new Dimension(32, 32));

        // The PushButton style ids are appended only when the registry is loaded; if that entry is
        // absent, styleMetrics is still assigned, as null.
        if (StyleRegistry.getWidgetStyles() != null) {
            WidgetStyleMetrics styleMetrics;
            styleMetrics = StyleRegistry.getWidgetStyles().get("PushButton");
            if (styleMetrics != null) {
                styleNames = ArrayUtil.concat(styleNames, styleMetrics.getStyles().keySet().toArray(new String[0]));
            }

            this.widgetStyle = styleMetrics;
        }
        this.usesStyles = true;
        this.keepAspectRatio = true;
        //for the default
        getGadgetData().setForegroundOption("Square Pushbutton");
        this.tagFilter = new GadgetPort(PortType.NUMBER_IN_AND_BOOLEAN_IN, false);

    }

    @Override
    public double getLabelOffset() {
        // A fixed offset that doesn't depend on size or magnification.
        return -24.0;
    }

    @Override
    public String getSupportFileFolder() {
        // Both rocker options share the BUTTON_ROCKER folder under rockerPrefix, and Flat
        // Knob Toggle uses the BUTTON_TOGGLE_NO folder under the same prefix; every
        // other option falls back to the folder the base class picks.
        String foregroundOption = this.getGadgetData().getForegroundOption();
        if (!"Red Rocker Switch".equals(foregroundOption) && !"Green Rocker Switch".equals(foregroundOption)) {
            return "Flat Knob Toggle".equals(foregroundOption) ? rockerPrefix + GadgetCatalog.GadgetType.BUTTON_TOGGLE_NO.getSupportFileFolder() : super.getSupportFileFolder();
        } else {
            return rockerPrefix + GadgetCatalog.GadgetType.BUTTON_ROCKER.getSupportFileFolder();
        }
    }

    @Override
    public GadgetPort getPort() {
        return this.tagFilter;
    }

    @Override
    public boolean checkPort(int dataType) {
        // A data type is compatible when the NUMBER_IN_AND_BOOLEAN_IN port accepts it.
        return this.getPort().accepts(dataType);
    }

    @Override
    public String[] getTagNames() {
        // Off tag names come from the same port filter.
        return collectTagNames(this.getPort());
    }

    @Override
    public List<String> getImageNames() {
        // Returns the custom image names held in the gadget data.
        return this.getGadgetData().getCustomImageNames();
    }

    @Override
    public void paintGadget(Graphics2D g2, Rectangle rect, double mag) {
        // Editor painting always goes through the inherited paintDefault, whatever the foreground
        // option.
        this.paintDefault(g2, rect, mag);
    }

    @Override
    protected void appendScript(StringBuffer output, Rectangle2D.Double rect, int index, Dimension maxSize) {
        GadgetData data = this.getGadgetData();
        String foregroundOption = data.getForegroundOption();
        if (!"Red Rocker Switch".equals(foregroundOption) && !"Green Rocker Switch".equals(foregroundOption)) {
            // Flat Knob Toggle builds a ToggleSwitch in a div whose id is toggleSwitchDiv plus
            // index.
            if ("Flat Knob Toggle".equals(foregroundOption)) {
                output.append("<script type=module>");
                output.append("import Updater from '../tagcode/common/updater.js';");
                output.append("import {ToggleSwitch} from'../" + this.getScriptModulePath() + "';");
                output.append("let toggleSwitch" + index + " = new ToggleSwitch('toggleSwitchDiv" + index + "', " + rect.x + ", " + rect.y + ", " + rect.width + ", " + rect.height + ");");

                HtmlExportHelper.appendVisibilityScript(output, this, "ToggleSwitch", "toggleSwitch", index);
                HtmlExportHelper.appendTagSetup("toggleSwitch", output, index, this);

                output.append("toggleSwitch" + index + ".behavior = '" + data.getBehaviorOption() + "';");
                // The press time is scaled by 1000 before it is written, so a press time of 2
                // becomes a timeout of 2000.
                output.append("toggleSwitch" + index + ".timeout = " + data.getBehaviorPressTime() * 1000 + ";");
                output.append("toggleSwitch" + index + ".rotate(" + data.getGadgetRotation() + ");");

                HtmlExportHelper.appendTouchScript(output, this, "ToggleSwitch", "toggleSwitch", index);
                HtmlExportHelper.appendLabelStyle(output, "toggleSwitch" + index, this, maxSize.height);

                if (this.hasHyperlink()) {
                    output.append("toggleSwitch" + index + ".setHyperlink('" + this.formatForURL(data.getForwardPageURL()) + ".html', '" + HtmlExportHelper.escapeText(data.getAction()) + "', " + (data.getBehaviorPressTime() * 1000) + ");");
                }

                // The tag value map is filled by appendTagMapEntries with 1 as its last argument
                // and attached to the widget; the push-button and rocker paths build their value
                // maps with the same call.
                output.append("let tagValueMap" + index + " = new Map ([");
                HtmlExportHelper.appendTagMapEntries(output, this, true, 1);
                output.append("]);");
                output.append("toggleSwitch" + index + ".tagValueMap = tagValueMap" + index + ";");
                output.append("toggleSwitch" + index + ".offLitColor = '" + data.getToggleOffColorInHEX() + "';");
                output.append("toggleSwitch" + index + ".onLitColor = '" + data.getToggleOnColorInHEX() + "';");

                String[] readTags = this.getStatusReadTags();
                // Only the first read tag is used, both as the status tag and as the single
                // subscribed tag.
                if (readTags != null && readTags.length > 0) {
                    output.append("toggleSwitch" + index + ".statusReadTag ='" + HtmlExportHelper.escapeText(this.getStatusReadTags()[0]) + "';");
                    output.append("Updater.subscribe(toggleSwitch" + index + ".callbackFunc, ['" + HtmlExportHelper.escapeText(this.getStatusReadTags()[0]) + "']);");
                }

                // The defaults 1 and 0 stay unless a first read tag and a first write tag both
                // exist and are equal; for example, Pump1 read and Pump1 written take the
                // configured values, while Pump1 read with Pump2 written keeps 1 and 0.
                int onValue = 1;
                int offValue = 0;
                if (readTags != null && readTags.length > 0 && this.getWriteTags() != null && this.getWriteTags().length > 0 && this.getStatusReadTags()[0].equals(this.getWriteTags()[0])) {
                    onValue = data.getOnValue();
                    offValue = data.getOffValue();
                }

                output.append("toggleSwitch" + index + ".activeValue = " + onValue + ";");
                output.append("toggleSwitch" + index + ".inactiveValue = " + offValue + ";");
                output.append("toggleSwitch" + index + ".onText = '" + HtmlExportHelper.escapeText(data.getToggleOnText()) + "';");
                output.append("toggleSwitch" + index + ".offText = '" + HtmlExportHelper.escapeText(data.getToggleOffText()) + "';");
                output.append("toggleSwitch" + index + ".offLitColor = '" + data.getToggleOffColorInHEX() + "';");
                output.append("toggleSwitch" + index + ".onLitColor = '" + data.getToggleOnColorInHEX() + "';");
                HtmlExportHelper.appendLabelStyle(output, "toggleSwitch" + index, this, maxSize.height);
                double adjX = 0.0;
                double adjY = 0.0;
                if (data.getGadgetRotation() != 0) {
                }

                output.append("toggleSwitch" + index + ".render();");
                // render comes before rotateWithOffset, and the last argument is true when the
                // label must stay horizontal.
                boolean apply = !data.getRotateLabelWithObject();
                output.append("toggleSwitch" + index + ".rotateWithOffset(" + data.getGadgetRotation() + ", " + adjX + ", " + adjY + ", " + apply + ");");
                HtmlExportHelper.appendPostRender(output, this, "toggleSwitch", index);
                output.append("</script>");
            } else {
                // Every other non-rocker option builds a PushButton; both maps are declared before
                // the constructor and attached right after it, with tagValueMap filled using
                // argument 1 and indicatorMap using argument 2.
                output.append("<script type=module>");
                output.append("import Updater from '../tagcode/common/updater.js';");
                output.append("import {PushButton} from '../" + this.getScriptModulePath() + "';");
                output.append("let tagValueMap" + index + " = new Map ([");
                HtmlExportHelper.appendTagMapEntries(output, this, true, 1);
                output.append("]);");
                output.append("let indicatorMap" + index + " = new Map ([");
                HtmlExportHelper.appendTagMapEntries(output, this, true, 2);
                output.append("]);");
                output.append("let pushButton" + index + " = new PushButton('pushBtnDiv" + index + "', " + rect.x + ", " + rect.y + ", " + rect.width + ", " + rect.height + ");");
                output.append("pushButton" + index + ".indicatorTag = indicatorMap" + index + ";");
                output.append("pushButton" + index + ".tagValueMap = tagValueMap" + index + ";");
                HtmlExportHelper.appendTagSetup("pushButton", output, index, this);
                output.append("pushButton" + index + ".behavior = '" + data.getBehaviorOption() + "';");
                // The audibility option is written without quotes, so its text lands in the script
                // as an expression rather than a string.
                output.append("pushButton" + index + ".beep = " + data.getAudibiltyOption() + ";");
                output.append("pushButton" + index + ".timeout = " + data.getBehaviorPressTime() * 1000 + ";");
                output.append("pushButton" + index + ".rotate(" + data.getGadgetRotation() + ");");
                output.append("pushButton" + index + ".offLitColor = '" + data.getToggleOffColorInHEX() + "';");
                output.append("pushButton" + index + ".onLitColor = '" + data.getToggleOnColorInHEX() + "';");
                HtmlExportHelper.appendLabelStyle(output, "pushButton" + index, this, maxSize.height);
                output.append("pushButton" + index + ".onText = '" + HtmlExportHelper.escapeText(data.getToggleOnText()) + "';");
                output.append("pushButton" + index + ".offText = '" + HtmlExportHelper.escapeText(data.getToggleOffText()) + "';");
                // Built-in image styles, meaning any option other than Square Pushbutton, Blank
                // Rectangle, Custom Image Set or Color, send the four lit and unlit, pressed and
                // unpressed image names as SVG images.
                if (!"Square Pushbutton".equals(data.getForegroundOption()) && !"Blank Rectangle".equals(data.getForegroundOption()) && !"Custom Image Set".equals(data.getForegroundOption()) && !"Color".equals(data.getForegroundOption())) {
                    output.append("pushButton" + index + ".isSvg = 'true';");
                    output.append("pushButton" + index + ".offLitImage = '" + HtmlExportHelper.escapeImageName(data.getForegroundImageLitName()) + "';");
                    output.append("pushButton" + index + ".offUnlitImage = '" + HtmlExportHelper.escapeImageName(data.getForegroundImageName()) + "';");
                    output.append("pushButton" + index + ".onLitImage = '" + HtmlExportHelper.escapeImageName(data.getForegroundPressedImageLitName()) + "';");
                    output.append("pushButton" + index + ".onUnlitImage = '" + HtmlExportHelper.escapeImageName(data.getForegroundPressedImageName()) + "';");
                } else if ("Custom Image Set".equals(data.getForegroundOption()) || "Blank Rectangle".equals(data.getForegroundOption())) {
                    output.append("pushButton" + index + ".isSvg = 'false';");
                    output.append("pushButton" + index + ".offLitCustomImage = '" + HtmlExportHelper.escapeImageName(data.getForegroundImageLitName()) + "';");
                    output.append("pushButton" + index + ".offUnlitCustomImage = '" + HtmlExportHelper.escapeImageName(data.getForegroundImageName()) + "';");
                    output.append("pushButton" + index + ".onLitCustomImage = '" + HtmlExportHelper.escapeImageName(data.getForegroundPressedImageLitName()) + "';");
                    output.append("pushButton" + index + ".onUnlitCustomImage = '" + HtmlExportHelper.escapeImageName(data.getForegroundPressedImageName()) + "';");
                }

                if (this.hasHyperlink()) {
                    output.append("pushButton" + index + ".setHyperlink('" + this.formatForURL(data.getForwardPageURL()) + ".html', '" + HtmlExportHelper.escapeText(data.getAction()) + "', " + (data.getBehaviorPressTime() * 1000) + ");");
                }

                HtmlExportHelper.appendVisibilityScript(output, this, "PushButton", "pushButton", index);

                HtmlExportHelper.appendTouchScript(output, this, "PushButton", "pushButton", index);

                String[] writeTags = this.getWriteTags();
                String[] updateColorTags = this.getStatusReadTags();
                // Status wiring needs both write tags and read tags; if either is missing, no
                // statusReadTag, on and off values or subscription are emitted.
                if (writeTags != null && writeTags.length > 0 && updateColorTags != null && updateColorTags.length > 0) {
                    output.append("pushButton" + index + ".statusReadTag ='" + HtmlExportHelper.escapeText(this.getStatusReadTags()[0]) + "';");
                    int onValue = 1;
                    int offValue = 0;
                    // Same rule as the toggle path: the configured values replace 1 and 0 only
                    // when the first read tag equals the first write tag.
                    if (this.getStatusReadTags() != null && this.getStatusReadTags().length > 0 && this.getWriteTags() != null && this.getWriteTags().length > 0 && this.getStatusReadTags()[0].equals(this.getWriteTags()[0])) {
                        onValue = data.getOnValue();
                        offValue = data.getOffValue();
                    }

                    output.append("pushButton" + index + ".activeValue = " + onValue + ";");
                    output.append("pushButton" + index + ".inactiveValue = " + offValue + ";");
                    // Subscribes the first read tag followed by every key of indicatorMap, so
                    // changes to indicator tags also reach callbackFunc.
                    output.append("Updater.subscribe(pushButton" + index + ".callbackFunc, ['" + HtmlExportHelper.escapeText(this.getStatusReadTags()[0]) + "'].concat([...indicatorMap" + index + ".keys()]));");
                }

                output.append("pushButton" + index + ".render();");
                // render comes before rotate, and the flag is true when the label must stay
                // horizontal.
                boolean apply = !data.getRotateLabelWithObject();
                output.append("pushButton" + index + ".rotate(" + data.getGadgetRotation() + ", " + apply + ");");
                HtmlExportHelper.appendPostRender(output, this, "pushButton", index);
                output.append("</script>");
            }
        } else {
            // Red and Green Rocker Switch build a SwitchTag in a div whose id is switch plus
            // index.
            output.append("<script type=module>");
            output.append("import Updater from '../tagcode/common/updater.js';");
            // Only the BUTTON_ROCKER_NC gadget type starts On; every other type starts Off, and
            // the value becomes the constructor's last argument.
            String initialState = this.getGadgetType() == GadgetCatalog.GadgetType.BUTTON_ROCKER_NC ? "On" : "Off";
            output.append("import {SwitchTag} from'../" + this.getScriptModulePath() + "';");
            output.append("let tagValueMap" + index + " = new Map ([");
            HtmlExportHelper.appendTagMapEntries(output, this, true, 1);
            output.append("]);");
            // Any option other than Red Rocker Switch maps to Green, which in this branch means
            // Green Rocker Switch.
            String rockerColor = "Red Rocker Switch".equals(data.getForegroundOption()) ? "Red" : "Green";
            output.append("let indicatorMap" + index + " = new Map ([");
            HtmlExportHelper.appendTagMapEntries(output, this, true, 2);
            output.append("]);");
            output.append("var switchTag" + index + " = new SwitchTag('switch" + index + "', " + rect.x + ", " + rect.y + ", " + rect.width + ", " + rect.height + ", '" + initialState + "');");
            output.append("switchTag" + index + ".tagValueMap = tagValueMap" + index + ";");
            output.append("switchTag" + index + ".indicatorTag = indicatorMap" + index + ";");
            HtmlExportHelper.appendTagSetup("switchTag", output, index, this);
            output.append("switchTag" + index + ".behavior = '" + data.getBehaviorOption() + "';");
            output.append("switchTag" + index + ".color = '" + rockerColor + "';");
            // The rotation is stored as a property before rendering and applied again by rotate
            // after render.
            output.append("switchTag" + index + ".rotation = " + data.getGadgetRotation() + ";");
            output.append("switchTag" + index + ".timeout = " + data.getBehaviorPressTime() * 1000 + ";");
            output.append("switchTag" + index + ".onText = '" + HtmlExportHelper.escapeText(data.getToggleOnText()) + "';");
            output.append("switchTag" + index + ".offText = '" + HtmlExportHelper.escapeText(data.getToggleOffText()) + "';");
            HtmlExportHelper.appendLabelStyle(output, "switchTag" + index, this, maxSize.height);
            if (this.hasHyperlink()) {
                output.append("switchTag" + index + ".setHyperlink('" + this.formatForURL(data.getForwardPageURL()) + ".html', '" + HtmlExportHelper.escapeText(data.getAction()) + "', " + (data.getBehaviorPressTime() * 1000) + ");");
            }

            HtmlExportHelper.appendTouchScript(output, this, "SwitchTag", "switchTag", index);

            HtmlExportHelper.appendVisibilityScript(output, this, "SwitchTag", "switchTag", index);

            int onValue = 1;
            int offValue = 0;
            // Configured on and off values replace 1 and 0 only when the first read tag equals the
            // first write tag.
            if (this.getStatusReadTags() != null && this.getStatusReadTags().length > 0 && this.getWriteTags() != null && this.getWriteTags().length > 0 && this.getStatusReadTags()[0].equals(this.getWriteTags()[0])) {
                onValue = data.getOnValue();
                offValue = data.getOffValue();
            }

            output.append("switchTag" + index + ".activeValue = " + onValue + ";");
            output.append("switchTag" + index + ".inactiveValue = " + offValue + ";");
            String[] readTags = this.getStatusReadTags();
            if (readTags != null && readTags.length > 0) {
                output.append("switchTag" + index + ".statusReadTag ='" + HtmlExportHelper.escapeText(this.getStatusReadTags()[0]) + "';");
                // Subscribes the first read tag plus every indicator map key, as the push-button
                // path does.
                output.append("Updater.subscribe(switchTag" + index + ".callbackFunc, ['" + HtmlExportHelper.escapeText(this.getStatusReadTags()[0]) + "'].concat([...indicatorMap" + index + ".keys()]));");
            }

            output.append("switchTag" + index + ".render();");
            HtmlExportHelper.appendPostRender(output, this, "switchTag", index);
            // scale runs with the container id after render and after the instance script, and
            // before the final rotate.
            output.append("switchTag" + index + ".scale('switch" + index + "');");
            boolean apply = !data.getRotateLabelWithObject();
            output.append("switchTag" + index + ".rotate(" + data.getGadgetRotation() + ", " + apply + ");");
            output.append("</script>");
            // A plain, non-module script from the rocker support folder is appended after the
            // module script.
            output.append("<script type=\"text/javascript\" src=\"../tagcode/buttons/rocker/support_js/SwitchTagJQuery.js\"></script>");
        }
    }

    @Override
    protected void appendDiv(StringBuffer buf, int index, int zIndex) {
        // Uses the same option tests as appendScript, so this div id (toggleSwitchDiv, pushBtnDiv
        // or switch, plus index) is the one that script's constructor looks up for the same
        // index.
        String foregroundOption = this.getGadgetData().getForegroundOption();
        if (!"Red Rocker Switch".equals(foregroundOption) && !"Green Rocker Switch".equals(foregroundOption)) {
            if ("Flat Knob Toggle".equals(foregroundOption)) {
                buf.append("<div id=\"toggleSwitchDiv" + index + "\" style='z-index: " + zIndex + ";'></div>");
            } else {
                buf.append("<div id=\"pushBtnDiv" + index + "\" style='z-index: " + zIndex + ";'></div>");
            }
        } else {
            buf.append("<div id='switch" + index + "' style='z-index: " + zIndex + ";'></div>");
        }
    }
}
