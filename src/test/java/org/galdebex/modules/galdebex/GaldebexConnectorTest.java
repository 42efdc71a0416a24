/*
 * Tests the connector adapter by calling it directly, outside any flow. Each test builds a fresh
 * adapter whose logAgentValueId is 7 and creates log events from Mule events built by hand. It
 * then parses the returned JSON into a map and checks its fields. One test checks that initialise
 * rejects a runtime older than the adapter's minimum version.
 */
package org.galdebex.modules.galdebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.codehaus.jackson.map.ObjectMapper;
import org.galdebex.modules.config.ConnectorConfig;
import org.galdebex.modules.galdebex.generated.adapters.GaldebexConnectorConnectorConfigBasicAdapter;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mule.DefaultMuleEvent;
import org.mule.DefaultMuleMessage;
import org.mule.MessageExchangePattern;
import org.mule.api.MuleContext;
import org.mule.api.MuleEvent;
import org.mule.api.lifecycle.InitialisationException;
import org.mule.construct.Flow;
import org.mule.context.DefaultMuleContextFactory;

public class GaldebexConnectorTest {

    /**
     * Only builds messages and the flow that events need; the adapter is never registered in it.
     */
    private MuleContext muleContext;
    private GaldebexConnectorConnectorConfigBasicAdapter connector;

    @Before
    public void setUp() throws Exception {
        muleContext = new DefaultMuleContextFactory().createMuleContext();
        ConnectorConfig config = new ConnectorConfig();
        config.setLogAgentValueId(7);
        connector = new GaldebexConnectorConnectorConfigBasicAdapter();
        connector.setConfig(config);
        // Runs the Mule version check, so setUp itself fails on a runtime below the adapter's
        // minimum.
        connector.initialise();
    }

    @After
    public void tearDown() {
        muleContext.dispose();
    }

    private MuleEvent event(String payload) throws Exception {
        return new DefaultMuleEvent(new DefaultMuleMessage(payload, muleContext), MessageExchangePattern.REQUEST_RESPONSE, new Flow("flow", muleContext));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> logEvent(MuleEvent event, String payload, Map<String, String> context) throws Exception {
        // The same fixed id goes to both UUID arguments, so the tests can assert its exact string
        // form.
        UUID id = UUID.fromString("00000000-0000-0000-0000-000000000001");
        // Some arguments map to asserted fields: "in" becomes EndPointName, "hello" becomes
        // LogText and 3 becomes SequenceNo. The payload is passed on the event and again as its
        // own argument.
        String json = connector.createLogEvent(event, "in", "http://localhost/log", 1, "text", 2, "hello", payload, context,
                "user", 3, 4, "app-1", id, id, "proc", "machine", "module", "type", 5);
        return new ObjectMapper().readValue(json, Map.class);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void createLogEventGivesJsonOfTheValuesAndTheEvent() throws Exception {
        MuleEvent event = event("body");
        Map<String, String> context = new HashMap<String, String>();
        context.put("order", "42");
        Map<String, Object> logEvent = logEvent(event, "body", context);

        // This 7 is the logAgentValueId set on the config in setUp.
        assertEquals(7, logEvent.get("LogAgentValueId"));
        assertEquals(25, logEvent.get("EndPointTypeId"));
        assertEquals("in", logEvent.get("EndPointName"));
        assertEquals("hello", logEvent.get("LogText"));
        assertEquals(3, logEvent.get("SequenceNo"));
        assertEquals("00000000-0000-0000-0000-000000000001", logEvent.get("LocalInterchangeId"));
        // Body is the Base64 of the payload's bytes; getBytes() without a charset uses the
        // platform default here.
        assertEquals(Base64.getEncoder().encodeToString("body".getBytes()), logEvent.get("Body"));
        // The whole timestamp must be a date and time to the second, separated by a space, with no
        // zone or fraction.
        assertTrue(((String) logEvent.get("LogDateTime")).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        Map<String, String> logContext = (Map<String, String>) logEvent.get("Context");
        assertEquals("42", logContext.get("order"));
        // The adapter adds the message's unique id to the context next to the caller's own
        // entries.
        assertEquals(event.getMessage().getUniqueId(), logContext.get("Mule#Message.MessageId"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void bodyAndContextRules() throws Exception {
        MuleEvent event = event(" ");
        event.getMessage().setCorrelationId("corr-1");
        // This call passes a whitespace-only payload and a null context map. The JSON still has no
        // Body, but Context exists and carries the message id and the correlation id set above.
        Map<String, Object> logEvent = logEvent(event, " ", null);

        assertNull(logEvent.get("Body"));
        Map<String, String> logContext = (Map<String, String>) logEvent.get("Context");
        assertEquals(event.getMessage().getUniqueId(), logContext.get("Mule#Message.MessageId"));
        assertEquals("corr-1", logContext.get("Mule#Message.CorrelationId"));
    }

    @Test
    public void initialiseRefusesAMuleOlderThanTheMinimum() {
        // A minimum of 99.0.0 makes atLeastBase fail on any real runtime. No config is set because
        // the test only checks that initialise throws.
        GaldebexConnectorConnectorConfigBasicAdapter futureConnector = new GaldebexConnectorConnectorConfigBasicAdapter() {
            @Override
            public String getMinMuleVersion() {
                return "99.0.0";
            }
        };
        try {
            futureConnector.initialise();
            fail("initialised on a Mule older than 99.0.0");
        } catch (InitialisationException e) {
            // The exception message must name the required version.
            assertTrue(e.getMessage(), e.getMessage().contains("99.0.0"));
        }
    }
}
