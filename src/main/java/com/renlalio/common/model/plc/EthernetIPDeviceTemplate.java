/*
 * What an adapter's EDS file tells about it, as the device keeps it: a ConnectionStore names the
 * adapter and its connections; each Connection has the configuration, O->T and T->O assemblies
 * with their connection point, size and RPI limits and their parameters; a DataType and a Range
 * describe one parameter's value (bounds, labelled values, packed bits).
 */
package com.renlalio.common.model.plc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import com.renlalio.common.model.plc.AdcEthernetIPMessage.ApplicationType;
import com.renlalio.core.xml.CollectionMapAdapter;

public class EthernetIPDeviceTemplate {

    private EthernetIPDeviceTemplate() {
    }

    /**
     * The data types of a parameter, with their size in bits and value bounds. STR and CSTR are
     * strings whose length comes from the parameter's range.
     */
    public enum DataType {
        S16(16, true, Short.MIN_VALUE, Short.MAX_VALUE),
        S32(32, true, Integer.MIN_VALUE, Integer.MAX_VALUE),
        US8(8, true, 0, 255),
        US16(16, true, 0, 65535),
        US32(32, true, 0, 4294967295L),
        BCD16(16, true, 0, 9999),
        BCD32(32, true, 0, 99999999),
        F32(32, false, -Float.MAX_VALUE, Float.MAX_VALUE),
        STR(8, false, 0, 0),
        CSTR(8, false, 0, 0);

        private final int bits;
        private final boolean integral;
        private final Number minValue;
        private final Number maxValue;

        DataType(int bits, boolean integral, Number minValue, Number maxValue) {
            this.bits = bits;
            this.integral = integral;
            this.minValue = minValue;
            this.maxValue = maxValue;
        }

        /** Bits of one value; for strings, of one character. */
        public int getBits() {
            return bits;
        }

        public boolean isIntegral() {
            return integral;
        }

        public Number getMinValue() {
            return minValue;
        }

        public Number getMaxValue() {
            return maxValue;
        }
    }

    /**
     * The values a parameter or connection point may take: bounds (lengths for strings), labelled
     * values, or bits packed into one integer with their labels, of which only minBit..maxBit may
     * be set and the fixed ones keep their state.
     */
    @XmlType(name = "EIPRange")
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Range {
        private Integer min;
        private Integer max;
        private boolean enabled = true;
        private boolean editable = true;
        @XmlJavaTypeAdapter(CollectionMapAdapter.class)
        private Map<Integer, String> enumValues = new LinkedHashMap<>();
        private int packedBitCount;
        private int minBit;
        private int maxBit;
        @XmlJavaTypeAdapter(CollectionMapAdapter.class)
        private Map<Integer, Integer> fixedValues = new LinkedHashMap<>();

        public Range() {
        }

        public Range(Integer min, Integer max) {
            this.min = min;
            this.max = max;
        }

        /** Labelled values: value, label, value, label... */
        public static Range ofLabels(boolean editable, Object... valuesAndLabels) {
            Range range = new Range();
            range.editable = editable;
            for (int i = 0; i + 1 < valuesAndLabels.length; i += 2) {
                range.enumValues.put((Integer) valuesAndLabels[i], (String) valuesAndLabels[i + 1]);
            }
            return range;
        }

        /** Packed bits: count bits labelled by bit number, of which minBit..maxBit may be set. */
        public static Range ofBits(int count, int minBit, int maxBit, String... labels) {
            Range range = new Range();
            range.packedBitCount = count;
            range.minBit = minBit;
            range.maxBit = maxBit;
            IntStream.range(0, labels.length).forEach(i -> range.enumValues.put(i, labels[i]));
            return range;
        }

        public Integer getMin() {
            return min;
        }

        public Integer getMax() {
            return max;
        }

        /** The minimum, or else the least labelled value, or else 0. */
        public Number getMinOrElse() {
            return min != null ? min : enumValues.keySet().stream().min(Integer::compare).orElse(0);
        }

        /** The maximum, or else the greatest labelled value, or else the greatest int. */
        public Number getMaxOrElse() {
            return max != null ? max : enumValues.keySet().stream().max(Integer::compare).orElse(Integer.MAX_VALUE);
        }

        /** Whether the user may change the value. */
        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        /** Whether a value other than the labelled ones may be typed. */
        public boolean isEditable() {
            return editable;
        }

        public Map<Integer, String> getEnumValues() {
            return enumValues;
        }

        /** The bit labels of packed bits, for the bits the packed bit count holds. */
        public Map<Integer, String> getBoundedEnumValues() {
            return enumValues.entrySet().stream().filter(e -> e.getKey() < packedBitCount)
                    .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (a, b) -> a, LinkedHashMap::new));
        }

        public int getPackedBitCount() {
            return packedBitCount;
        }

        public int getMinBit() {
            return minBit;
        }

        public int getMaxBit() {
            return maxBit;
        }

        /** Bits that keep a state: bit number to 0 or 1. */
        public Map<Integer, Integer> getFixedValues() {
            return fixedValues;
        }

        /** The bit labels named in a text of labels separated by commas. */
        public String[] getSelectedBitLabels(String text) {
            List<String> known = new ArrayList<>(getBoundedEnumValues().values());
            return Arrays.stream(text == null ? new String[0] : text.split(","))
                    .map(String::trim).filter(known::contains).toArray(String[]::new);
        }

        /** The bit numbers of the labels. */
        public IntStream getBitIndexes(String[] labels) {
            List<String> chosen = Arrays.asList(labels);
            return getBoundedEnumValues().entrySet().stream().filter(e -> chosen.contains(e.getValue()))
                    .mapToInt(Map.Entry::getKey);
        }

        /**
         * How a value is shown: selected bit labels or the labels of the set bits joined by
         * commas, the label of a labelled value, or else the number as format gives it.
         */
        public String getDisplayValue(Object value, Function<Object, String> format) {
            if (value instanceof String[]) {
                return String.join(", ", (String[]) value);
            }
            if (value instanceof Number && packedBitCount > 0) {
                int bits = ((Number) value).intValue();
                return getBoundedEnumValues().entrySet().stream().filter(e -> (bits & (1 << e.getKey())) != 0)
                        .map(Map.Entry::getValue).collect(Collectors.joining(", "));
            }
            if (value instanceof Number && enumValues.containsKey(((Number) value).intValue())) {
                return enumValues.get(((Number) value).intValue());
            }
            return value == null ? "" : format != null ? format.apply(value) : value.toString();
        }

        /** The range as shown beside a field, e.g. "(4 - 32)" or "(0x4 - 0x20)". */
        public static String getRangeStr(int min, int max, boolean hex) {
            return hex ? "(0x" + Integer.toHexString(min).toUpperCase() + " - 0x" + Integer.toHexString(max).toUpperCase() + ")"
                       : "(" + min + " - " + max + ")";
        }
    }

    /**
     * One parameter of an assembly: its name, data type, value range and default value.
     */
    @XmlType(name = "EIPParameter")
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Parameter {
        private String name;
        private DataType dataType;
        private Range range;
        private Object defaultValue;

        public Parameter() {
        }

        public Parameter(String name, DataType dataType, Range range, Object defaultValue) {
            this.name = name;
            this.dataType = dataType;
            this.range = range;
            this.defaultValue = defaultValue;
        }

        public String getName() {
            return name;
        }

        public DataType getDataType() {
            return dataType;
        }

        public Range getRange() {
            return range;
        }

        public Object getDefaultValue() {
            return defaultValue;
        }
    }

    /**
     * The data one direction of a connection carries: connection point, size and RPI limits,
     * whether multicast or unicast may be chosen, and the parameters.
     */
    @XmlType(name = "EIPAssembly")
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Assembly {
        private Range connectionPoint;
        private int minSize;
        private int maxSize;
        private int initSize;
        private int minRpi = 10;
        private int maxRpi = 1000000;
        private boolean deliverySelectable = true;
        @XmlElement(name = "Parameter")
        private List<Parameter> parameters = new ArrayList<>();

        public Assembly() {
        }

        public Assembly(Range connectionPoint, int minSize, int maxSize, int initSize, Parameter... parameters) {
            this.connectionPoint = connectionPoint;
            this.minSize = minSize;
            this.maxSize = maxSize;
            this.initSize = initSize;
            this.parameters.addAll(Arrays.asList(parameters));
        }

        public Range getConnectionPoint() {
            return connectionPoint;
        }

        public int getMinSize() {
            return minSize;
        }

        public int getMaxSize() {
            return maxSize;
        }

        public int getInitSize() {
            return initSize;
        }

        public int getMinRpi() {
            return minRpi;
        }

        public int getMaxRpi() {
            return maxRpi;
        }

        public void setRpiRange(int minRpi, int maxRpi) {
            this.minRpi = minRpi;
            this.maxRpi = maxRpi;
        }

        public boolean isDeliverySelectable() {
            return deliverySelectable;
        }

        public void setDeliverySelectable(boolean deliverySelectable) {
            this.deliverySelectable = deliverySelectable;
        }

        public List<Parameter> getParameters() {
            return parameters;
        }
    }

    /**
     * A connection the EDS offers: its name, application type and the assemblies of its
     * configuration, O->T and T->O data.
     */
    @XmlType(name = "EIPConnection")
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Connection {
        private String name;
        private ApplicationType applicationType = ApplicationType.EXCLUSIVE_OWNER;
        private Assembly config;
        private Assembly originatorToTarget;
        private Assembly targetToOriginator;

        public Connection() {
        }

        public Connection(String name, ApplicationType applicationType, Assembly config, Assembly originatorToTarget,
                Assembly targetToOriginator) {
            this.name = name;
            this.applicationType = applicationType;
            this.config = config;
            this.originatorToTarget = originatorToTarget;
            this.targetToOriginator = targetToOriginator;
        }

        public String getName() {
            return name;
        }

        public ApplicationType getApplicationType() {
            return applicationType;
        }

        public Assembly getAssembly(EthernetIPMessageData.MessageDataType type) {
            switch (type) {
            case CONFIG:
                return config;
            case ORIG_TO_TARG:
                return originatorToTarget;
            case TARG_TO_ORIG:
                return targetToOriginator;
            default:
                return null;
            }
        }
    }

    /**
     * The adapter an EDS file describes: its product name, revision and connections.
     */
    @XmlType(name = "EIPConnectionStore")
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class ConnectionStore {
        private String name;
        private String revisionNumber;
        @XmlElement(name = "Connection")
        private List<Connection> connections = new ArrayList<>();

        public ConnectionStore() {
        }

        public ConnectionStore(String name, String revisionNumber, Connection... connections) {
            this.name = name;
            this.revisionNumber = revisionNumber;
            this.connections.addAll(Arrays.asList(connections));
        }

        public String getName() {
            return name;
        }

        public String getRevisionNumber() {
            return revisionNumber;
        }

        public List<Connection> getConnections() {
            return connections;
        }
    }
}
