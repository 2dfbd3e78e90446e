/*
 * The tag connection of a gadget: it tells which data types a tag bound to the gadget may have,
 * after the port type it was made with.
 */
package unnamed;

public class GadgetPort {

    private final PortType type;
    /** Whether the port takes several tags rather than one. */
    private final boolean multiple;

    public GadgetPort(PortType type) {
        this(type, false);
    }

    public GadgetPort(PortType type, boolean multiple) {
        this.type = type;
        this.multiple = multiple;
    }

    /**
     * The config editors' ports; the third argument, whether a tag must be bound, is checked by
     * their own verify, so it is not kept.
     */
    public GadgetPort(PortType type, boolean multiple, boolean required) {
        this(type, multiple);
    }

    /**
     * Whether a tag of the data type may be bound to this port.
     */
    public boolean accepts(int dataType) {
        return type.getDataTypes().contains(dataType);
    }
}
