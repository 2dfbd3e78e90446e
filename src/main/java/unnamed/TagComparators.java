/*
 * Orders of tags for sorted lists and sets.
 */
package unnamed;

import java.util.Comparator;

import com.renlalio.common.model.tag.AdcAbstractTag;

public class TagComparators {

    private TagComparators() {
    }

    /*
     * By tag name, ignoring case first.
     */
    public static class ByName implements Comparator<AdcAbstractTag> {

        @Override
        public int compare(AdcAbstractTag a, AdcAbstractTag b) {
            int c = String.CASE_INSENSITIVE_ORDER.compare(a.getTagName(), b.getTagName());
            return c != 0 ? c : a.getTagName().compareTo(b.getTagName());
        }
    }
}
