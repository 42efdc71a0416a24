/*
 * Unchecked exception carrying a message and the underlying cause.
 */
package org.mule.devkit._3._9._0.internal.ws.model.cache.exception;

public class WSLifecycleException extends RuntimeException {



    public WSLifecycleException(String message, Throwable cause) {
        super(message, cause);

    }


}
