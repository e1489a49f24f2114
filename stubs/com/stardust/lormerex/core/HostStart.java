// Stand-in for the host app's start: it runs the compiled script as the host would, then reports
// what the script left on the accessibility bridge. The host app itself is not rebuilt.
package com.stardust.lormerex.core;

import com.stardust.lormerex.core.accessibility.AccessibilityBridge;
import org.lormerex.autojspro.gen.AccessibilityWindowFilterScript;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ImporterTopLevel;
import org.mozilla.javascript.ScriptableObject;

public final class HostStart {

    public static void main(String[] windows) {
        HostRuntime runtime = new HostRuntime();
        AccessibilityBridge bridge = runtime.accessibilityBridge;
        AccessibilityBridge.Config before = bridge.getConfig();
        run(runtime);
        System.out.println("config replaced: " + (bridge.getConfig() != before));
        for (String window : windows) {
            System.out.println(window + " accepted: " + bridge.getWindowFilter().filter(window));
        }
    }

    /** The host's part: a scope holding `runtime`, in which the script is executed. */
    public static void run(HostRuntime runtime) {
        try (Context cx = Context.enter()) {
            ImporterTopLevel scope = new ImporterTopLevel(cx);
            ScriptableObject.putProperty(scope, "runtime", Context.javaToJS(runtime, scope));
            new AccessibilityWindowFilterScript().exec(cx, scope);
        }
    }
}
