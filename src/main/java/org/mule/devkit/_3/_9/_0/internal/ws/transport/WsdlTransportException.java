/*
 * Checked exception carrying only a message, with no cause.
 */
package org.mule.devkit._3._9._0.internal.ws.transport;

public class WsdlTransportException extends Exception {

    public WsdlTransportException(String message) {
        super(message);
    }
}
