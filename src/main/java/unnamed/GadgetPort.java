/*
 * The tag connection of a gadget: it tells which data types a tag bound to the gadget may have,
 * after the port type it was made with or the list of types it was given. A port may also hold the
 * value it gives while no tag is bound, and a limit on the size of the tag.
 */
package unnamed;

import java.util.List;

public class GadgetPort {

    private final List<Integer> dataTypes;
    /** The port type it was made with; none when it was given a list of types. */
    private final PortType type;
    /** Whether the port takes several tags rather than one. */
    private final boolean multiple;
    private boolean readable = true;
    private boolean writable;
    /** The kinds of operand the tag chooser offers for the port (a bit set of the chooser's). */
    private int typeFlags;
    private Object defaultValue;
    private int limit;

    public GadgetPort(PortType type) {
        this(type, false);
    }

    public GadgetPort(PortType type, boolean multiple) {
        this.dataTypes = type.getDataTypes();
        this.type = type;
        this.multiple = multiple;
    }

    public PortType getType() {
        return type;
    }

    public boolean isReadable() {
        return readable;
    }

    public void setReadable(boolean readable) {
        this.readable = readable;
    }

    public boolean isWritable() {
        return writable;
    }

    public void setWritable(boolean writable) {
        this.writable = writable;
    }

    public int getTypeFlags() {
        return typeFlags;
    }

    public void setTypeFlags(int typeFlags) {
        this.typeFlags = typeFlags;
    }

    /**
     * The config editors' ports; the third argument, whether a tag must be bound, is checked by
     * their own verify, so it is not kept.
     */
    public GadgetPort(PortType type, boolean multiple, boolean required) {
        this(type, multiple);
    }

    /** A port for tags of the listed data types. */
    public GadgetPort(List<Integer> dataTypes) {
        this.dataTypes = dataTypes;
        this.type = null;
        this.multiple = false;
    }

    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * Whether a tag of the data type may be bound to this port.
     */
    public boolean accepts(int dataType) {
        return dataTypes.contains(dataType);
    }
}
