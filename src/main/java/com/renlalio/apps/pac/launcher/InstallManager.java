/*
 * The services installed with the program on this machine and the ports they listen on, from
 * core/conf/AdcPlcComm (<SERVICE>_PORT).
 */
package com.renlalio.apps.pac.launcher;

import com.renlalio.common.model.system.AdcSystem;

import unnamed.IconLoader;

public class InstallManager {

    private static final InstallManager instance = new InstallManager();

    private InstallManager() {
    }

    public static InstallManager getInstance() {
        return instance;
    }

    public int getPort(AdcSystem.Service service) {
        return Integer.parseInt(IconLoader.getString("core/conf/AdcPlcComm", service.name() + "_PORT"));
    }
}
