/*
 * One setting changed from an old to a new value: apply hands the new value to the setter and
 * revert the old one, each only when the two values differ, and each tells whether it did.
 */
package unnamed;

import java.util.Objects;
import java.util.function.Consumer;

public class SettingChange<T> {

    private final T oldValue;
    private final T newValue;
    private final Consumer<T> setter;

    public SettingChange(T oldValue, T newValue, Consumer<T> setter) {
        this.oldValue = oldValue;
        this.newValue = newValue;
        this.setter = setter;
    }

    public boolean apply() {
        return set(newValue);
    }

    public boolean revert() {
        return set(oldValue);
    }

    private boolean set(T value) {
        if (Objects.equals(oldValue, newValue)) {
            return false;
        }
        setter.accept(value);
        return true;
    }
}
