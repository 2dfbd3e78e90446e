/*
 * A group of drive parameters that a GS drive instruction writes. init rebuilds what the group
 * derives from its stored parameters; it runs after the group is read from a project file.
 */
package com.renlalio.common.model.instruction;

public abstract class AdcAbstractGSParameterWriteGroup {

    public abstract void init();
}
