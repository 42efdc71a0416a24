/*
 * Stand-in for mule-extensions-api's ExtensionManager, which Maven Central does not serve. Mule
 * 3.9 loads this type when it creates a Mule context; nothing on the connector's path calls a
 * member of it, so it is empty.
 */
package org.mule.extension;

public interface ExtensionManager {
}
