/*
 * Reads the values the CPU holds for retentive tags and hands them to the callback before read
 * returns: status 0 with a Vector of AdcPlcSramData, one a tag, or 903 when the CPU does not
 * answer.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import com.renlalio.common.model.ftp.TransferCallback;
import com.renlalio.common.model.ftp.TransferResult;
import com.renlalio.common.model.monitor.AdcPlcSramData;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.tag.AdcTag;

public class RetentiveValueReader {

    public void read(AdcProjectLink link, Vector<AdcTag> tags, TransferCallback callback) {
        List<String> names = new ArrayList<>();
        tags.forEach(tag -> names.add(tag.getTagName()));
        Map<String, String> values = PlcMonitor.readValues(names);
        TransferResult result = new TransferResult(values == null ? 903 : 0);
        if (values != null) {
            Vector<AdcPlcSramData> units = new Vector<>();
            names.forEach(name -> units.add(new AdcPlcSramData(name, values.get(name))));
            result.setUserData(units);
        }
        callback.onTransferReply(link, result);
    }
}
