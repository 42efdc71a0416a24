/*
 * Turns a create-log-event XML element in a Mule config into a Spring bean definition for the
 * message processor that runs the createLogEvent operation. parse first picks the processor class
 * by the running Mule version and then requires config-ref. It then copies the scalar attributes,
 * the context-properties child map and the two UUID references onto the bean as properties, and
 * finally hands the definition to the base parser. Errors surface as
 * BeanDefinitionParsingException tied to the config resource being read.
 */
package org.galdebex.modules.galdebex.generated.config;

import org.mule.common.MuleVersion;
import org.mule.config.MuleManifest;
import org.mule.security.oauth.config.AbstractDevkitBasedDefinitionParser;
import org.galdebex.modules.galdebex.generated.processors.CreateLogEventMessageProcessor;
import org.galdebex.modules.galdebex.generated.processors.CreateLogEventMessageProcessorDebuggable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.parsing.BeanDefinitionParsingException;
import org.springframework.beans.factory.parsing.Location;
import org.springframework.beans.factory.parsing.Problem;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.xml.ParserContext;
import org.w3c.dom.Element;

public class CreateLogEventDefinitionParser
    extends AbstractDevkitBasedDefinitionParser
{

    private static Logger logger = LoggerFactory.getLogger(CreateLogEventDefinitionParser.class);

    /**
     * Uses the debuggable processor class when the runtime's base version is 3.8.0 or later and
     * the plain one otherwise; a NoClassDefFoundError while loading either class becomes a parsing
     * error.
     */
    private BeanDefinitionBuilder getBeanDefinitionBuilder(ParserContext parserContext) {
        try {
            BeanDefinitionBuilder beanDefinitionBuilder;
            MuleVersion muleVersion = new MuleVersion(MuleManifest.getProductVersion());
            if (muleVersion.atLeastBase("3.8.0")) {
                beanDefinitionBuilder = BeanDefinitionBuilder.rootBeanDefinition(CreateLogEventMessageProcessorDebuggable.class.getName());
            } else {
                beanDefinitionBuilder = BeanDefinitionBuilder.rootBeanDefinition(CreateLogEventMessageProcessor.class.getName());
            }
            return beanDefinitionBuilder;
        } catch (NoClassDefFoundError noClassDefFoundError) {
            String muleVersion = "";
            try {
                muleVersion = MuleManifest.getProductVersion();
            } catch (Exception ex) {
                CreateLogEventDefinitionParser.logger.error("Problem while reading mule version");
            }
            CreateLogEventDefinitionParser.logger.error((("Cannot launch the mule app, the @Processor [create-log-event]" +
                " within the connector [galdebex] is not supported in mule ")+ muleVersion));
            // Points the problem at the config resource being parsed and keeps the
            // NoClassDefFoundError as its cause.
            throw new BeanDefinitionParsingException(new Problem((("Cannot launch the mule app, the @Processor [create-log-event]" +
                " within the connector [galdebex] is not supported in mule ")+ muleVersion), new Location(parserContext.getReaderContext().getResource()), null, noClassDefFoundError));
        }
    }

    @Override
    public BeanDefinition parse(Element element, ParserContext parserContext) {
        BeanDefinitionBuilder builder = getBeanDefinitionBuilder(parserContext);
        // First constructor argument, the operation name, which matches
        // GaldebexConnector.createLogEvent.
        builder.addConstructorArgValue("createLogEvent");
        // Prototype scope makes Spring build a new processor instance for each lookup instead of
        // sharing one.
        builder.setScope("prototype");
        // config-ref is mandatory; this check runs after the processor class is chosen, so a
        // version error is reported before a missing reference.
        if (!hasAttribute(element, "config-ref")) {
            throw new BeanDefinitionParsingException(new Problem((("It seems that the config-ref for @Processor [create-log-event]" +
                " within the connector [galdebex] is null or missing. Please, fill the value with the correct global element.")+""), new Location(parserContext.getReaderContext().getResource()), null));
        }
        parseConfigRef(element, builder);
        parseProperty(builder, element, "endPointName", "endPointName");
        parseProperty(builder, element, "endpointUri", "endpointUri");
        parseProperty(builder, element, "endPointDirection", "endPointDirection");
        parseProperty(builder, element, "originalMessageTypeName", "originalMessageTypeName");
        parseProperty(builder, element, "logStatus", "logStatus");
        parseProperty(builder, element, "logText", "logText");
        parseProperty(builder, element, "payload", "payload");
        // Reads context-properties children named context-property into the contextProperties map,
        // taking each value from the child's text content.
        parseMapAndSetProperty(element, builder, "contextProperties", "context-properties", "context-property", new ParseDelegate<String>() {


            public String parse(Element element) {
                return element.getTextContent();
            }

        }
        );
        parseProperty(builder, element, "processingUser", "processingUser");
        parseProperty(builder, element, "sequenceNo", "sequenceNo");
        parseProperty(builder, element, "eventNumber", "eventNumber");
        parseProperty(builder, element, "applicationInterchangeId", "applicationInterchangeId");
        // A value starting with # is passed through as an expression; any other value is wrapped
        // as a registry lookup, so id1 becomes #[registry:id1].
        if (hasAttribute(element, "localInterchangeId-ref")) {
            if (element.getAttribute("localInterchangeId-ref").startsWith("#")) {
                builder.addPropertyValue("localInterchangeId", element.getAttribute("localInterchangeId-ref"));
            } else {
                builder.addPropertyValue("localInterchangeId", (("#[registry:"+ element.getAttribute("localInterchangeId-ref"))+"]"));
            }
        }
        // Same rule as for localInterchangeId; without the attribute, no property is set.
        if (hasAttribute(element, "serviceInstanceActivityId-ref")) {
            if (element.getAttribute("serviceInstanceActivityId-ref").startsWith("#")) {
                builder.addPropertyValue("serviceInstanceActivityId", element.getAttribute("serviceInstanceActivityId-ref"));
            } else {
                builder.addPropertyValue("serviceInstanceActivityId", (("#[registry:"+ element.getAttribute("serviceInstanceActivityId-ref"))+"]"));
            }
        }
        parseProperty(builder, element, "processName", "processName");
        parseProperty(builder, element, "processMachineName", "processMachineName");
        parseProperty(builder, element, "processModuleName", "processModuleName");
        parseProperty(builder, element, "processModuleType", "processModuleType");
        parseProperty(builder, element, "processingTime", "processingTime");
        // The definition is taken only after all properties are added, then flagged and registered
        // through the base parser's helpers before it is returned.
        BeanDefinition definition = builder.getBeanDefinition();
        setNoRecurseOnDefinition(definition);
        attachProcessorDefinition(parserContext, definition);
        return definition;
    }

}
