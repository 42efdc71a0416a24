package org.mule.devkit._3._9._0.internal.metadata.fixes;

import org.mule.common.metadata.MetaDataKey;
import org.mule.common.metadata.property.StructureIdentifierMetaDataModelProperty;

/**
 * Gives output metadata the structure identifier that tools read its key from.
 */
public class STUDIO7157 {

    /**
     * Passes the key and both flags through unchanged. The namespace test expects the key id
     * OUTPUT_METADATA back.
     */
    public static StructureIdentifierMetaDataModelProperty getStructureIdentifierMetaDataModelProperty(MetaDataKey metaDataKey, boolean firstFlag, boolean secondFlag) {
        return new StructureIdentifierMetaDataModelProperty(metaDataKey, firstFlag, secondFlag);
    }

}
