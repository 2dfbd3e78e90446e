/*
 * A module that other modules hang from, such as a CPU or a remote base controller. Firmware for a
 * hub module also goes with the files shared across models.
 */
package com.renlalio.common.model.plc;

public class AdcHubModule {
}
