/*
 * Options of one compile of a project, handed to the transfer along with the request.
 */
package com.renlalio.common.compile;

public class CompileSettings {

    public CompileSettings() {
    }
}
