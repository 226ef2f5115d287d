/* Stand-in for Fabric (not served here): the base type of the kits handed to Fabric.with. */
package io.fabric.sdk.android;

public abstract class Kit {
}
