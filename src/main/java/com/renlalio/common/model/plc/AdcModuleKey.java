/*
 * Names a kind of module by its module type code, as the device reports it.
 */
package com.renlalio.common.model.plc;

public class AdcModuleKey {

    private final int moduleType;

    public AdcModuleKey(int moduleType) {
        this.moduleType = moduleType;
    }

    public int getModuleType() {
        return moduleType;
    }
}
