/*
 * Implements one connector operation as a message processor: configuration sets each argument as a
 * raw value, and each call to doProcess converts all of them against the current event and hands
 * them to the connector's createLogEvent through the module object's process template. Each
 * argument is held as an Object field paired with an unassigned field named with a leading
 * underscore and a Type suffix, whose declared generic type is read by reflection and used as the
 * conversion target. The connector's return value replaces the message payload and the same event
 * is returned. The metadata methods report no input model, a String output model, and pass keyed
 * requests to the connector's own metadata lookup.
 */
package org.galdebex.modules.galdebex.generated.processors;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.mule.api.MuleEvent;
import org.mule.api.MuleException;
import org.mule.api.config.ConfigurationException;
import org.mule.api.devkit.ProcessAdapter;
import org.mule.api.devkit.ProcessTemplate;
import org.mule.api.lifecycle.InitialisationException;
import org.mule.api.processor.MessageProcessor;
import org.mule.api.registry.RegistrationException;
import org.mule.common.DefaultResult;
import org.mule.common.FailureType;
import org.mule.common.Result;
import org.mule.common.metadata.ConnectorMetaDataEnabled;
import org.mule.common.metadata.DefaultMetaData;
import org.mule.common.metadata.DefaultMetaDataKey;
import org.mule.common.metadata.DefaultPojoMetaDataModel;
import org.mule.common.metadata.DefaultSimpleMetaDataModel;
import org.mule.common.metadata.MetaData;
import org.mule.common.metadata.MetaDataKey;
import org.mule.common.metadata.MetaDataModel;
import org.mule.common.metadata.OperationMetaDataEnabled;
import org.mule.common.metadata.datatype.DataType;
import org.mule.common.metadata.datatype.DataTypeFactory;
import org.mule.devkit._3._9._0.internal.metadata.fixes.STUDIO7157;
import org.mule.devkit.processor.DevkitBasedMessageProcessor;
import org.mule.security.oauth.callback.ProcessCallback;
import org.galdebex.modules.galdebex.GaldebexConnector;

public class CreateLogEventMessageProcessor extends DevkitBasedMessageProcessor implements MessageProcessor, OperationMetaDataEnabled {

    /**
     * The Object fields hold exactly what the setters received, which may be a literal or an
     * expression; they are never overwritten by a converted value, so every event is converted
     * from the configured value afresh.
     */
    protected Object muleEvent;
    /**
     * The underscore-prefixed fields are never assigned or read as values; only their declared
     * types matter, found by name through getDeclaredField, so renaming one or changing its type
     * breaks or changes the conversion of its partner at run time.
     */
    protected MuleEvent _muleEventType;
    protected Object endPointName;
    protected String _endPointNameType;
    protected Object endpointUri;
    protected String _endpointUriType;
    protected Object endPointDirection;
    protected int _endPointDirectionType;
    protected Object originalMessageTypeName;
    protected String _originalMessageTypeNameType;
    protected Object logStatus;
    protected int _logStatusType;
    protected Object logText;
    protected String _logTextType;
    protected Object payload;
    protected String _payloadType;
    protected Object contextProperties;
    /**
     * getGenericType keeps the type arguments here, so the conversion target for contextProperties
     * is Map<String, String>, not just Map.
     */
    protected Map<String, String> _contextPropertiesType;
    protected Object processingUser;
    protected String _processingUserType;
    protected Object sequenceNo;
    protected int _sequenceNoType;
    protected Object eventNumber;
    protected int _eventNumberType;
    protected Object applicationInterchangeId;
    protected String _applicationInterchangeIdType;
    protected Object localInterchangeId;
    protected UUID _localInterchangeIdType;
    protected Object serviceInstanceActivityId;
    protected UUID _serviceInstanceActivityIdType;
    protected Object processName;
    protected String _processNameType;
    protected Object processMachineName;
    protected String _processMachineNameType;
    protected Object processModuleName;
    protected String _processModuleNameType;
    protected Object processModuleType;
    protected String _processModuleTypeType;
    protected Object processingTime;
    protected int _processingTimeType;

    public CreateLogEventMessageProcessor(String operationName) {
        super(operationName);
    }

    /**
     * Nothing is prepared at initialisation; all conversion is deferred to doProcess.
     */
    public void initialise() throws InitialisationException {
    }

    @Override
    public void start() throws MuleException {
        super.start();
    }

    @Override
    public void stop() throws MuleException {
        super.stop();
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    /**
     * Setters store the value unchecked, so a value of the wrong kind only surfaces as a failure
     * when an event is processed.
     */
    public void setProcessMachineName(Object value) {
        this.processMachineName = value;
    }

    public void setLogStatus(Object value) {
        this.logStatus = value;
    }

    public void setServiceInstanceActivityId(Object value) {
        this.serviceInstanceActivityId = value;
    }

    public void setEventNumber(Object value) {
        this.eventNumber = value;
    }

    public void setProcessModuleType(Object value) {
        this.processModuleType = value;
    }

    public void setLocalInterchangeId(Object value) {
        this.localInterchangeId = value;
    }

    public void setEndPointDirection(Object value) {
        this.endPointDirection = value;
    }

    public void setContextProperties(Object value) {
        this.contextProperties = value;
    }

    public void setProcessingTime(Object value) {
        this.processingTime = value;
    }

    public void setLogText(Object value) {
        this.logText = value;
    }

    public void setProcessingUser(Object value) {
        this.processingUser = value;
    }

    public void setMuleEvent(Object value) {
        this.muleEvent = value;
    }

    public void setSequenceNo(Object value) {
        this.sequenceNo = value;
    }

    public void setPayload(Object value) {
        this.payload = value;
    }

    public void setApplicationInterchangeId(Object value) {
        this.applicationInterchangeId = value;
    }

    public void setProcessName(Object value) {
        this.processName = value;
    }

    public void setEndPointName(Object value) {
        this.endPointName = value;
    }

    public void setEndpointUri(Object value) {
        this.endpointUri = value;
    }

    public void setProcessModuleName(Object value) {
        this.processModuleName = value;
    }

    public void setOriginalMessageTypeName(Object value) {
        this.originalMessageTypeName = value;
    }

    /**
     * Converts the arguments one after another, then calls the connector once; any conversion
     * failure, including a paired field that cannot be found, throws before the connector is
     * reached.
     */
    public MuleEvent doProcess(final MuleEvent event) throws Exception {
	    Object moduleObject = null;
	    try {
	        // The module object is looked up with this event and must be a ProcessAdapter, as it
	        // is cast at the template step; any other object fails there with ClassCastException,
	        // after all conversions have already run.
	        moduleObject = findOrCreate(null, false, event);
	        // Each conversion takes its target type from the paired field: endPointName is
	        // converted to String because _endPointNameType is declared String; a misspelt paired
	        // name would make getDeclaredField throw NoSuchFieldException.
	        final String _transformedEndPointName = ((String) evaluateAndTransform(getMuleContext(), event, CreateLogEventMessageProcessor.class.getDeclaredField("_endPointNameType").getGenericType(), null, endPointName));
	        final String _transformedEndpointUri = ((String) evaluateAndTransform(getMuleContext(), event, CreateLogEventMessageProcessor.class.getDeclaredField("_endpointUriType").getGenericType(), null, endpointUri));
	        // The target type is the primitive int, but an Object result can only carry it boxed,
	        // hence the cast to Integer.
	        final Integer _transformedEndPointDirection = ((Integer) evaluateAndTransform(getMuleContext(), event, CreateLogEventMessageProcessor.class.getDeclaredField("_endPointDirectionType").getGenericType(), null, endPointDirection));
	        final String _transformedOriginalMessageTypeName = ((String) evaluateAndTransform(getMuleContext(), event, CreateLogEventMessageProcessor.class.getDeclaredField("_originalMessageTypeNameType").getGenericType(), null, originalMessageTypeName));
	        final Integer _transformedLogStatus = ((Integer) evaluateAndTransform(getMuleContext(), event, CreateLogEventMessageProcessor.class.getDeclaredField("_logStatusType").getGenericType(), null, logStatus));
	        final String _transformedLogText = ((String) evaluateAndTransform(getMuleContext(), event, CreateLogEventMessageProcessor.class.getDeclaredField("_logTextType").getGenericType(), null, logText));
	        final String _transformedPayload = ((String) evaluateAndTransform(getMuleContext(), event, CreateLogEventMessageProcessor.class.getDeclaredField("_payloadType").getGenericType(), null, payload));
	        // Because of erasure the cast checks only that the result is a Map; entries of other
	        // types would surface only when the connector reads them.
	        final Map<String, String> _transformedContextProperties = ((Map<String, String> ) evaluateAndTransform(getMuleContext(), event, CreateLogEventMessageProcessor.class.getDeclaredField("_contextPropertiesType").getGenericType(), null, contextProperties));
	        final String _transformedProcessingUser = ((String) evaluateAndTransform(getMuleContext(), event, CreateLogEventMessageProcessor.class.getDeclaredField("_processingUserType").getGenericType(), null, processingUser));
	        final Integer _transformedSequenceNo = ((Integer) evaluateAndTransform(getMuleContext(), event, CreateLogEventMessageProcessor.class.getDeclaredField("_sequenceNoType").getGenericType(), null, sequenceNo));
	        final Integer _transformedEventNumber = ((Integer) evaluateAndTransform(getMuleContext(), event, CreateLogEventMessageProcessor.class.getDeclaredField("_eventNumberType").getGenericType(), null, eventNumber));
	        final String _transformedApplicationInterchangeId = ((String) evaluateAndTransform(getMuleContext(), event, CreateLogEventMessageProcessor.class.getDeclaredField("_applicationInterchangeIdType").getGenericType(), null, applicationInterchangeId));
	        final UUID _transformedLocalInterchangeId = ((UUID) evaluateAndTransform(getMuleContext(), event, CreateLogEventMessageProcessor.class.getDeclaredField("_localInterchangeIdType").getGenericType(), null, localInterchangeId));
	        final UUID _transformedServiceInstanceActivityId = ((UUID) evaluateAndTransform(getMuleContext(), event, CreateLogEventMessageProcessor.class.getDeclaredField("_serviceInstanceActivityIdType").getGenericType(), null, serviceInstanceActivityId));
	        final String _transformedProcessName = ((String) evaluateAndTransform(getMuleContext(), event, CreateLogEventMessageProcessor.class.getDeclaredField("_processNameType").getGenericType(), null, processName));
	        final String _transformedProcessMachineName = ((String) evaluateAndTransform(getMuleContext(), event, CreateLogEventMessageProcessor.class.getDeclaredField("_processMachineNameType").getGenericType(), null, processMachineName));
	        final String _transformedProcessModuleName = ((String) evaluateAndTransform(getMuleContext(), event, CreateLogEventMessageProcessor.class.getDeclaredField("_processModuleNameType").getGenericType(), null, processModuleName));
	        final String _transformedProcessModuleType = ((String) evaluateAndTransform(getMuleContext(), event, CreateLogEventMessageProcessor.class.getDeclaredField("_processModuleTypeType").getGenericType(), null, processModuleType));
	        final Integer _transformedProcessingTime = ((Integer) evaluateAndTransform(getMuleContext(), event, CreateLogEventMessageProcessor.class.getDeclaredField("_processingTimeType").getGenericType(), null, processingTime));
	        // The template comes from the module object; the object it later passes to the
	        // callback must be the connector, since process casts it to GaldebexConnector.
	        ProcessTemplate<java.lang.Object, Object> processTemplate = ((ProcessAdapter<Object> ) moduleObject).getProcessTemplate();
	        // The converted values are captured by the anonymous callback, which requires them to
	        // be final or effectively final; the template decides when process runs and with which
	        // object.
	        Object resultPayload = processTemplate.execute(
					new ProcessCallback<java.lang.Object, Object>() {

						public List<Class<? extends Exception>> getManagedExceptions() {
							return null;
						}

						public boolean isProtected() {
							return false;
						}

						public java.lang.Object process(java.lang.Object object) throws Exception {
	                        // The incoming event is passed as the first argument; the muleEvent
	                        // field is not used here.
	                        return ((GaldebexConnector) object).createLogEvent(event, _transformedEndPointName,  _transformedEndpointUri,  _transformedEndPointDirection,  _transformedOriginalMessageTypeName,  _transformedLogStatus,  _transformedLogText,  _transformedPayload,  _transformedContextProperties,  _transformedProcessingUser,  _transformedSequenceNo,  _transformedEventNumber,  _transformedApplicationInterchangeId,  _transformedLocalInterchangeId,  _transformedServiceInstanceActivityId,  _transformedProcessName,  _transformedProcessMachineName,  _transformedProcessModuleName,  _transformedProcessModuleType,  _transformedProcessingTime);
	                    }
	                }, this, event);
	        // Whatever the connector returns, null included, becomes the new payload of the
	        // incoming message; the event is changed in place and then returned.
	        event.getMessage().setPayload(resultPayload);
	    } catch (Exception e) {
	        throw e;
	    }
        return event;
    }

    /**
     * Reports success but carries no metadata, so no input structure is described.
     */
    public Result<MetaData> getInputMetaData() {
        return new DefaultResult<MetaData>(null, Result.Status.SUCCESS);
    }

    /**
     * The output model is always built for String, whatever input metadata is given, and is tagged
     * with a structure identifier keyed OUTPUT_METADATA through STUDIO7157.
     */
    public Result<MetaData> getOutputMetaData(MetaData inputMetadata) {
    	MetaDataModel metaDataPayload = getPojoOrSimpleModel(String.class);
    	DefaultMetaDataKey keyForStudio = new DefaultMetaDataKey("OUTPUT_METADATA", null);
    	metaDataPayload.addProperty(STUDIO7157.getStructureIdentifierMetaDataModelProperty(keyForStudio, false, false));
        
        return new DefaultResult<MetaData>(new DefaultMetaData(metaDataPayload));
    }
    
    /**
     * Chooses the model by the data type the factory assigns to the class: a POJO gets a model
     * built from the class itself, any other data type a simple model of that type.
     */
    private MetaDataModel getPojoOrSimpleModel(Class clazz){
    	DataType dataType = DataTypeFactory.getInstance().getDataType(clazz);
    	if (DataType.POJO.equals(dataType)){
    		return new DefaultPojoMetaDataModel(clazz);
    	}else{
    		return new DefaultSimpleMetaDataModel(dataType);
    	}
    }

    /**
     * Looks up the connector without an event and asks it for metadata by key. A FAILURE result is
     * returned as it is, and any other status whose value is null becomes a FAILURE with a
     * message, so a non-failure result handed back always carries metadata.
     */
    public Result<MetaData> getGenericMetaData(MetaDataKey metaDataKey) {
        try {
            final ConnectorMetaDataEnabled connector = (ConnectorMetaDataEnabled) findOrCreate(null, false, null);
            // Exceptions thrown by getMetaData, a ClassCastException from inside it included, are
            // caught here and wrapped, so the outer ClassCastException message applies only to the
            // cast of the looked-up object or to the lookup itself.
            try {
                Result<MetaData> metadata = connector.getMetaData(metaDataKey);
                if(Result.Status.FAILURE.equals(metadata.getStatus())){
                    return metadata;
                }
                if (metadata.get() != null) {
                    return metadata;
                } else {
                    return new DefaultResult<MetaData>(null, Result.Status.FAILURE,
                        "There was an error processing metadata at GaldebexConnector at createLogEvent retrieving was successful but result is null");
                }
            } catch (Exception e) {
                return new DefaultResult<MetaData>(null, Result.Status.FAILURE, e.getMessage(), FailureType.UNSPECIFIED, e);
            }
        } catch (ClassCastException cast) {
            // Reached when the looked-up object does not implement ConnectorMetaDataEnabled.
            return new DefaultResult<MetaData>(null, Result.Status.FAILURE,
                "There was an error getting metadata, there was no connection manager available. Maybe you're trying to use metadata from an Oauth connector");
        } catch (ConfigurationException e) {
            return new DefaultResult<MetaData>(null, Result.Status.FAILURE, e.getMessage(), FailureType.UNSPECIFIED, e);
        } catch (RegistrationException e) {
            return new DefaultResult<MetaData>(null, Result.Status.FAILURE, e.getMessage(), FailureType.UNSPECIFIED, e);
        } catch (IllegalAccessException e) {
            return new DefaultResult<MetaData>(null, Result.Status.FAILURE, e.getMessage(), FailureType.UNSPECIFIED, e);
        } catch (InstantiationException e) {
            return new DefaultResult<MetaData>(null, Result.Status.FAILURE, e.getMessage(), FailureType.UNSPECIFIED, e);
        } catch (Exception e) {
            return new DefaultResult<MetaData>(null, Result.Status.FAILURE, e.getMessage(), FailureType.UNSPECIFIED, e);
        }
    }

}
