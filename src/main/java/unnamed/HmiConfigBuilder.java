/*
 * Builds HmiConfig.json, the settings an HMI unit takes with the project: the project's name, the
 * origin and sync ids of its user accounts, the accounts with their HMI options, the HMI units
 * with their certificates, and the certificate fetched from the unit, when there is one (Base64).
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.GsonBuilder;
import com.renlalio.common.model.plc.hmi.HmiModule;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.security.AdcUserAccount;
import com.renlalio.common.model.security.AdcUserAccountList;

public class HmiConfigBuilder {

    private final AdcProject project;

    public HmiConfigBuilder(AdcProject project) {
        this.project = project;
    }

    /**
     * certificate may be null, and the deviceCertificate key is then left out. The result is the
     * pretty-printed JSON as UTF-8 bytes.
     */
    public byte[] build(byte[] certificate) {
        AdcUserAccountList accounts = project.getUserAccountList();
        // LinkedHashMap keeps insertion order, so the keys appear in the JSON in the order they
        // are put, here and in each user and HMI object.
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("project", project.getProjectName());
        config.put("originId", accounts.getProjectOriginId());
        config.put("syncId", accounts.getProjectSyncId());
        List<Map<String, Object>> users = new ArrayList<>();
        // One object per account, in the list's order, with the account's values written as the
        // model gives them.
        for (AdcUserAccount account : accounts.getAccounts()) {
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("name", account.getUserName());
            user.put("password", account.getPassword());
            user.put("localAccess", account.isHasLocalAccess());
            user.put("remoteAccess", account.isHasRemoteAccess());
            user.put("remoteAccessMode", account.getRemoteAccessMode());
            user.put("remoteSessions", account.getNbrOfRemoteSessions());
            user.put("role", account.getHmiRole());
            users.add(user);
        }
        config.put("users", users);
        List<Map<String, Object>> hmis = new ArrayList<>();
        for (HmiModule module : project.getPlcConfig().getHmiModules()) {
            Map<String, Object> hmi = new LinkedHashMap<>();
            hmi.put("name", module.getName());
            // The certificate type is written as its enum constant name.
            hmi.put("certificateType", module.getCertificateType().name());
            hmi.put("certificate", module.getCertificate());
            hmis.add(hmi);
        }
        config.put("hmis", hmis);
        // Standard Base64 with padding; for example, the bytes 1, 2, 3 become "AQID".
        if (certificate != null) {
            config.put("deviceCertificate", Base64.getEncoder().encodeToString(certificate));
        }
        return new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(config).getBytes(StandardCharsets.UTF_8);
    }
}
