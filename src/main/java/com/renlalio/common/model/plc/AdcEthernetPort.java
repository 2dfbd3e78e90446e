/*
 * An Ethernet port of the CPU: built in or external, how it gets its address (ip mode 2 = a fixed
 * address), the address, and whether it serves the web server.
 */
package com.renlalio.common.model.plc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "AdcEthernetPort")
@XmlAccessorType(XmlAccessType.FIELD)
public class AdcEthernetPort {

    private boolean external;
    private int ipMode;
    private String ipAddress;
    private boolean webServerOption;

    public AdcEthernetPort() {
    }

    public AdcEthernetPort(boolean external, int ipMode, String ipAddress) {
        this.external = external;
        this.ipMode = ipMode;
        this.ipAddress = ipAddress;
    }

    public boolean isExternal() {
        return external;
    }

    public int getIpMode() {
        return ipMode;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public boolean getWebServerOption() {
        return webServerOption;
    }

    public void setWebServerOption(boolean webServerOption) {
        this.webServerOption = webServerOption;
    }
}
