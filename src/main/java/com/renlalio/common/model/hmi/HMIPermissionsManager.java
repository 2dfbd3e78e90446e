/*
 * Holds the HMI roles and the permissions each grants, read once from HMIPermissions.properties
 * beside this class (role=permission,permission...). The role names are what user accounts choose
 * from.
 */
package com.renlalio.common.model.hmi;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

public class HMIPermissionsManager {

    private static HMIPermissionsManager instance;

    private final HashMap<String, List<String>> permissionsData = new HashMap<>();

    public static synchronized HMIPermissionsManager getInstance() {
        if (instance == null) {
            instance = new HMIPermissionsManager();
        }
        return instance;
    }

    private HMIPermissionsManager() {
        Properties roles = new Properties();
        try (InputStream in = HMIPermissionsManager.class.getResourceAsStream("HMIPermissions.properties")) {
            roles.load(in);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("HMIPermissions.properties cannot be read", e);
        }
        for (String role : roles.stringPropertyNames()) {
            permissionsData.put(role, Arrays.asList(roles.getProperty(role).split("\\s*,\\s*")));
        }
    }

    /** Role name to the permissions it grants. */
    public HashMap<String, List<String>> getPermissionsData() {
        return permissionsData;
    }
}
