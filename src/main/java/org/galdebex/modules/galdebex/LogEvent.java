/*
 * Plain data carrier for one log entry; its public fields are what Jackson serializes, so renaming
 * a field renames the JSON key.
 */
package org.galdebex.modules.galdebex;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class LogEvent {
	public int LogAgentValueId;
	public String EndPointName;
	public String EndPointUri;
	public int EndPointDirection;
	public int EndPointTypeId;
	public String OriginalMessageTypeName;
	public int EventDirection;
	public String LogDateTime;
	public String LogText;
	public int LogStatus;
	public String ProcessingUser;
	public int SequenceNo;
	public int EventNumber;
	public String ApplicationInterchangeId;
	public UUID LocalInterchangeId;
	public String ProcessName;
	public String ProcessMachineName;
	public String ProcessModuleName;
	public String ProcessModuleType;
	public UUID ServiceInstanceActivityId;
	public int ProcessingTime;
	public String Body;
	/**
	 * Starts empty, but createLogEvent always replaces it with the caller's map or a fresh one.
	 */
	public Map<String, String> Context = new HashMap<String, String>();
}
