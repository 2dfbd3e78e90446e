/*
 * A tag binding with no component of its own, as a gadget property builds one for each operand
 * it checks: a name, the data source and port the tag is checked against, and the operand.
 */
package unnamed;

public class DataItem extends ValueHolder implements ConfigItem {

    private final String name;
    private final DataSource dataSource;
    private final GadgetPort port;

    public DataItem(Object value, String name, DataSource dataSource, GadgetPort port) {
        super(value);
        this.name = name;
        this.dataSource = dataSource;
        this.port = port;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public DataSource getDataSource() {
        return dataSource;
    }

    @Override
    public GadgetPort getPort() {
        return port;
    }
}
