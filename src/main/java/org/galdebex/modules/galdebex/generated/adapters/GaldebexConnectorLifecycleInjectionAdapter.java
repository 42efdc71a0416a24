package org.galdebex.modules.galdebex.generated.adapters;

import org.mule.api.MuleException;
import org.mule.api.lifecycle.InitialisationException;
import org.mule.api.lifecycle.Lifecycle;
import org.mule.common.MuleVersion;
import org.mule.config.MuleManifest;
import org.mule.config.i18n.CoreMessages;

/**
 * Gives the connector Mule's lifecycle, as LIFECYCLE_CAPABLE promises. Only initialise has work:
 * it refuses a Mule runtime older than the minimum version. The connector has nothing of its own
 * to start, stop or dispose.
 */
public class GaldebexConnectorLifecycleInjectionAdapter
    extends GaldebexConnectorMetadataAdapter
    implements Lifecycle
{


    /**
     * Throwing here stops the connector from starting on an older runtime. The message names the
     * minimum version, and the test that raises it to 99.0.0 checks for that text.
     */
    @Override
    public void initialise() throws InitialisationException {
        MuleVersion runtimeVersion = new MuleVersion(MuleManifest.getProductVersion());
        if (!runtimeVersion.atLeastBase(getMinMuleVersion())) {
            throw new InitialisationException(CoreMessages.minMuleVersionNotMet(getMinMuleVersion()), this);
        }
    }

    @Override
    public void start() throws MuleException {
    }

    @Override
    public void stop() throws MuleException {
    }

    @Override
    public void dispose() {
    }

}
