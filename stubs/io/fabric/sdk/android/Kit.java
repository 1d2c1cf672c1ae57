// Stand-in for Fabric's Kit (not served by any registry here): the type of what Fabric.with is given.
package io.fabric.sdk.android;

/**
 * Not generic in this stub, unlike Fabric's Kit, which takes a result type.
 */
public abstract class Kit {
}
