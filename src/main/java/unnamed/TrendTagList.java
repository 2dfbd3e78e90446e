/*
 * The tags the trend chart plots.
 */
package unnamed;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

import com.renlalio.common.model.tag.AdcAbstractTag;

/**
 * One shared list of the tags the trend chart plots. getTags hands out the live collection, so
 * callers change it directly, and a CopyOnWriteArrayList can be iterated while another thread
 * changes it.
 */
public class TrendTagList implements TagListModel {

    private static final TrendTagList instance = new TrendTagList();

    private final Collection<AdcAbstractTag> tags = new CopyOnWriteArrayList<>();

    private TrendTagList() {
    }

    public static TrendTagList getInstance() {
        return instance;
    }

    @Override
    public Collection<AdcAbstractTag> getTags() {
        return tags;
    }
}
