/*
 * A config panel that edits one device as a whole: the structure selector asks it for the device,
 * its tag bindings and their data source, and tells it when the structure changes.
 */
package com.renlalio.common.model;

import java.util.Collection;

import unnamed.ConfigItem;
import unnamed.DataSource;
import unnamed.StructureSelector;

public interface ModelEditor {

    DeviceModel getDevice();

    StructureSelector getStructure();

    Collection<? extends ConfigItem> getChildren();

    DataSource getDataSource();

    /** Told after the structure or its use changed. */
    void onStructureChanged(StructureSelector selector);

    /** Enables the message tabs' own tag choice, which a used structure takes over. */
    void setTabsEnabled(boolean enabled);
}
