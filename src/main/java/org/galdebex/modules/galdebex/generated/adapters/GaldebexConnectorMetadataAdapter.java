/*
 * Adds module identification to the connector: each MetadataAware getter returns one fixed string
 * constant for the module name, module version, DevKit version, DevKit build and minimum Mule
 * version.
 */
package org.galdebex.modules.galdebex.generated.adapters;

import org.mule.api.MetadataAware;

public class GaldebexConnectorMetadataAdapter
    extends GaldebexConnectorCapabilitiesAdapter
    implements MetadataAware
{

    private final static String MODULE_NAME = "Galdebex";
    private final static String MODULE_VERSION = "1.0.1";
    private final static String DEVKIT_VERSION = "3.9.0";
    /**
     * Opaque build identifier, returned as is.
     */
    private final static String DEVKIT_BUILD = "UNNAMED.2793.f49b6c7";
    private final static String MIN_MULE_VERSION = "3.5.0";

    public String getModuleName() {
        return MODULE_NAME;
    }

    public String getModuleVersion() {
        return MODULE_VERSION;
    }

    public String getDevkitVersion() {
        return DEVKIT_VERSION;
    }

    public String getDevkitBuild() {
        return DEVKIT_BUILD;
    }

    public String getMinMuleVersion() {
        return MIN_MULE_VERSION;
    }

}
