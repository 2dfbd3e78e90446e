/*
 * The data of one direction of an EtherNet/IP IO message: the configuration data, or the
 * originator-to-target or target-to-originator data. It is generic when no EDS assembly describes
 * it, and specified when one does; the assembly then bounds its connection point, size and RPI
 * and names the parameters of its table. The data comes from an array tag of a number of elements,
 * or, for configuration data, from the parameter table, whose rows are shown as name, data type,
 * ParamSize, offset and value.
 */
package com.renlalio.common.model.plc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import com.renlalio.common.model.ModelObject;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.plc.EthernetIPDeviceTemplate.Assembly;
import com.renlalio.common.model.plc.EthernetIPDeviceTemplate.DataType;
import com.renlalio.common.model.plc.EthernetIPDeviceTemplate.Parameter;
import com.renlalio.common.model.plc.EthernetIPDeviceTemplate.Range;

@XmlType(name = "EthernetIPMessageData")
@XmlAccessorType(XmlAccessType.FIELD)
public class EthernetIPMessageData implements ModelObject {

    public enum MessageDataType {
        UNKNOWN, CONFIG, TARG_TO_ORIG, ORIG_TO_TARG
    }

    /** Bytes one connection carries at most. */
    public static final int MAX_CONNECTION_SIZE = 500;

    private MessageDataType type = MessageDataType.UNKNOWN;
    private Assembly assembly;
    private boolean enable;
    private boolean includeStatusHeader;
    private boolean includeRunIdleHeader;
    private Integer connectionPoint;
    private int rpiTime = 250;
    private int castingOption = AdcEthernetIPMessage.CASTING_MULTICAST;
    private boolean arraySelected;
    private AdcDataOperand runIdleStatusBit;
    private int numberElements;
    private AdcDataOperand dataArray;
    private int size;
    @XmlElement(name = "Row")
    private List<TableRow> rows = new ArrayList<>();

    public EthernetIPMessageData() {
    }

    /**
     * New data of the type; a specified one takes its connection point, size and parameters
     * from the assembly.
     */
    public EthernetIPMessageData(MessageDataType type, Assembly assembly) {
        this.type = type;
        this.assembly = assembly;
        enable = type != MessageDataType.CONFIG || assembly != null && !assembly.getParameters().isEmpty();
        arraySelected = type != MessageDataType.CONFIG;
        if (assembly != null) {
            Range cp = assembly.getConnectionPoint();
            connectionPoint = cp == null ? null : cp.getMinOrElse().intValue();
            size = assembly.getInitSize();
            rpiTime = Math.max(assembly.getMinRpi(), Math.min(rpiTime, assembly.getMaxRpi()));
            for (Parameter p : assembly.getParameters()) {
                rows.add(new TableRow(p.getDataType(), false, p.getDefaultValue()));
            }
        }
    }

    public static String getMessageTypeDescription(MessageDataType type) {
        switch (type) {
        case CONFIG:
            return "Configuration";
        case ORIG_TO_TARG:
            return "Originator to Target (O->T)";
        case TARG_TO_ORIG:
            return "Target to Originator (T->O)";
        default:
            return "";
        }
    }

    public static String getEnableDescription(MessageDataType type) {
        return type == MessageDataType.CONFIG ? "Send Configuration Data" : "Enable";
    }

    public MessageDataType getType() {
        return type;
    }

    /** Whether no EDS assembly describes this data. */
    public boolean isGeneric() {
        return assembly == null;
    }

    private Range valueRange(int row) {
        List<Range> ranges = getValueRanges();
        return row < ranges.size() ? ranges.get(row) : null;
    }

    /** Whether the row's value may be shown in hex or decimal: a number without labels. */
    public boolean isFormatMutable(int row) {
        Range range = valueRange(row);
        return range == null || range.getEnumValues().isEmpty() && range.getPackedBitCount() == 0;
    }

    public boolean isDeliverySelectable() {
        return assembly == null || assembly.isDeliverySelectable();
    }

    public boolean isRpiTimeVariable() {
        return assembly == null || assembly.getMinRpi() != assembly.getMaxRpi();
    }

    public boolean isSizeVariable() {
        return assembly == null || assembly.getMinSize() != assembly.getMaxSize();
    }

    public int getMinRPITime() {
        return assembly == null ? 10 : assembly.getMinRpi();
    }

    public int getMaxRPITime() {
        return assembly == null ? 1000000 : assembly.getMaxRpi();
    }

    public int getInitSize() {
        return assembly == null ? 0 : assembly.getInitSize();
    }

    /** The least size in bytes the data of the type may have. */
    public int getMostMinSize(MessageDataType dataType) {
        return assembly == null ? 0 : assembly.getMinSize();
    }

    /** The greatest size in bytes: the assembly's, at most what the connection carries. */
    public int getLeastMaxSize(MessageDataType dataType, Integer connectionLimit) {
        int limit = connectionLimit == null ? MAX_CONNECTION_SIZE : connectionLimit;
        return assembly == null ? limit : Math.min(assembly.getMaxSize(), limit);
    }

    public Range getConnectionPointRange() {
        return assembly == null ? null : assembly.getConnectionPoint();
    }

    /** The value range of each parameter of a specified table; none for generic data. */
    public List<Range> getValueRanges() {
        return assembly == null ? Collections.emptyList()
                : assembly.getParameters().stream().map(Parameter::getRange).collect(Collectors.toList());
    }

    public String getParameterName(int row) {
        return assembly != null && row < assembly.getParameters().size() ? assembly.getParameters().get(row).getName()
                : "Parameter " + (row + 1);
    }

    /** Bits of the row's value: its packed bits, its string length in bytes, or its type's. */
    public int getNumBits(int row, DataType dataType) {
        Range range = valueRange(row);
        if (range != null && range.getPackedBitCount() > 0) {
            return range.getPackedBitCount();
        }
        if (dataType == DataType.STR || dataType == DataType.CSTR) {
            return dataType.getBits() * (range != null && range.getMax() != null ? range.getMax() : 1);
        }
        return dataType == null ? 0 : dataType.getBits();
    }

    /** An offset in bits as "bits (bytes)", e.g. "24 (3)", or "25 (3.1)" inside a byte. */
    public String getOffsetString(int bits) {
        return bits + " (" + bits / 8 + (bits % 8 != 0 ? "." + bits % 8 : "") + ")";
    }

    /** How the row's value is shown: by its range's labels, or else as format gives it. */
    public String getDisplayValue(int row, Object value, Function<Object, String> format) {
        Range range = valueRange(row);
        if (range != null) {
            return range.getDisplayValue(value, format);
        }
        return value == null ? "" : value instanceof Number ? format.apply(value) : value.toString();
    }

    /** The table rows: name, data type, ParamSize, offset (filled by the table) and value. */
    public List<List<Object>> getTableData() {
        List<List<Object>> data = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            TableRow row = rows.get(i);
            ParamSize paramSize = new ParamSize(i, row.dataType);
            paramSize.inHex = row.hex;
            data.add(new ArrayList<>(Arrays.asList(getParameterName(i), row.dataType, paramSize, null, row.value)));
        }
        return data;
    }

    public void setTableData(List<List<Object>> data) {
        rows = new ArrayList<>();
        for (List<Object> row : data) {
            ParamSize paramSize = (ParamSize) row.get(2);
            rows.add(new TableRow((DataType) row.get(1), paramSize != null && paramSize.inHex, row.get(4)));
        }
    }

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean getIncludeStatusHeader() {
        return includeStatusHeader;
    }

    public void setIncludeStatusHeader(boolean includeStatusHeader) {
        this.includeStatusHeader = includeStatusHeader;
    }

    public boolean getIncludeRunIdleHeader() {
        return includeRunIdleHeader;
    }

    public void setIncludeRunIdleHeader(boolean includeRunIdleHeader) {
        this.includeRunIdleHeader = includeRunIdleHeader;
    }

    public Integer getConnectionPoint() {
        return connectionPoint;
    }

    public void setConnectionPoint(Integer connectionPoint) {
        this.connectionPoint = connectionPoint;
    }

    public int getRPITime() {
        return rpiTime;
    }

    public void setRPITime(int rpiTime) {
        this.rpiTime = rpiTime;
    }

    public int getCastingOption() {
        return castingOption;
    }

    public void setCastingOption(int castingOption) {
        this.castingOption = castingOption;
    }

    public boolean getArraySelected() {
        return arraySelected;
    }

    public void setArraySelected(boolean arraySelected) {
        this.arraySelected = arraySelected;
    }

    public AdcDataOperand getRunIdleStatusBit() {
        return runIdleStatusBit;
    }

    public void setRunIdleStatusBit(AdcDataOperand runIdleStatusBit) {
        this.runIdleStatusBit = runIdleStatusBit;
    }

    public int getNumberElements() {
        return numberElements;
    }

    public void setNumberElements(int numberElements) {
        this.numberElements = numberElements;
    }

    public AdcDataOperand getDataArray() {
        return dataArray;
    }

    public void setDataArray(AdcDataOperand dataArray) {
        this.dataArray = dataArray;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * The size of one table row's value and the form it is shown in: its row, data type and
     * whether it is shown in hex.
     */
    public class ParamSize implements Cloneable {
        private int row;
        private DataType dataType;
        private boolean inHex;

        public ParamSize(int row, DataType dataType) {
            this.row = row;
            this.dataType = dataType;
        }

        /** Moves the size to another row. */
        public void update(int newRow) {
            row = newRow;
        }

        /** Shows the value in hex or decimal. */
        public void update(boolean hex) {
            inHex = hex;
        }

        public void update(DataType newType) {
            dataType = newType;
        }

        public boolean isInHex() {
            return inHex;
        }

        /** Whether the user may change the row's value. */
        public boolean isValueEditable() {
            Range range = valueRange(row);
            return range == null || range.isEnabled();
        }

        /** The value as shown: an integral number in hex when asked, else as it is. */
        public String getString(Object value) {
            if (value instanceof Number && inHex && dataType != null && dataType.isIntegral()) {
                long mask = dataType.getBits() >= 64 ? -1L : (1L << dataType.getBits()) - 1;
                return "0x" + Long.toHexString(((Number) value).longValue() & mask).toUpperCase();
            }
            return value == null ? "" : value.toString();
        }

        @Override
        public ParamSize clone() {
            try {
                return (ParamSize) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof ParamSize)) {
                return false;
            }
            ParamSize other = (ParamSize) obj;
            return row == other.row && dataType == other.dataType && inHex == other.inHex;
        }

        @Override
        public int hashCode() {
            return Objects.hash(row, dataType, inHex);
        }

        @Override
        public String toString() {
            int bits = getNumBits(row, dataType);
            Range range = valueRange(row);
            return isGeneric() || range == null || range.getMin() == null ? String.valueOf(bits)
                    : bits + " " + Range.getRangeStr(range.getMin(), range.getMaxOrElse().intValue(), false);
        }
    }

    /**
     * One saved row of the parameter table.
     */
    @XmlType(name = "EIPTableRow")
    @XmlAccessorType(XmlAccessType.FIELD)
    static class TableRow {
        private DataType dataType;
        private boolean hex;
        private Object value;

        TableRow() {
        }

        TableRow(DataType dataType, boolean hex, Object value) {
            this.dataType = dataType;
            this.hex = hex;
            this.value = value;
        }
    }
}
