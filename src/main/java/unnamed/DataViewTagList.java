/*
 * The tags of the current project's data view, row by row.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.renlalio.apps.pac.desktop.dataview2panel.table.DataViewRow;
import com.renlalio.common.model.tag.AdcAbstractTag;

/**
 * A single shared instance serves the tags of the current project's data view, one per row, in row
 * order.
 */
public class DataViewTagList implements TagListModel {

    private static final DataViewTagList instance = new DataViewTagList();

    private DataViewTagList() {
    }

    public static DataViewTagList getInstance() {
        return instance;
    }

    @Override
    public Collection<AdcAbstractTag> getTags() {
        // Built fresh on each call, so it follows the rows as they are now; a list already handed
        // out does not change.
        List<AdcAbstractTag> tags = new ArrayList<>();
        for (DataViewRow row : AppContext.getCurrentProject().getDataViewRows()) {
            tags.add(row.getProjTag());
        }
        return tags;
    }
}
