/*
 * The program's link to the CPU while online. Going online checks that the CPU answers; debugging
 * switches the CPU to run with debugging and back. Tag values are read and written by name, and
 * while online the watched tags are read again every POLL_MS, their listeners told on the Swing
 * event thread. Pause stops that reading (e.g. during a download) until resume. After a download
 * the values read before are forgotten, and the monitor keeps what the CPU was given with it: the
 * user accounts and the HMI units, and whether the project changed since. The CPU is the first PLC
 * endpoint of core/conf/AdcPlcComm unless other connection settings are given.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.renlalio.common.model.plc.hmi.HmiInfo;
import com.renlalio.common.model.security.AdcUserAccountList;
import com.renlalio.core.comm.ByteQueryTask;
import com.renlalio.core.comm.CommClient;
import com.renlalio.core.comm.CommTask;
import com.renlalio.core.comm.ConnectionSettings;

public class PlcMonitor {

    public static final int POLL_MS = 500;

    private static ConnectionSettings connectionSettings;
    private static volatile Set<String> watched = new LinkedHashSet<>();
    private static final Map<String, String> values = new ConcurrentHashMap<>();
    private static final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();
    private static volatile boolean polling;
    private static Thread poller;
    private static volatile boolean paused;
    private static volatile AdcUserAccountList userAccounts;
    private static volatile List<HmiInfo> hmiInfos = new ArrayList<>();
    private static volatile boolean projectChanged;

    private PlcMonitor() {
    }

    public static synchronized ConnectionSettings getConnectionSettings() {
        if (connectionSettings == null) {
            connectionSettings = new ConnectionSettings(1, IconLoader.getString("core/conf/AdcPlcComm", "PLC_DEFAULT_ADDRESS_1"),
                    Integer.parseInt(IconLoader.getString("core/conf/AdcPlcComm", "PLC_DEFAULT_PORT_1")), 3, null, false);
        }
        return connectionSettings;
    }

    public static synchronized void setConnectionSettings(ConnectionSettings settings) {
        connectionSettings = settings;
    }

    /**
     * Goes online when the CPU answers; true when it did.
     */
    public static boolean goOnline() {
        if (runQuery(1, new long[]{0, 0}) == null) {
            return false;
        }
        AppContext.setOnline(true);
        polling = true;
        synchronized (PlcMonitor.class) {
            if (poller == null || !poller.isAlive()) {
                poller = new Thread(PlcMonitor::poll, "PLC monitor");
                poller.setDaemon(true);
                poller.start();
            }
        }
        return true;
    }

    /**
     * Leaves debugging (the CPU keeps running), then goes offline; the values read are forgotten.
     */
    public static void goOffline() {
        if (AppContext.isDebugging()) {
            runQuery(2, new long[]{1});
            AppContext.setDebugging(false);
        }
        polling = false;
        values.clear();
        AppContext.setOnline(false);
        fireChanged();
    }

    /**
     * Switches the CPU to run with debugging, or to run without; true when the CPU took it.
     */
    public static boolean setDebugging(boolean debugging) {
        if (runQuery(2, new long[]{debugging ? 2 : 1}) == null) {
            return false;
        }
        AppContext.setDebugging(debugging);
        return true;
    }

    /**
     * Runs a byte query of the type on the CPU through ByteQueryTask: the CPU's run mode before
     * and the bytes it returned, or null when it did not answer or refused.
     */
    public static Vector<?> runQuery(int type, long[] info) {
        CommStatus[] reply = new CommStatus[1];
        new ByteQueryTask().run(new CommTask.Request(new Vector<>(Arrays.asList(type, info)), (target, status) -> reply[0] = status),
                new CommClient(getConnectionSettings()));
        return reply[0].getCode() == 0 ? (Vector<?>) reply[0].getResult() : null;
    }

    /**
     * The values the CPU holds for the tags, by name, or null when it did not answer.
     */
    public static Map<String, String> readValues(Collection<String> names) {
        return exchange(names, new HashMap<>());
    }

    /**
     * Writes the values, by tag name, to the CPU; true when it answered.
     */
    public static boolean writeValues(Map<String, String> newValues) {
        return exchange(newValues.keySet(), newValues) != null;
    }

    private static Map<String, String> exchange(Collection<String> names, Map<String, String> newValues) {
        CommClient client = new CommClient(getConnectionSettings());
        CommResponse response = client.send(new TagValueRequest(names, newValues));
        client.close();
        return response instanceof TagValueResponse ? ((TagValueResponse) response).getValues() : null;
    }

    /**
     * Makes the tags the ones read while online; values of others are forgotten.
     */
    public static void watch(Collection<String> names) {
        watched = new LinkedHashSet<>(names);
        values.keySet().retainAll(watched);
        fireChanged();
    }

    /**
     * The value last read of a watched tag, or null when none was read.
     */
    public static String getValue(String name) {
        return values.get(name);
    }

    public static void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    public static void pause() {
        paused = true;
    }

    public static void resume() {
        paused = false;
    }

    /**
     * The CPU took a project: the values read of the one before are forgotten.
     */
    public static void onDownloadCompleted() {
        values.clear();
        fireChanged();
    }

    /**
     * The user accounts the CPU was last given.
     */
    public static AdcUserAccountList getUserAccounts() {
        return userAccounts;
    }

    public static void setUserAccounts(AdcUserAccountList accounts) {
        userAccounts = accounts;
    }

    /**
     * The HMI units that go with the project the CPU was last given.
     */
    public static List<HmiInfo> getHmiInfos() {
        return hmiInfos;
    }

    public static void setHmiInfos(List<HmiInfo> infos) {
        hmiInfos = new ArrayList<>(infos);
    }

    /**
     * Whether the project was changed since the CPU was given it.
     */
    public static boolean isProjectChanged() {
        return projectChanged;
    }

    public static void setProjectChanged(boolean changed) {
        projectChanged = changed;
    }

    private static void poll() {
        while (polling) {
            Set<String> names = watched;
            if (!paused && !names.isEmpty()) {
                Map<String, String> read = readValues(names);
                if (read != null && polling) {
                    read.keySet().retainAll(watched);
                    values.putAll(read);
                    fireChanged();
                }
            }
            try {
                Thread.sleep(POLL_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static void fireChanged() {
        SwingUtilities.invokeLater(() -> {
            for (ChangeListener listener : listeners) {
                listener.stateChanged(new ChangeEvent(PlcMonitor.class));
            }
        });
    }
}
