// Stand-in for Fabric / Crashlytics / Answers, not served by any registry: a kit that Fabric starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
