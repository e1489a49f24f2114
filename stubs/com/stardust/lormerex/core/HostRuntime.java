// Stand-in for the host app's runtime, the global `runtime` that compiled scripts are given. The host
// app itself is not rebuilt.
package com.stardust.lormerex.core;

import com.stardust.lormerex.core.accessibility.AccessibilityBridge;

public class HostRuntime {

    public AccessibilityBridge accessibilityBridge = new AccessibilityBridge();
}
