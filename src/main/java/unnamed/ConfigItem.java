/*
 * A tag binding that a config panel or a gadget property hands to the OperandChooserDialog: its
 * value is the operand naming the tag, looked up in its data source and held to the data types
 * its port takes.
 */
package unnamed;

public interface ConfigItem extends ValueEditor {

    String getName();

    DataSource getDataSource();

    GadgetPort getPort();
}
