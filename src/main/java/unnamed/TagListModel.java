/*
 * A list of tags a view shows and the CPU is asked for.
 */
package unnamed;

import java.util.Collection;

import com.renlalio.common.model.tag.AdcAbstractTag;

public interface TagListModel {

    Collection<AdcAbstractTag> getTags();
}
