/*
 * Finds every place where a tag is used. The places are gathered by scan on the first search and
 * kept; with auto refresh on, every search scans again, so it sees later edits.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public abstract class TagSearchEngine<T extends Searchable<?>> {

    private final boolean members;
    private boolean autoRefresh;
    private List<T> places;

    /**
     * With members set, the uses of a tag's elements and bits count as uses of the tag.
     */
    protected TagSearchEngine(boolean members) {
        this.members = members;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public List<T> search(String tag, SearchMode mode) {
        if (places == null || autoRefresh) {
            places = scan();
        }
        List<T> found = new ArrayList<>();
        for (T place : places) {
            if (mode.matches(place.getTagName(), tag, members)) {
                found.add(place);
            }
        }
        return found;
    }

    /**
     * Every place where a tag is used.
     */
    protected abstract List<T> scan();
}
