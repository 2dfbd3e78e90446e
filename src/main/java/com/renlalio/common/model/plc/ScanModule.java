/*
 * A module that runs the scan: the scan library it is configured with, SCAN being the one every
 * CPU firmware holds.
 */
package com.renlalio.common.model.plc;

public interface ScanModule {

    enum ScanLib {
        SCAN, USER
    }

    ScanLib getScanLib();
}
