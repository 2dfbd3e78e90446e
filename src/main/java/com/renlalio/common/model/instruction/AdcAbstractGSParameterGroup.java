/*
 * A group of drive parameters that a GS drive instruction reads. init rebuilds what the group
 * derives from its stored parameters; it runs after the group is read from a project file.
 */
package com.renlalio.common.model.instruction;

public abstract class AdcAbstractGSParameterGroup {

    public abstract void init();
}
