package org.galdebex.modules.galdebex.generated.config;

import org.springframework.beans.factory.xml.NamespaceHandlerSupport;

/**
 * Maps the galdebex namespace's elements to their definition parsers.
 */
public class GaldebexNamespaceHandler
    extends NamespaceHandlerSupport
{


    /**
     * Spring calls this once, before it parses any element of the namespace.
     */
    public void init() {
        registerBeanDefinitionParser("config", new ConfigDefinitionParser());
        registerBeanDefinitionParser("create-log-event", new CreateLogEventDefinitionParser());
    }

}
