/*
 * Where the editors look tags up by name.
 */
package unnamed;

import com.renlalio.common.model.tag.AdcAbstractTag;

public interface DataSource {

    AdcAbstractTag findTag(String name);
}
