/*
 * Supplies the process template through which Mule runs connector operations. Both execute
 * overloads ignore the message processor, event, filter and message, hand this same adapter
 * instance to the callback, and return whatever the callback returns. No pooling or connection
 * handling happens here.
 */
package org.galdebex.modules.galdebex.generated.adapters;

import org.mule.api.MuleEvent;
import org.mule.api.MuleMessage;
import org.mule.api.devkit.ProcessAdapter;
import org.mule.api.devkit.ProcessTemplate;
import org.mule.api.processor.MessageProcessor;
import org.mule.api.routing.filter.Filter;
import org.mule.security.oauth.callback.ProcessCallback;

public class GaldebexConnectorProcessAdapter
    extends GaldebexConnectorLifecycleInjectionAdapter
    implements ProcessAdapter<GaldebexConnectorCapabilitiesAdapter>
{


    public<P >ProcessTemplate<P, GaldebexConnectorCapabilitiesAdapter> getProcessTemplate() {
        // Captured so the anonymous template always passes this adapter to callbacks; exceptions
        // thrown by a callback propagate unchanged.
        final GaldebexConnectorCapabilitiesAdapter object = this;
        return new ProcessTemplate<P,GaldebexConnectorCapabilitiesAdapter>() {


            @Override
            public P execute(ProcessCallback<P,GaldebexConnectorCapabilitiesAdapter> processCallback, MessageProcessor messageProcessor, MuleEvent event)
                throws Exception
            {
                return processCallback.process(object);
            }

            public P execute(ProcessCallback<P,GaldebexConnectorCapabilitiesAdapter> processCallback, Filter filter, MuleMessage message)
                throws Exception
            {
                return processCallback.process(object);
            }

        }
        ;
    }

}
