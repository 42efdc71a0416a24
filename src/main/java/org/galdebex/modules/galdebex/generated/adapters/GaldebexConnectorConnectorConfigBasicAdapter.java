/*
 * Empty subclass that inherits all of the process adapter's behavior.
 */
package org.galdebex.modules.galdebex.generated.adapters;

public class GaldebexConnectorConnectorConfigBasicAdapter
    extends GaldebexConnectorProcessAdapter
{

}
