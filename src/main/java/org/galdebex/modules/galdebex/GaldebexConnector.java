/*
 * Turns one logging call from a Mule flow into a JSON string. createLogEvent copies its arguments
 * and the config's log agent id into a LogEvent, stamps the current time and Base64-encodes the
 * payload. It then merges the context properties with the Mule message's correlation and unique
 * ids and serializes the result with Jackson. setConfig must run before the first call, because
 * every call reads the config.
 */
package org.galdebex.modules.galdebex;

import java.io.IOException;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.mule.api.MuleEvent;
import org.mule.api.MuleMessage;
import org.galdebex.modules.config.ConnectorConfig;

public class GaldebexConnector
{	
    /**
     * Shared by every call; null until setConfig runs.
     */
    ConnectorConfig config;

    /**
     * Builds a Galdebex log event from the given values and the Mule event
     * and returns it as a JSON string.
     */
    public String createLogEvent(
    		MuleEvent muleEvent,
    		String endPointName,
    		String endpointUri,
    		int endPointDirection,
    		String originalMessageTypeName,
    		int logStatus,
    		String logText,
    		String payload,
    		Map<String,String> contextProperties,
    		String processingUser,
    		int sequenceNo,
    		int eventNumber,
    		String applicationInterchangeId,
    		UUID localInterchangeId,
    		UUID serviceInstanceActivityId,
    		String processName,
    		String processMachineName,
    		String processModuleName,
    		String processModuleType,
    		int processingTime) throws JsonGenerationException, JsonMappingException, IOException
    {
        LogEvent logEvent = new LogEvent();
        // Throws NullPointerException here if no config was set.
        logEvent.LogAgentValueId = this.config.getLogAgentValueId();
        logEvent.EndPointTypeId = 25; //Static Value
        logEvent.LogText = logText;
        logEvent.EndPointDirection = endPointDirection;
        logEvent.EndPointName = endPointName;
        logEvent.EndPointUri = endpointUri;
        logEvent.EventDirection = 0; //Static Value
        logEvent.LogStatus = logStatus;
        logEvent.OriginalMessageTypeName = originalMessageTypeName;
        logEvent.ProcessingUser = processingUser;
        logEvent.SequenceNo = sequenceNo;
        logEvent.EventNumber = eventNumber;
        logEvent.ApplicationInterchangeId = applicationInterchangeId; 
        logEvent.LocalInterchangeId = localInterchangeId;
        logEvent.ProcessName = processName;
        logEvent.ProcessMachineName = processMachineName;
        logEvent.ProcessModuleName = processModuleName;
        logEvent.ProcessModuleType = processModuleType;
        logEvent.ServiceInstanceActivityId = serviceInstanceActivityId;
        logEvent.ProcessingTime = processingTime;

		// Replaces the processMachineName and processModuleType arguments assigned above with the
		// Mule configuration's system name and model type, so those two arguments never reach the
		// JSON.
		logEvent.ProcessMachineName = muleEvent.getMuleContext().getConfiguration().getSystemName();
		logEvent.ProcessModuleType = muleEvent.getMuleContext().getConfiguration().getSystemModelType();
        
        // A null, empty or whitespace-only payload leaves Body null; otherwise the payload bytes
        // in the platform default charset are Base64-encoded.
        if (payload!=null && !payload.trim().isEmpty()) {
            logEvent.Body = Base64.getEncoder().encodeToString(payload.getBytes());
        }
        
        // Current time in the JVM default zone, to the second, with no offset in the resulting
        // text.
        ZonedDateTime now = ZonedDateTime.now();
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        logEvent.LogDateTime = now.format(formatter);

        // A null map becomes an empty one so ExtractMessageProperties can always put into it.
        if (contextProperties == null)
        {
        	logEvent.Context = new HashMap<String, String>();
        }
        else
        {
        	// The caller's map is used as is, so the id entries added below also appear in that
        	// map.
        	logEvent.Context = contextProperties;
        }        
        
        //Extract CorrelationId and Message Id to use in the Context.
        ExtractMessageProperties(muleEvent, logEvent);
        
        // Jackson writes each public LogEvent field under its own name, and a field left null is
        // written as null.
        ObjectMapper mapper = new ObjectMapper();

        //convert the object to a json string representation
        return mapper.writeValueAsString(logEvent);
    }

	/**
	 * Adds the message's correlation id and unique id under fixed Mule# keys, skipping either one
	 * when it is null and replacing any entry with the same key that the caller already supplied.
	 */
	private void ExtractMessageProperties(MuleEvent muleEvent, LogEvent logEvent) {
		MuleMessage message = muleEvent.getMessage();
		//We take out that and put it as context attribute in the context of the logEvent 
        String correlationId = message.getCorrelationId();
        String messageId = message.getUniqueId();
        
        if (correlationId != null)
        	logEvent.Context.put("Mule#Message.CorrelationId", correlationId);
        
        if (messageId != null)        
        	logEvent.Context.put("Mule#Message.MessageId", messageId);
	}

	public ConnectorConfig getConfig() {
		return config;
	}

	public void setConfig(ConnectorConfig config) {
		this.config = config;
	}

}
