/*
 * Extends the operation processor with a debug view: for a given event it lists one entry per
 * configured argument, each with a display name, a declared type and the value that argument
 * yields for that event. Values are worked out from the same raw fields the superclass keeps, with
 * the superclass's paired type fields, found by name through reflection, as conversion targets.
 * Each field is evaluated on its own, and a checked conversion failure is recorded in that field's
 * entry as the exception instead of ending the whole list.
 */
package org.galdebex.modules.galdebex.generated.processors;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.mule.api.MuleContext;
import org.mule.api.MuleEvent;
import org.mule.api.debug.DebugInfoProvider;
import org.mule.api.debug.FieldDebugInfo;
import org.mule.api.debug.FieldDebugInfoFactory;
import org.mule.api.transformer.TransformerException;
import org.mule.api.transformer.TransformerMessagingException;
import org.mule.util.ClassUtils;
import org.mule.util.TemplateParser;

public class CreateLogEventMessageProcessorDebuggable extends CreateLogEventMessageProcessor implements DebugInfoProvider {

    public CreateLogEventMessageProcessorDebuggable(String operationName) {
        super(operationName);
    }

    /**
     * Callers must pass a non-null value, since getClass is called on it; getEvaluatedValue checks
     * for null first. A value counts as consumable when ClassUtils treats its class as consumable
     * or when it is an Iterator.
     */
    private boolean isConsumable(Object evaluate) {
        return ClassUtils.isConsumable(evaluate.getClass()) || Iterator.class.isAssignableFrom(evaluate.getClass());
    }

    /**
     * A null field gives null without evaluation. Otherwise the value is first evaluated as a
     * Mule-style expression on the message. Only when that result is neither null nor consumable
     * is it evaluated and transformed a second time into the type of the paired field.
     */
    private Object getEvaluatedValue(MuleContext muleContext, MuleEvent muleEvent, String fieldName, Object field) throws NoSuchFieldException, TransformerException, TransformerMessagingException {
        Object evaluate = null;
        if (field != null) {
            // This first pass only evaluates the expression against the message; it does not
            // convert to the target type.
            evaluate = evaluate(TemplateParser.createMuleStyleParser().getStyle(),
                                muleContext.getExpressionManager(),
                                muleEvent.getMessage(),
                                field);
            // The paired field is looked up on the direct superclass of the runtime class, which
            // is CreateLogEventMessageProcessor only while this class is not itself extended; the
            // type is read even when the second pass is skipped.
            Type genericType = this.getClass().getSuperclass().getDeclaredField(fieldName).getGenericType();
            // For a non-null, non-consumable result the expression is evaluated again inside
            // evaluateAndTransform, this time converted: logStatus, for example, is converted
            // towards the int of _logStatusType. A consumable result is returned as the first pass
            // gave it, unconverted and not evaluated a second time.
            if (evaluate != null && !isConsumable(evaluate)) {
                evaluate = evaluateAndTransform(muleContext, muleEvent, genericType, null, field);
            }
        }
        return evaluate;
    }

    /**
     * Turns one argument into a debug entry. name must be the exact field suffix used to build the
     * paired field name, so logStatus gives _logStatusType; friendlyName and type are only
     * displayed and play no part in conversion. The three checked failures each yield an entry
     * carrying the exception, while unchecked exceptions are not caught and end getDebugInfo.
     */
    private FieldDebugInfo createDevKitFieldDebugInfo(String name, String friendlyName, Class type, Object value, MuleEvent muleEvent) {
        try {
            return FieldDebugInfoFactory.createFieldDebugInfo(friendlyName,
                                                              type,
                                                              getEvaluatedValue(muleContext,
                                                                                muleEvent,
                                                                                "_"+name+"Type",
                                                                                value));
        } catch (NoSuchFieldException e) {
            // Raised when the name built from name does not exist on the superclass of the runtime
            // class.
            return FieldDebugInfoFactory.createFieldDebugInfo(friendlyName,
                                                              type,
                                                              e);
        } catch (TransformerMessagingException e) {
            return FieldDebugInfoFactory.createFieldDebugInfo(friendlyName,
                                                              type,
                                                              e);
        } catch (TransformerException e) {
            return FieldDebugInfoFactory.createFieldDebugInfo(friendlyName,
                                                              type,
                                                              e);
        }
    }

    /**
     * Builds a new list on each call with twenty entries, one per raw field of the superclass, in
     * the same order as the setters there rather than the argument order of createLogEvent.
     */
    public List<FieldDebugInfo<?>> getDebugInfo(MuleEvent muleEvent) {

        List<FieldDebugInfo<?>> fieldDebugInfoList = new ArrayList<FieldDebugInfo<?>>();
        fieldDebugInfoList.add(this.createDevKitFieldDebugInfo("processMachineName",
                                                               "Process Machine Name",
                                                               String.class,
                                                               processMachineName,
                                                               muleEvent));
        // Displayed as int.class while the value is converted towards _logStatusType, also int, so
        // a converted value arrives boxed as an Integer.
        fieldDebugInfoList.add(this.createDevKitFieldDebugInfo("logStatus",
                                                               "Log Status",
                                                               int.class,
                                                               logStatus,
                                                               muleEvent));
        fieldDebugInfoList.add(this.createDevKitFieldDebugInfo("serviceInstanceActivityId",
                                                               "Service Instance Activity Id",
                                                               UUID.class,
                                                               serviceInstanceActivityId,
                                                               muleEvent));
        fieldDebugInfoList.add(this.createDevKitFieldDebugInfo("eventNumber",
                                                               "Event Number",
                                                               int.class,
                                                               eventNumber,
                                                               muleEvent));
        fieldDebugInfoList.add(this.createDevKitFieldDebugInfo("processModuleType",
                                                               "Process Module Type",
                                                               String.class,
                                                               processModuleType,
                                                               muleEvent));
        fieldDebugInfoList.add(this.createDevKitFieldDebugInfo("localInterchangeId",
                                                               "Local Interchange Id",
                                                               UUID.class,
                                                               localInterchangeId,
                                                               muleEvent));
        // The name must match the field's case exactly: endPointDirection here, while endpointUri
        // below uses a lower-case p, because the paired fields are _endPointDirectionType and
        // _endpointUriType.
        fieldDebugInfoList.add(this.createDevKitFieldDebugInfo("endPointDirection",
                                                               "Endpoint Direction",
                                                               int.class,
                                                               endPointDirection,
                                                               muleEvent));
        // Only the raw Map class is displayed, but conversion targets the full Map<String, String>
        // type of _contextPropertiesType.
        fieldDebugInfoList.add(this.createDevKitFieldDebugInfo("contextProperties",
                                                               "Contextual Values",
                                                               Map.class,
                                                               contextProperties,
                                                               muleEvent));
        fieldDebugInfoList.add(this.createDevKitFieldDebugInfo("processingTime",
                                                               "Processing Time",
                                                               int.class,
                                                               processingTime,
                                                               muleEvent));
        fieldDebugInfoList.add(this.createDevKitFieldDebugInfo("logText",
                                                               "Log Text",
                                                               String.class,
                                                               logText,
                                                               muleEvent));
        fieldDebugInfoList.add(this.createDevKitFieldDebugInfo("processingUser",
                                                               "Processing User",
                                                               String.class,
                                                               processingUser,
                                                               muleEvent));
        // The muleEvent parameter hides the field of that name, so the incoming event is shown,
        // as doProcess passes it.
        fieldDebugInfoList.add(this.createDevKitFieldDebugInfo("muleEvent",
                                                               "Mule event",
                                                               MuleEvent.class,
                                                               muleEvent,
                                                               muleEvent));
        fieldDebugInfoList.add(this.createDevKitFieldDebugInfo("sequenceNo",
                                                               "Sequence Number",
                                                               int.class,
                                                               sequenceNo,
                                                               muleEvent));
        fieldDebugInfoList.add(this.createDevKitFieldDebugInfo("payload",
                                                               "Body / Payload",
                                                               String.class,
                                                               payload,
                                                               muleEvent));
        // Displayed as String while localInterchangeId and serviceInstanceActivityId use UUID,
        // matching the declared types of their paired fields.
        fieldDebugInfoList.add(this.createDevKitFieldDebugInfo("applicationInterchangeId",
                                                               "Application Interchange Id",
                                                               String.class,
                                                               applicationInterchangeId,
                                                               muleEvent));
        fieldDebugInfoList.add(this.createDevKitFieldDebugInfo("processName",
                                                               "Process Name",
                                                               String.class,
                                                               processName,
                                                               muleEvent));
        fieldDebugInfoList.add(this.createDevKitFieldDebugInfo("endPointName",
                                                               "Endpoint",
                                                               String.class,
                                                               endPointName,
                                                               muleEvent));
        fieldDebugInfoList.add(this.createDevKitFieldDebugInfo("endpointUri",
                                                               "Endpoint URI",
                                                               String.class,
                                                               endpointUri,
                                                               muleEvent));
        fieldDebugInfoList.add(this.createDevKitFieldDebugInfo("processModuleName",
                                                               "Process Module Name",
                                                               String.class,
                                                               processModuleName,
                                                               muleEvent));
        fieldDebugInfoList.add(this.createDevKitFieldDebugInfo("originalMessageTypeName",
                                                               "Message Type Name",
                                                               String.class,
                                                               originalMessageTypeName,
                                                               muleEvent));
        // An argument whose checked conversion failed still holds its slot with the exception, so
        // the list keeps twenty entries unless an unchecked exception ended the method earlier.
        return fieldDebugInfoList;
    }

}
