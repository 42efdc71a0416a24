/*
 * Interface for a type that exposes a lifecycle-enabled Mule object pool.
 */
package org.galdebex.modules.galdebex.generated.adapter;

import org.mule.util.pool.LifecyleEnabledObjectPool;

public interface PoolManager
{


    public LifecyleEnabledObjectPool getLifecyleEnabledObjectPool();

}
