/*
 * Runs each communication task against a DeviceStandIn server on a local port and checks the
 * CommStatus passed to the task's callback. In these assertions, code 0 marks success. The tests
 * cover status memory writes and byte queries, module queries and module data, route checks,
 * NetworkConfigurator, delivery of PLC messages to registered project links, and the USB wrapper.
 * A new device listens on a free port before each test and is closed after it, so memory written
 * in one test does not carry into the next.
 */
package com.renlalio.core.comm;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.routing.RouteTarget;

import standin.DeviceStandIn;
import unnamed.AppContext;
import unnamed.CommStatus;
import unnamed.IconLoader;
import unnamed.PlcMessage;

class CommLayerTest {

    private DeviceStandIn device;

    @BeforeEach
    void start() throws Exception {
        // Port 0 lets the system pick a free port, which getPort reports.
        device = new DeviceStandIn(0);
    }

    @AfterEach
    void stop() throws Exception {
        device.close();
    }

    private CommClient client(int port) {
        return new CommClient(new ConnectionSettings(1, "127.0.0.1", port, 3, null, false));
    }

    private CommStatus run(CommTask task, Object data) {
        return run(task, data, device.getPort());
    }

    private CommStatus run(CommTask task, Object data, int port) {
        // The one-element array lets the lambda store the status. It relies on the callback
        // running before task.run returns; otherwise null comes back.
        CommStatus[] reply = new CommStatus[1];
        task.run(new CommTask.Request(data, (target, status) -> reply[0] = status), client(port));
        return reply[0];
    }

    private static Vector<Object> vector(Object... items) {
        return new Vector<>(Arrays.asList(items));
    }

    private static int absentPort() throws Exception {
        // The socket is closed at once, so nothing listens on the returned port and connecting to
        // it fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    void statusWriteThenByteQueryReadsItBack() throws Exception {
        // Each write fills the 4-byte word at its address with the value right-aligned: {1, 2} at
        // 16 reads back as 0, 0, 1, 2, and 0xF0 at 20 reads back as 0, 0, 0, 0xF0.
        assertEquals(0, run(new StatusWriteTask(), vector(16L, 1, new byte[] {1, 2})).getCode());
        assertEquals(0, run(new StatusWriteTask(), vector(20L, 1, (byte) 0xF0)).getCode());
        // The query takes 1 and a {start, length} pair, and its result vector holds 0 followed by
        // the bytes read.
        CommStatus read = run(new ByteQueryTask(), vector(1, new long[] {16, 8}));
        assertEquals(0, read.getCode());
        assertEquals(0, ((Vector<?>) read.getResult()).get(0));
        assertArrayEquals(new byte[] {0, 0, 1, 2, 0, 0, 0, (byte) 0xF0}, (byte[]) ((Vector<?>) read.getResult()).get(1));

        // Writing 0, 0 to the same word reads back as four zero bytes.
        assertEquals(0, run(new StatusWriteTask(), vector(16L, 0, 0)).getCode());
        assertArrayEquals(new byte[4], (byte[]) ((Vector<?>) run(new ByteQueryTask(), vector(1, new long[] {16, 4})).getResult()).get(1));
    }

    @Test
    void statusWriteAndByteQueryFailures() throws Exception {
        // Address 5000 yields code 500 and 4094 yields 501, while a String value yields 1.
        assertEquals(500, run(new StatusWriteTask(), vector(5000L, 1, 7)).getCode());
        assertEquals(501, run(new StatusWriteTask(), vector(4094L, 1, 7)).getCode());
        assertEquals(1, run(new StatusWriteTask(), vector(0L, 1, "text")).getCode());
        // Reading 10 bytes from 4090 fails with 1, as does a query to a port where nothing
        // listens.
        assertEquals(1, run(new ByteQueryTask(), vector(1, new long[] {4090, 10})).getCode());
        assertEquals(1, run(new ByteQueryTask(), vector(1, new long[] {0, 1}), absentPort()).getCode());
    }

    @Test
    void moduleQueryAndModuleData() throws Exception {
        // Null data queries the CPU, whose result is model 0x11 with version "1.2.0".
        CommStatus cpu = run(new ModuleQueryTask(), null);
        assertEquals(0, cpu.getCode());
        assertEquals(vector(0x11, "1.2.0"), cpu.getResult());
        // With a module key, 2 and "ETH" the result is 2 and "1.0.5", while 1 with a null name
        // fails with code 1.
        assertEquals(vector(2, "1.0.5"), run(new ModuleQueryTask(), vector(new AdcModuleKey(2), 2, "ETH")).getResult());
        assertEquals(1, run(new ModuleQueryTask(), vector(new AdcModuleKey(2), 1, null)).getCode());

        // A non-empty array stores module data, and an empty array reads the stored bytes back;
        // key 7 is refused with code 8.
        assertEquals(0, run(new ModuleDataTask(), vector(new AdcModuleKey(1), new byte[] {9, 8})).getCode());
        CommStatus data = run(new ModuleDataTask(), vector(new AdcModuleKey(1), new byte[0]));
        assertEquals(0, data.getCode());
        assertArrayEquals(new byte[] {9, 8}, (byte[]) data.getResult());
        assertEquals(8, run(new ModuleDataTask(), vector(new AdcModuleKey(7), new byte[] {1})).getCode());
    }

    @Test
    void routeCheck() throws Exception {
        CommStatus whole = run(new RouteCheckTask(), new RouteTarget(2, 1));
        assertEquals(0, whole.getCode());
        assertEquals(0, whole.getResult());
        // Target (2, 9) still returns code 0 but result 1, so the result carries the route outcome
        // apart from the transport code.
        CommStatus broken = run(new RouteCheckTask(), new RouteTarget(2, 9));
        assertEquals(0, broken.getCode());
        assertEquals(1, broken.getResult());
        assertEquals(1, run(new RouteCheckTask(), new RouteTarget(2), absentPort()).getCode());
    }

    @Test
    void networkConfiguratorSetsModeMacAndNetwork() throws Exception {
        NetworkConfigurator configurator = new NetworkConfigurator();
        AdcProjectLink link = new AdcProjectLink();
        link.setMacAddress("00:0a:0b:00:00:77");
        link.setExtendedPortIpAddress(1, "127.0.0.5");
        link.setExtendedPortSubnetMask(1, "255.0.0.0");
        link.setExtendedPortDefaultGateway(1, "127.0.0.1");

        // The MAC request fails with 1 until setMode(..., true) has run, and a serial of "none"
        // gives 8.
        assertEquals(1, configurator.sendMacRequest(client(device.getPort()), link, DeviceStandIn.HMI_SERIAL));
        assertEquals(0, configurator.setMode(client(device.getPort()), "127.0.0.2", true));
        assertEquals(0, configurator.sendMacRequest(client(device.getPort()), link, DeviceStandIn.HMI_SERIAL));
        assertEquals(8, configurator.sendMacRequest(client(device.getPort()), link, "none"));
        // configureNetwork moves the unit to the port-1 address 127.0.0.5.
        assertEquals(0, configurator.configureNetwork(client(device.getPort()), link, 1, 1));
        // The unit now answers at its new address.
        assertEquals(0, configurator.setMode(client(device.getPort()), "127.0.0.5", false));
        assertEquals(8, configurator.setMode(client(device.getPort()), "127.0.0.2", false));

        link.setExtendedPortIpAddress(1, "127.0.0.300");
        // The invalid octet 300 is refused with 15, and a MAC that no unit answers to gets 8.
        assertEquals(15, configurator.configureNetwork(client(device.getPort()), link, 1, 1));
        link.setMacAddress("00:0a:0b:00:00:99");
        assertEquals(8, configurator.configureNetwork(client(device.getPort()), link, 1, 1));
    }

    @Test
    void networkConfiguratorRefusals() throws Exception {
        NetworkConfigurator configurator = new NetworkConfigurator();
        AdcProjectLink cpu = new AdcProjectLink();
        cpu.setMacAddress("00:0a:0b:00:00:01");
        cpu.setExtendedPortIpAddress(1, "127.0.0.3");
        cpu.setExtendedPortSubnetMask(1, "255.0.0.0");
        cpu.setExtendedPortDefaultGateway(1, "127.0.0.1");
        assertEquals(15, configurator.configureNetwork(client(device.getPort()), cpu, 1, 1));

        // A byte query of type 2 sent first leaves the device in a state where setMode returns 1.
        run(new ByteQueryTask(), vector(2, new long[] {1}));
        assertEquals(1, configurator.setMode(client(device.getPort()), "127.0.0.1", true));
    }

    @Test
    @SuppressWarnings("unchecked")
    void plcMessageReachesItsProjectLink() throws Exception {
        // The device listens on the port read from core/conf/AdcPlcComm, which is where the
        // communicator connects.
        int port = Integer.parseInt(IconLoader.getString("core/conf/AdcPlcComm", "PLC_DEFAULT_PORT_1"));
        DeviceStandIn plc = new DeviceStandIn(port);
        try {
            AppContext.setOnline(true);
            // Going online makes the application subscribe; this loop waits up to 200 × 50 ms = 10
            // s for the subscriber to appear.
            for (int i = 0; i < 200 && plc.getSubscriberCount() == 0; i++) {
                Thread.sleep(50);
            }
            // get returns the communicator for this address; the cast is unchecked, hence the
            // suppression.
            LinkCommunicator<PlcMessage, AdcProjectLink> communicator = (LinkCommunicator<PlcMessage, AdcProjectLink>)
                    LinkCommunicator.get(new InetSocketAddress(IconLoader.getString("core/conf/AdcPlcComm", "PLC_DEFAULT_ADDRESS_1"), port));
            BlockingQueue<PlcMessage> ours = new LinkedBlockingQueue<>();
            BlockingQueue<PlcMessage> other = new LinkedBlockingQueue<>();
            communicator.addLink(new AdcProjectLink(), "127.0.0.1", ours::add);
            communicator.addLink(new AdcProjectLink(), "127.0.0.9", other::add);

            assertEquals(0, run(new ByteQueryTask(), vector(2, new long[] {1}), port).getCode());
            // poll waits up to 5 s; if no message arrives, it returns null and getEvent then
            // throws.
            PlcMessage message = ours.poll(5, TimeUnit.SECONDS);
            assertEquals("RUN", message.getEvent());
            assertTrue(other.isEmpty());
        } finally {
            // Running in finally resets the online flag and frees the port even when the test
            // fails.
            AppContext.setOnline(false);
            plc.close();
        }
    }

    @Test
    void usbWrapperWritesAndReadsBack() {
        AdcUsbWinWrapper usb = AdcUsbWinWrapper.getInstance();
        int[] errorType = {-1};
        // init returns a positive count and sets errorType[0] to 0.
        assertTrue(usb.init(errorType) > 0);
        assertEquals(0, errorType[0]);
        assertEquals(0, usb.open(0));
        // With second argument 0 the transfer writes 3 bytes, and with 1 it reads them back.
        assertEquals(3, usb.transfer(0, 0, 0, new byte[] {4, 5, 6}));
        byte[] read = new byte[3];
        assertEquals(3, usb.transfer(0, 1, 0, read));
        assertArrayEquals(new byte[] {4, 5, 6}, read);
        assertEquals(0, usb.close(0));
        // After close, a transfer returns -1.
        assertEquals(-1, usb.transfer(0, 1, 0, read));
    }
}
