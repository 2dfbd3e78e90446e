/*
 * Checks the current project's tag database before it goes to the CPU: every tag has a name, is
 * found under it, and no two names differ only in case. Faults are logged when asked.
 */
package unnamed;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcTagDatabase;

public class TagDatabaseCheck {

    public boolean verify(boolean log) {
        AdcTagDatabase database = AppContext.getCurrentProject().getTagDatabase();
        Set<String> names = new HashSet<>();
        boolean ok = true;
        for (AdcAbstractTag tag : database.getTags()) {
            String name = tag.getTagName();
            if (name == null || name.isEmpty() || database.findTag(name) != tag || !names.add(name.toUpperCase(Locale.ROOT))) {
                ok = false;
                if (log) {
                    ErrorLogger.log(ErrorLogger.ERROR, "Tag database: the tag '" + name + "' is not found under its name or repeats another");
                }
            }
        }
        return ok;
    }
}
