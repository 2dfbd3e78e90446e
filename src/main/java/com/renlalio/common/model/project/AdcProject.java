/*
 * A PLC project.
 */
package com.renlalio.common.model.project;

public class AdcProject {

    public AdcProject() {
    }
}
