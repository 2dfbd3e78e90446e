/*
 * An HMI unit of the PLC configuration: its name, address and MAC address, and the certificate
 * its web server uses: none, the unit's own, or a user certificate, which is paired with the
 * unit's own certificate on the transfer.
 */
package com.renlalio.common.model.plc.hmi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "HmiModule")
@XmlAccessorType(XmlAccessType.FIELD)
public class HmiModule {

    public enum CertificateType {
        none, device, user
    }

    private String name;
    private String ipAddress;
    private String macAddress;
    private CertificateType certificateType = CertificateType.none;
    private String certificate;

    public HmiModule() {
    }

    public HmiModule(String name, String ipAddress, String macAddress) {
        this.name = name;
        this.ipAddress = ipAddress;
        this.macAddress = macAddress;
    }

    public String getName() {
        return name;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public CertificateType getCertificateType() {
        return certificateType;
    }

    /**
     * The user certificate (PEM text), or null.
     */
    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(CertificateType certificateType, String certificate) {
        this.certificateType = certificateType;
        this.certificate = certificate;
    }
}
