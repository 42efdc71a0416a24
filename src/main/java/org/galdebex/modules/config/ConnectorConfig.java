/*
 * Holds the connector's settings, an API URL and a log agent value id; the connector copies the id
 * into each log event it builds.
 */
package org.galdebex.modules.config;

public class ConnectorConfig {
	private String galdebexApiUrl;
	private int logAgentValueId;

	public void setGaldebexApiUrl(String galdebexApiUrl) {
		this.galdebexApiUrl = galdebexApiUrl;
	}

	public String getGaldebexApiUrl() {
		return this.galdebexApiUrl;
	}

	public void setLogAgentValueId(int logAgentValueId) {
		this.logAgentValueId = logAgentValueId;
	}

	public int getLogAgentValueId() {
		return this.logAgentValueId;
	}
}
