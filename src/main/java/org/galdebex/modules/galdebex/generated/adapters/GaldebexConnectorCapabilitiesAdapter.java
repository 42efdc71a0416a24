/*
 * Extends the connector with a capability check that reports lifecycle support and nothing else;
 * any other ModuleCapability, including null, returns false.
 */
package org.galdebex.modules.galdebex.generated.adapters;

import org.mule.api.devkit.capability.Capabilities;
import org.mule.api.devkit.capability.ModuleCapability;
import org.galdebex.modules.galdebex.GaldebexConnector;

public class GaldebexConnectorCapabilitiesAdapter
    extends GaldebexConnector
    implements Capabilities
{


    public boolean isCapableOf(ModuleCapability capability) {
        if (capability == ModuleCapability.LIFECYCLE_CAPABLE) {
            return true;
        }
        return false;
    }

}
