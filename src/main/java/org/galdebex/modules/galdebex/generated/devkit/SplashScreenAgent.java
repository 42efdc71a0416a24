package org.galdebex.modules.galdebex.generated.devkit;

/**
 * This interface ensures the minimum set of functions required to extend the
 * original default splash screen variation.
 *
 */
public interface SplashScreenAgent {

    /**
     * Function responsible to display information regarding the Connector
     * details.
     * 
     */
    void splash();

    /**
     * Retrieves quantity of loaded extensions, i.e., all the custom modules,
     * except for the default Mule extensions.
     * 
     */
    int getExtensionsCount();

}
