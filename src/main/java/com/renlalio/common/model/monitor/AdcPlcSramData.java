/*
 * A retentive value read from the CPU's SRAM: the tag it belongs to and its value as text.
 */
package com.renlalio.common.model.monitor;

public class AdcPlcSramData {

    private final String tagName;
    private final String value;

    public AdcPlcSramData(String tagName, String value) {
        this.tagName = tagName;
        this.value = value;
    }

    public String getTagName() {
        return tagName;
    }

    public String getValue() {
        return value;
    }
}
