/*
 * The system the program works in: the directories it installs to and keeps its files in, the
 * version id of the project system being worked on (older project files are read through the
 * Castor mapping, see XmlFileAccess), the system paths and the tag names of the project. An HMI
 * unit takes it with a project, as an XML file of the version and the tags. The directories all
 * come from the setting "install.dir", which defaults to the working directory.
 */
package com.renlalio.common.model.system;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

import com.renlalio.common.model.ftp.AdcVersionId;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcArrayTag;
import com.renlalio.common.model.tag.AdcBitOfWordTag;
import com.renlalio.common.model.tag.AdcConstTag;
import com.renlalio.common.model.tag.AdcTag;

import unnamed.AppContext;
import unnamed.AppSettings;

@XmlRootElement(name = "AdcSystem")
@XmlAccessorType(XmlAccessType.NONE)
@XmlSeeAlso({AdcTag.class, AdcArrayTag.class, AdcBitOfWordTag.class, AdcConstTag.class})
public class AdcSystem {

    /**
     * The services installed with the program that it reaches on this machine.
     */
    public enum Service {
        PROVISION_BACKEND
    }

    /**
     * Version of the project files this program writes.
     */
    public static final AdcVersionId CURRENT_VERSION = new AdcVersionId(2, 1, 0, 0);

    private static final AdcSystem instance = new AdcSystem();

    @XmlElement(name = "Version")
    private AdcVersionId versionId = CURRENT_VERSION;

    private AdcSystem() {
    }

    public static AdcSystem getInstance() {
        return instance;
    }

    /**
     * The tags of the current project by name.
     */
    public Map<String, AdcAbstractTag> getTagnameDictionary() {
        Map<String, AdcAbstractTag> tags = new LinkedHashMap<>();
        for (AdcAbstractTag tag : AppContext.getCurrentProject().getTagDatabase().getTags()) {
            tags.put(tag.getTagName(), tag);
        }
        return tags;
    }

    /**
     * The tags of the current project, as the system file an HMI unit takes with a project lists
     * them.
     */
    @XmlElementWrapper(name = "Tags")
    @XmlElement(name = "Tag")
    public List<AdcAbstractTag> getTags() {
        return new ArrayList<>(getTagnameDictionary().values());
    }

    public static String getInstallDirectory() {
        return AppSettings.getPreferences().get("install.dir", System.getProperty("user.dir"));
    }

    /**
     * The names of the CPU's Ethernet ports, from the setting "ethernet.ports" (names separated
     * by commas), by default the one port "ETH1".
     */
    public List<String> getEthernetPortNames() {
        return Arrays.stream(AppSettings.getPreferences().get("ethernet.ports", "ETH1").split(","))
                .map(String::trim).filter(name -> !name.isEmpty()).collect(Collectors.toList());
    }

    public static AdcVersionId getVersionId() {
        return instance.versionId;
    }

    public static void setVersionId(AdcVersionId versionId) {
        instance.versionId = versionId;
    }

    /**
     * System path n comes from the setting "system.path<n>"; path 1 defaults to the Castor mapping
     * of project files.
     */
    private static String getSystemPath(int n) {
        return AppSettings.getPreferences().get("system.path" + n, n == 1 ? "core/xml/AdcProjectMapping.xml" : null);
    }

    public static String getSystemPath1() {
        return getSystemPath(1);
    }

    public static String getSystemPath2() {
        return getSystemPath(2);
    }

    public static String getSystemPath3() {
        return getSystemPath(3);
    }

    public static String getSystemPath4() {
        return getSystemPath(4);
    }

    public static String getSystemPath5() {
        return getSystemPath(5);
    }

    public static String getSystemPath6() {
        return getSystemPath(6);
    }

    public static String getSystemPath7() {
        return getSystemPath(7);
    }

    public static String getSystemPath8() {
        return getSystemPath(8);
    }

    public static String getSystemPath9() {
        return getSystemPath(9);
    }

    public static String getSystemPath10() {
        return getSystemPath(10);
    }
}
