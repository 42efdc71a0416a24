/*
 * Turns a galdebex config element into a Spring bean definition for the connector. The definition
 * is a singleton of the config-basic adapter, and its config property is an inner ConnectorConfig
 * bean filled from the element's galdebexApiUrl and logAgentValueId attributes.
 */
package org.galdebex.modules.galdebex.generated.config;

import org.galdebex.modules.config.ConnectorConfig;
import org.galdebex.modules.galdebex.generated.adapters.GaldebexConnectorConnectorConfigBasicAdapter;
import org.mule.security.oauth.config.AbstractDevkitBasedDefinitionParser;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.xml.ParserContext;
import org.w3c.dom.Element;

public class ConfigDefinitionParser
    extends AbstractDevkitBasedDefinitionParser
{


    /**
     * The element's name names one connector, the whole adapter chain, which Mule registers and
     * takes through its lifecycle. Its config is filled from the element's attributes.
     */
    @Override
    public BeanDefinition parse(Element element, ParserContext parserContext) {
        parseConfigName(element);
        BeanDefinitionBuilder builder = BeanDefinitionBuilder.rootBeanDefinition(GaldebexConnectorConnectorConfigBasicAdapter.class.getName());
        // Singleton scope gives one adapter instance per config element, and every operation that
        // points at that element shares it.
        builder.setScope(BeanDefinition.SCOPE_SINGLETON);
        setInitMethodIfNeeded(builder, GaldebexConnectorConnectorConfigBasicAdapter.class);
        setDestroyMethodIfNeeded(builder, GaldebexConnectorConnectorConfigBasicAdapter.class);
        // The config is nested as an inner bean inside the adapter's config property, not
        // registered under a name of its own.
        BeanDefinitionBuilder configBuilder = BeanDefinitionBuilder.rootBeanDefinition(ConnectorConfig.class.getName());
        // Attribute and property names are the same here, so renaming either one means changing
        // both arguments.
        parseProperty(configBuilder, element, "galdebexApiUrl", "galdebexApiUrl");
        parseProperty(configBuilder, element, "logAgentValueId", "logAgentValueId");
        builder.addPropertyValue("config", configBuilder.getBeanDefinition());
        BeanDefinition definition = builder.getBeanDefinition();
        setNoRecurseOnDefinition(definition);
        return definition;
    }

}
