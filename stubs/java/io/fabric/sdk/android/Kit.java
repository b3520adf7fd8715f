// Stand-in for Fabric's Kit (Fabric is not served by any registry): a part that Fabric.with starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
