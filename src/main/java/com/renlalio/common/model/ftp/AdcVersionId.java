/*
 * Models a four-part version number (major, minor, revision, build) plus a free-text suffix. It
 * converts to and from a packed 32-bit int, a 4-byte array and text such as "1.2.3 (4)beta". The
 * int and byte forms keep one component per byte, so components must stay within 0–255 to survive
 * a round trip. Ordering compares components from major down to build and ignores the suffix;
 * hasMajorMinor only affects how toString prints a zero major and minor.
 */
package com.renlalio.common.model.ftp;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;

public class AdcVersionId implements Serializable, java.lang.Comparable<AdcVersionId> {
    private int majorId, minorId, revisionId, buildId;
    /**
     * Cleared by the string constructor when fewer than four numbers are given, or by the int
     * constructor on request; toString then drops a leading "0.0.".
     */
    private boolean hasMajorMinor = true;
    private String suffix = "";

    public AdcVersionId() {
        majorId = minorId = revisionId = buildId = 0;
        hasMajorMinor = true;
        suffix = "";
    }

    /**
     * Leaves hasMajorMinor true and suffix empty from the field initialisers.
     */
    public AdcVersionId(int majorId, int minorId, int revisionId, int buildId) {
        this.majorId = majorId;
        this.minorId = minorId;
        this.revisionId = revisionId;
        this.buildId = buildId;
    }

    public AdcVersionId(int value) {
        this(value, true);
    }

    /**
     * Unpacks big-endian: 0x01020304 gives major 1, minor 2, revision 3, build 4.
     */
    public AdcVersionId(int value, boolean hasMajorMinor) {
        majorId = (value >> 24) & 0xFF;
        minorId = (value >> 16) & 0xFF;
        revisionId = (value >> 8) & 0xFF;
        buildId = value & 0xFF;
        this.hasMajorMinor = hasMajorMinor;
    }

    public AdcVersionId(byte[] value) {
        this(value, 0);
    }

    /**
     * Reads up to four unsigned bytes starting at offset; components past the array end become 0,
     * so {5, 6} at offset 0 gives 5.6.0.0.
     */
    public AdcVersionId(byte[] values, int offset) {
        majorId = offset < values.length ? values[offset++] & 0xFF : 0;
        minorId = offset < values.length ? values[offset++] & 0xFF : 0;
        revisionId = offset < values.length ? values[offset++] & 0xFF : 0;
        buildId = offset < values.length ? values[offset] & 0xFF : 0;
    }

    public AdcVersionId(String value) {
        // Strips the first run of digits, dots, parentheses and spaces, so for "1.2.3 (4)beta" the
        // suffix is "beta".
        suffix = value.replaceFirst("[0-9.() ]+", "");
        // Removing the suffix and splitting leaves ["1","2","3","4"], because split drops the
        // trailing empty token after ")". With only two numbers, as in "3.4", they become revision
        // and build.
        String[] tokens = value.replace(suffix, "").split("[.() ]+");
        hasMajorMinor = tokens.length > 3;
        int offset = 0;
        majorId = hasMajorMinor ? Integer.parseInt(tokens[offset++]) : 0;
        minorId = hasMajorMinor ? Integer.parseInt(tokens[offset++]) : 0;
        revisionId = Integer.parseInt(tokens[offset++]);
        buildId = Integer.parseInt(tokens[offset]);
    }

    @XmlElement(name = "MajorId")
    public int getMajorId() {
        return majorId;
    }

    @XmlElement(name = "MinorId")
    public int getMinorId() {
        return minorId;
    }

    @XmlElement(name = "RevisionId")
    public int getRevisionId() {
        return revisionId;
    }

    @XmlElement(name = "BuildId")
    public int getBuildId() {
        return buildId;
    }

    @XmlElement(name = "Suffix")
    public String getSuffix() {
        return suffix;
    }

    public void setMajorId(int majorId) {
        this.majorId = majorId;
    }

    public void setMinorId(int minorId) {
        this.minorId = minorId;
    }

    public void setRevisionId(int revisionId) {
        this.revisionId = revisionId;
    }

    public void setBuildId(int buildId) {
        this.buildId = buildId;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public byte[] getBytes() {
        return new byte[]{(byte) majorId, (byte) minorId, (byte) revisionId, (byte) buildId};
    }

    public int getIntValue() {
        // Inverse of the int constructor; a component above 255 spills into the next byte.
        return (majorId << 24) | (minorId << 16) | (revisionId << 8) | buildId;
    }

    @Override
    public int compareTo(AdcVersionId other) {
        // Returns the difference of the first unequal component, Integer.MAX_VALUE for null, and
        // ignores the suffix.
        return other == null ? Integer.MAX_VALUE : this.majorId != other.majorId
                ? this.majorId - other.majorId : this.minorId != other.minorId
                ? this.minorId - other.minorId : this.revisionId != other.revisionId
                ? this.revisionId - other.revisionId : this.buildId - other.buildId;
    }

    public int compareToMinor(AdcVersionId other) {
        return other == null ? Integer.MAX_VALUE : this.majorId != other.majorId
                ? this.majorId - other.majorId : this.minorId - other.minorId;
    }

    @Override
    public boolean equals(Object obj) {
        AdcVersionId other;
        // Suffix and hasMajorMinor are not compared.
        return obj instanceof AdcVersionId && (other = (AdcVersionId) obj).majorId == majorId && other.minorId == minorId
                && other.revisionId == revisionId && other.buildId == buildId;
    }

    public static AdcVersionId valueOf(String value) {
        return value == null ? null : new AdcVersionId(value);
    }
    
    public String getPresentationString() {
        // Produces the "1.2.3 (4)beta" form that the string constructor parses back.
        return majorId + "." + minorId + "." + revisionId + " (" + buildId + ")" + suffix;
    }

    public String toString(int numTokens) {
        // numTokens 2 yields "1.2" plus the suffix; 0 or less yields only the suffix.
        return (numTokens > 0 ? String.valueOf(majorId) : "") + (numTokens > 1 ? "." + minorId : "") + (numTokens > 2 ? "." + revisionId : "")
                + (numTokens > 3 ? "." + buildId : "") + suffix;
    }

    @Override
    public String toString() {
        return (majorId == 0 && minorId == 0 && !hasMajorMinor ? "" : majorId + "." + minorId + ".") + revisionId + "." + buildId + suffix;
    }
}
