/*
 * Stand-in for the devices this machine lacks: a PLC CPU and an HMI unit, played on loopback (not
 * part of the program). It listens on a TCP port and answers each request the comm layer sends
 * from the state it holds and what it is sent: the CPU's run mode, the modules in its slots (type,
 * firmware revision, part number, data), its memory for byte queries and status writes, its tag
 * values by name (0 until written), and per unit a MAC address, serial number, network settings
 * and configuration mode. While debugging it takes the execute-outputs mode and clears its
 * breakpoints. A firmware file sent to its firmware directory updates the module of the file's
 * type to the file's version; other files are kept by path. A project sent to the CPU is loaded
 * when the CPU is in STOP and the project is configured for its part number. As an HMI unit it
 * keeps the files it is sent by path and hands its certificate. A connection that sends a LinkBean
 * gets the PLC messages the CPU sends when its state changes.
 * Start: DeviceStandIn [port]; without a port it plays the CPU on PLC_DEFAULT_PORT_1 and the HMI
 * unit on HMI_DEFAULT_PORT of core/conf/AdcPlcComm.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import com.renlalio.common.model.ftp.AdcVersionId;

import unnamed.ByteQueryRequest;
import unnamed.ByteQueryResponse;
import unnamed.CommRequest;
import unnamed.CommResponse;
import unnamed.ConfigModeRequest;
import unnamed.ConfigModeResponse;
import unnamed.FileWriteRequest;
import unnamed.FileWriteResponse;
import unnamed.FirmwareDialog;
import unnamed.HmiTransfer;
import unnamed.HmiTransferRequest;
import unnamed.HmiTransferResponse;
import unnamed.IconLoader;
import unnamed.LinkBean;
import unnamed.MacRequest;
import unnamed.MacResponse;
import unnamed.ModuleDataRequest;
import unnamed.ModuleDataResponse;
import unnamed.ModuleQueryRequest;
import unnamed.ModuleQueryResponse;
import unnamed.NetworkConfigRequest;
import unnamed.NetworkConfigResponse;
import unnamed.PlcMessage;
import unnamed.ProjectLoadRequest;
import unnamed.ProjectLoadResponse;
import unnamed.RouteCheckRequest;
import unnamed.RouteCheckResponse;
import unnamed.StatusWriteRequest;
import unnamed.StatusWriteResponse;
import unnamed.TagValueRequest;
import unnamed.TagValueResponse;

public class DeviceStandIn {

    public static final String CPU_SERIAL = "CPU-0001";
    public static final String HMI_SERIAL = "HMI-0001";

    /*
     * A unit on the network: the CPU or an HMI. Its settings are kept per port, e.g. "ip1".
     */
    static class Unit {
        String mac;
        final String serial;
        final Map<String, String> settings = new HashMap<>();
        int configMode;
        long configUntil;

        Unit(String mac, String serial, String ipAddress) {
            this.mac = mac;
            this.serial = serial;
            settings.put("ip1", ipAddress);
        }

        boolean inConfigMode() {
            return configMode != 0 && System.currentTimeMillis() < configUntil;
        }
    }

    /*
     * A module in a slot of the CPU's base.
     */
    static class Module {
        final int type;
        String revision;
        final String partNumber;
        byte[] data = new byte[0];

        Module(int type, String revision, String partNumber) {
            this.type = type;
            this.revision = revision;
            this.partNumber = partNumber;
        }
    }

    private final ServerSocket server;
    private final List<ObjectOutputStream> subscribers = new ArrayList<>();
    private final Unit cpu = new Unit("00:0a:0b:00:00:01", CPU_SERIAL, "127.0.0.1");
    private final List<Unit> units = List.of(cpu, new Unit("00:0a:0b:00:00:02", HMI_SERIAL, "127.0.0.2"));
    private final List<Module> modules = List.of(new Module(0x11, "1.2.0", "P3-550"), new Module(1, "2.0.1", "DI16"), new Module(2, "1.0.5", "ETH"));
    private final byte[] memory = new byte[4096];
    private final Map<String, String> tags = new HashMap<>();
    private final Set<Integer> breakpoints = new TreeSet<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, byte[]> hmiFiles = new HashMap<>();
    private byte[] project;
    private boolean running;
    private boolean debugging;
    private boolean executeOutputs;

    /**
     * Listens on the loopback port (0 = any free one).
     */
    public DeviceStandIn(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::accept, "Device stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : IconLoader.getString("core/conf/AdcPlcComm", "PLC_DEFAULT_PORT_1"));
        DeviceStandIn device = new DeviceStandIn(port);
        System.out.println("Device stand-in on " + device.server.getLocalSocketAddress());
        if (args.length == 0) {
            DeviceStandIn hmi = new DeviceStandIn(Integer.parseInt(IconLoader.getString("core/conf/AdcPlcComm", "HMI_DEFAULT_PORT")));
            System.out.println("HMI unit stand-in on " + hmi.server.getLocalSocketAddress());
        }
        Thread.currentThread().join();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public synchronized int getSubscriberCount() {
        return subscribers.size();
    }

    public synchronized String getTagValue(String name) {
        return tags.getOrDefault(name, "0");
    }

    public synchronized void setTagValue(String name, String value) {
        tags.put(name, value);
    }

    public synchronized boolean isRunning() {
        return running;
    }

    public synchronized void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * The project the CPU runs, as it was sent, or null.
     */
    public synchronized byte[] getProject() {
        return project;
    }

    /**
     * The files the HMI unit was sent, by path.
     */
    public synchronized Map<String, byte[]> getHmiFiles() {
        return new HashMap<>(hmiFiles);
    }

    /**
     * The HMI unit's own certificate.
     */
    public byte[] getCertificate() {
        return ("-----BEGIN CERTIFICATE-----\n" + Base64.getEncoder().encodeToString((HMI_SERIAL + " " + units.get(1).mac).getBytes(StandardCharsets.UTF_8))
                + "\n-----END CERTIFICATE-----\n").getBytes(StandardCharsets.UTF_8);
    }

    public synchronized boolean isExecuteOutputs() {
        return executeOutputs;
    }

    public synchronized Set<Integer> getBreakpoints() {
        return new TreeSet<>(breakpoints);
    }

    /**
     * Sets a breakpoint on the rung, as the CPU's own debugger does.
     */
    public synchronized void setBreakpoint(int rung) {
        breakpoints.add(rung);
    }

    public void close() throws IOException {
        server.close();
        synchronized (this) {
            for (ObjectOutputStream out : subscribers) {
                out.close();
            }
        }
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread thread = new Thread(() -> serve(socket), "Device stand-in connection");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void serve(Socket socket) {
        try {
            Object request = new ObjectInputStream(socket.getInputStream()).readObject();
            ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
            out.flush();
            if (request instanceof LinkBean) {
                synchronized (this) {
                    subscribers.add(out);
                }
                return;
            }
            for (CommResponse response : answer(request)) {
                out.writeObject(response);
            }
            out.flush();
            socket.close();
        } catch (IOException | ClassNotFoundException e) {
            System.err.println("Device stand-in: " + e);
        }
    }

    private synchronized List<CommResponse> answer(Object request) {
        if (request instanceof CommRequest && ((CommRequest) request).getRoute() != null) {
            int[] route = ((CommRequest) request).getRoute();
            for (int i = 0; i < route.length; i++) {
                if (route[i] < 0 || route[i] >= modules.size()) {
                    return request instanceof RouteCheckRequest ? List.of(new RouteCheckResponse(i + 1)) : List.of();
                }
            }
        }
        if (request instanceof RouteCheckRequest) {
            return List.of(new RouteCheckResponse(0));
        }
        if (request instanceof ByteQueryRequest) {
            return List.of(byteQuery((ByteQueryRequest) request));
        }
        if (request instanceof ModuleDataRequest) {
            ModuleDataRequest q = (ModuleDataRequest) request;
            for (Module module : modules) {
                if (module.type == q.getModuleType()) {
                    if (q.getData() != null && q.getData().length > 0) {
                        module.data = q.getData().clone();
                    }
                    return List.of(new ModuleDataResponse(module.data));
                }
            }
        }
        if (request instanceof ModuleQueryRequest) {
            ModuleQueryRequest q = (ModuleQueryRequest) request;
            Module module = q.getSlot() >= 0 && q.getSlot() < modules.size() ? modules.get(q.getSlot()) : null;
            if (module == null || (q.getModuleType() != 0 && q.getModuleType() != module.type)
                    || (q.getPartNumber() != null && !q.getPartNumber().equals(module.partNumber))) {
                return List.of(new ModuleQueryResponse(1, 0, null));
            }
            return List.of(new ModuleQueryResponse(0, module.type, module.revision));
        }
        if (request instanceof TagValueRequest) {
            TagValueRequest q = (TagValueRequest) request;
            tags.putAll(q.getValues());
            HashMap<String, String> values = new HashMap<>();
            for (String name : q.getNames()) {
                values.put(name, getTagValue(name));
            }
            return List.of(new TagValueResponse(values));
        }
        if (request instanceof FileWriteRequest) {
            return List.of(new FileWriteResponse(writeFile((FileWriteRequest) request)));
        }
        if (request instanceof ProjectLoadRequest) {
            return List.of(loadProject((ProjectLoadRequest) request));
        }
        if (request instanceof HmiTransferRequest) {
            HmiTransferRequest q = (HmiTransferRequest) request;
            if (q.getMode() == HmiTransfer.Mode.CERTIFICATE) {
                return List.of(new HmiTransferResponse(0, getCertificate(), null));
            }
            if (q.getPath() == null || q.getData() == null) {
                return List.of(new HmiTransferResponse(1, null, "No file was sent."));
            }
            hmiFiles.put(q.getPath(), q.getData());
            return List.of(new HmiTransferResponse(0, null, null));
        }
        if (request instanceof StatusWriteRequest) {
            return List.of(new StatusWriteResponse(statusWrite((StatusWriteRequest) request)));
        }
        if (request instanceof NetworkConfigRequest) {
            NetworkConfigRequest q = (NetworkConfigRequest) request;
            Unit unit = units.stream().filter(u -> u.mac.equalsIgnoreCase(String.valueOf(q.getMacAddress()))).findFirst().orElse(null);
            return unit == null ? List.of() : List.of(new NetworkConfigResponse(configure(unit, q)));
        }
        if (request instanceof ConfigModeRequest) {
            ConfigModeRequest q = (ConfigModeRequest) request;
            Unit unit = units.stream().filter(u -> u.settings.entrySet().stream()
                    .anyMatch(e -> e.getKey().startsWith("ip") && e.getValue().equals(q.getIpAddress()))).findFirst().orElse(null);
            if (unit == null) {
                return List.of();
            }
            if (unit == cpu && running && q.getEnable() == 1) {
                return List.of(new ConfigModeResponse(0));
            }
            unit.configMode = q.getEnable() == 1 ? q.getMode() : 0;
            unit.configUntil = System.currentTimeMillis() + q.getTimeout() * 1000L;
            return List.of(new ConfigModeResponse(1));
        }
        if (request instanceof MacRequest) {
            MacRequest q = (MacRequest) request;
            Unit unit = units.stream().filter(u -> u.serial.equals(q.getSerialNumber())).findFirst().orElse(null);
            if (unit == null) {
                return List.of();
            }
            if (!unit.inConfigMode()) {
                return List.of(new MacResponse(0));
            }
            unit.mac = q.getMacAddress();
            return List.of(new MacResponse(1));
        }
        return List.of();
    }

    /**
     * Type 1 reads memory, type 2 switches the run mode (0 STOP, 1 RUN, 2 RUN debugging); while
     * debugging type 3 sets execute outputs (info[0] != 0) and type 4 clears the breakpoints. The
     * status is the run mode before.
     */
    private ByteQueryResponse byteQuery(ByteQueryRequest q) {
        byte mode = (byte) (debugging ? 2 : running ? 1 : 0);
        long[] info = q.getInfo();
        if (q.getType() == 1 && info != null && info.length >= 2 && info[0] >= 0 && info[1] >= 0 && info[0] + info[1] <= memory.length) {
            return new ByteQueryResponse(0, mode, Arrays.copyOfRange(memory, (int) info[0], (int) (info[0] + info[1])));
        }
        if (q.getType() == 2 && info != null && info.length >= 1) {
            running = info[0] != 0;
            debugging = info[0] == 2;
            if (running != (mode != 0)) {
                send(running ? "RUN" : "STOP");
            }
            return new ByteQueryResponse(0, mode, new byte[0]);
        }
        if (debugging && (q.getType() == 4 || (q.getType() == 3 && info != null && info.length >= 1))) {
            if (q.getType() == 3) {
                executeOutputs = info[0] != 0;
            } else {
                breakpoints.clear();
            }
            return new ByteQueryResponse(0, mode, new byte[0]);
        }
        return new ByteQueryResponse(1, mode, null);
    }

    private byte statusWrite(StatusWriteRequest q) {
        long address = q.getAddress();
        if (address < 0 || address >= memory.length) {
            return 1;
        }
        if (address + q.getLength() > memory.length) {
            return 2;
        }
        for (int i = 0; i < q.getLength(); i++) {
            memory[(int) address + i] = q.getFlag() == 1 ? q.getData()[i] : 0;
        }
        send("WRITE " + address);
        return 0;
    }

    /**
     * A file in the firmware directory with a full 32-byte header is installed: byte 17 names the
     * module type, bytes 24-27 the version. Other files are kept by path. 0 written, 1 no path or
     * content.
     */
    private int writeFile(FileWriteRequest q) {
        byte[] data = q.getData();
        if (q.getPath() == null || data == null) {
            return 1;
        }
        if (new File(FirmwareDialog.DEVICE_DIR).equals(new File(q.getPath()).getParentFile()) && data.length > 32) {
            for (Module module : modules) {
                if (module.type == (data[17] & 0xFF)) {
                    module.revision = new AdcVersionId(data, 24).toString();
                }
            }
        } else {
            files.put(q.getPath(), data);
        }
        return 0;
    }

    /**
     * Loads the project file at the path: 802 none was sent, 906 the CPU runs, 817 the project is
     * for another CPU (with this CPU's part number), 803 the file is no project.
     */
    private ProjectLoadResponse loadProject(ProjectLoadRequest q) {
        byte[] data = files.get(q.getPath());
        if (data == null) {
            return new ProjectLoadResponse(802, null);
        }
        if (running) {
            return new ProjectLoadResponse(906, null);
        }
        if (!modules.get(0).partNumber.equals(q.getPartNumber())) {
            return new ProjectLoadResponse(817, modules.get(0).partNumber);
        }
        if (!new String(data, StandardCharsets.UTF_8).contains("<AdcProject")) {
            return new ProjectLoadResponse(803, null);
        }
        project = data;
        send("LOADED");
        return new ProjectLoadResponse(0, null);
    }

    /**
     * 0 set, 1 not in configuration mode, 2 a malformed address among the settings to set.
     */
    private int configure(Unit unit, NetworkConfigRequest q) {
        if (!unit.inConfigMode()) {
            return 1;
        }
        Map<String, String> set = new HashMap<>();
        int port = q.getPortNumber();
        if ((q.getConfigMask() & 1) != 0) {
            set.put("ip" + port, q.getIpAddress());
            set.put("mask" + port, q.getSubnetMask());
            set.put("gateway" + port, q.getDefaultGateway());
        }
        if ((q.getConfigMask() & 4) != 0) {
            set.put("dns", q.getPrefDns());
            set.put("altDns", q.getAltDns());
        }
        if (set.values().stream().anyMatch(a -> a == null || !a.matches("(25[0-5]|2[0-4]\\d|1?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|1?\\d?\\d)){3}"))) {
            return 2;
        }
        if ((q.getConfigMask() & 2) != 0) {
            set.put("dhcp" + port, String.valueOf(q.getDhcpMode() == 1));
        }
        unit.settings.putAll(set);
        if (unit == cpu) {
            send("NETWORK " + port);
        }
        return 0;
    }

    /**
     * Sends a PLC message from the CPU, named by its first port's address, to every subscriber.
     */
    private void send(String event) {
        PlcMessage message = new PlcMessage(cpu.settings.get("ip1"), event);
        subscribers.removeIf(out -> {
            try {
                out.writeObject(message);
                out.flush();
                return false;
            } catch (IOException e) {
                return true;
            }
        });
    }
}
