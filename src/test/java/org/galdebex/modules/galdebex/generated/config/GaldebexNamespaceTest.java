/*
 * Tests the connector through its XML namespace, starting a Mule context from the
 * galdebex-flow.xml resource for each test. They run the log flow end to end and inspect its first
 * processor's debug info and metadata. One test checks that a create-log-event without config-ref
 * stops the configuration from loading. Asserted values such as LogAgentValueId 7 and endpoint
 * "orders" come from that XML, and the interchange id comes from the registry entry added in
 * setUp.
 */
package org.galdebex.modules.galdebex.generated.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

import org.codehaus.jackson.map.ObjectMapper;
import org.galdebex.modules.galdebex.generated.processors.CreateLogEventMessageProcessorDebuggable;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mule.DefaultMuleEvent;
import org.mule.DefaultMuleMessage;
import org.mule.MessageExchangePattern;
import org.mule.api.MetadataAware;
import org.mule.api.MuleContext;
import org.mule.api.MuleEvent;
import org.mule.api.debug.FieldDebugInfo;
import org.mule.common.Result;
import org.mule.common.metadata.DefaultMetaDataKey;
import org.mule.common.metadata.MetaData;
import org.mule.common.metadata.MetaDataModel;
import org.mule.common.metadata.datatype.DataType;
import org.mule.common.metadata.property.StructureIdentifierMetaDataModelProperty;
import org.mule.config.ConfigResource;
import org.mule.config.spring.SpringXmlConfigurationBuilder;
import org.mule.construct.Flow;
import org.mule.context.DefaultMuleContextFactory;

public class GaldebexNamespaceTest {

    private static final UUID INTERCHANGE_ID = UUID.fromString("00000000-0000-0000-0000-000000000002");

    private MuleContext muleContext;
    private Flow flow;

    private static String flowXml() {
        InputStream in = GaldebexNamespaceTest.class.getResourceAsStream("/galdebex-flow.xml");
        try (Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // resource as one token.
            return scanner.useDelimiter("\\A").next();
        }
    }

    private static MuleContext start(String xml) throws Exception {
        // Loading from a string lets a test edit the XML before the context is built.
        ConfigResource resource = new ConfigResource("galdebex-flow.xml", new ByteArrayInputStream(xml.getBytes("UTF-8")));
        MuleContext context = new DefaultMuleContextFactory().createMuleContext(new SpringXmlConfigurationBuilder(new ConfigResource[] {resource}));
        context.start();
        return context;
    }

    @Before
    public void setUp() throws Exception {
        muleContext = start(flowXml());
        // This entry is registered only after start. The LocalInterchangeId assertions rely on it
        // being looked up while an event is processed, not when the flow loads.
        muleContext.getRegistry().registerObject("interchangeId", INTERCHANGE_ID);
        flow = (Flow) muleContext.getRegistry().lookupFlowConstruct("log");
    }

    @After
    public void tearDown() {
        muleContext.dispose();
    }

    private MuleEvent event() throws Exception {
        MuleEvent event = new DefaultMuleEvent(new DefaultMuleMessage("order 42", muleContext), MessageExchangePattern.REQUEST_RESPONSE, flow);
        // The text flow variable supplies LogText; debugInfoGivesEachParameterResolved removes it
        // to test the null case.
        event.setFlowVariable("text", "received");
        return event;
    }

    private CreateLogEventMessageProcessorDebuggable processor() {
        // Assumes create-log-event is the flow's first processor.
        return (CreateLogEventMessageProcessorDebuggable) flow.getMessageProcessors().get(0);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void flowReplacesThePayloadWithTheLogEvent() throws Exception {
        // Processing replaces the payload with the log event's JSON string.
        MuleEvent result = flow.process(event());

        Map<String, Object> logEvent = new ObjectMapper().readValue(result.getMessage().getPayloadAsString(), Map.class);
        assertEquals(7, logEvent.get("LogAgentValueId"));
        assertEquals("orders", logEvent.get("EndPointName"));
        assertEquals(2, logEvent.get("LogStatus"));
        assertEquals("received", logEvent.get("LogText"));
        assertEquals(3, logEvent.get("SequenceNo"));
        assertEquals(INTERCHANGE_ID.toString(), logEvent.get("LocalInterchangeId"));
        assertEquals("test", ((Map<String, String>) logEvent.get("Context")).get("source"));
        // The config bean is registered under its element's name, Galdebex, and reports the
        // module's name and version.
        MetadataAware module = muleContext.getRegistry().lookupObject("Galdebex");
        assertEquals("Galdebex 1.0.1", module.getModuleName() + " " + module.getModuleVersion());
    }

    @Test
    public void createLogEventWithoutConfigRefFailsToLoad() throws Exception {
        try {
            // Cutting the attribute text leaves a create-log-event with no config-ref. If loading
            // still succeeds, the context is disposed before fail.
            start(flowXml().replace("config-ref=\"Galdebex\"", "")).dispose();
            fail("a create-log-event without config-ref loaded");
        } catch (Exception e) {
            Throwable cause = e;
            // Walks down the cause chain to the first exception whose message mentions config-ref,
            // and stops at the root if none does.
            while (cause.getCause() != null && !cause.getMessage().contains("config-ref")) {
                cause = cause.getCause();
            }
            assertTrue(cause.getMessage(), cause.getMessage().contains("is null or missing"));
        }
    }

    @Test
    public void debugInfoGivesEachParameterResolved() throws Exception {
        Map<String, Object> values = new HashMap<String, Object>();
        for (FieldDebugInfo<?> info : processor().getDebugInfo(event())) {
            values.put(info.getName(), info.getValue());
        }

        // The count pins how many debug entries there are; each one is keyed by its display name.
        assertEquals(20, values.size());
        assertEquals("orders", values.get("Endpoint"));
        assertEquals("received", values.get("Log Text"));
        assertEquals(3, values.get("Sequence Number"));
        assertEquals(INTERCHANGE_ID, values.get("Local Interchange Id"));

        MuleEvent withoutText = event();
        // Without the variable, the Log Text expression must resolve to null rather than fail.
        withoutText.removeFlowVariable("text");
        for (FieldDebugInfo<?> info : processor().getDebugInfo(withoutText)) {
            values.put(info.getName(), info.getValue());
        }
        // The map is reused, so this passes only if the second call returns a Log Text entry. A
        // missing entry would leave "received" from the first pass.
        assertEquals(null, values.get("Log Text"));
    }

    @Test
    public void metadataDescribesAStringOutputAndNoGenericMetadata() throws Exception {
        // Output metadata is requested with no key. The model must be a string whose structure
        // identifier has the key id OUTPUT_METADATA.
        MetaDataModel output = processor().getOutputMetaData(null).get().getPayload();
        assertEquals(DataType.STRING, output.getDataType());
        assertEquals("OUTPUT_METADATA", output.getProperty(StructureIdentifierMetaDataModelProperty.class).getMetaDataKey().getId());

        Result<MetaData> generic = processor().getGenericMetaData(new DefaultMetaDataKey("any", null));
        // Generic metadata is not offered: this key yields a FAILURE result rather than an
        // exception.
        assertEquals(Result.Status.FAILURE, generic.getStatus());
    }
}
