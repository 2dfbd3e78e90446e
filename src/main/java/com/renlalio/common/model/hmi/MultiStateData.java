/*
 * One state of a multi-state gadget, saved with the project: the tag value that selects it, the
 * message shown for it, and the text colour, background colour (RGB values) and text size it is
 * shown in. A state is shown, and written to page scripts, as its value.
 */
package com.renlalio.common.model.hmi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "MultiStateData")
@XmlAccessorType(XmlAccessType.FIELD)
public class MultiStateData {

    private Integer id = 0;
    private String message = "";
    private int textColor = 0x000000;
    private int bgColor = 0xFFFFFF;
    private Integer textSize = 12;

    public MultiStateData() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public Integer getTextSize() {
        return textSize;
    }

    public void setTextSize(Integer textSize) {
        this.textSize = textSize;
    }

    public MultiStateData copy() {
        MultiStateData c = new MultiStateData();
        c.id = id;
        c.message = message;
        c.textColor = textColor;
        c.bgColor = bgColor;
        c.textSize = textSize;
        return c;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MultiStateData)) {
            return false;
        }
        MultiStateData s = (MultiStateData) o;
        return java.util.Objects.equals(id, s.id) && java.util.Objects.equals(message, s.message) && textColor == s.textColor
                && bgColor == s.bgColor && java.util.Objects.equals(textSize, s.textSize);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(id, message, textColor, bgColor, textSize);
    }

    @Override
    public String toString() {
        return String.valueOf(id);
    }
}
