/*
 * Stand-in for mule-common 3.9's StructureIdentifierMetaDataModelProperty: Maven Central serves
 * only mule-common 3.5.0, which lacks it. It holds the members the connector uses and no more.
 */
package org.mule.common.metadata.property;

import org.mule.common.metadata.MetaDataKey;
import org.mule.common.metadata.MetaDataModelProperty;

/**
 * Marks a metadata model with the key that identifies its structure. The two flags are taken as
 * the connector passes them; nothing on its path reads them back.
 */
public class StructureIdentifierMetaDataModelProperty implements MetaDataModelProperty {

    private final MetaDataKey metaDataKey;

    public StructureIdentifierMetaDataModelProperty(MetaDataKey metaDataKey, boolean firstFlag, boolean secondFlag) {
        this.metaDataKey = metaDataKey;
    }

    public MetaDataKey getMetaDataKey() {
        return metaDataKey;
    }
}
