/*
 * Checks what the generated script leaves on the accessibility bridge when run through HostStart,
 * and how its window filter answers calls. One test expects a runtime whose bridge field is
 * inherited to make the run fail. Each test reads the bridge state before the run so it can
 * compare afterwards.
 */
package org.lormerex.autojspro.gen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.stardust.lormerex.core.HostRuntime;
import com.stardust.lormerex.core.HostStart;
import com.stardust.lormerex.core.accessibility.AccessibilityBridge;
import org.junit.jupiter.api.Test;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ImporterTopLevel;
import org.mozilla.javascript.WrappedException;

class AccessibilityWindowFilterScriptTest {

    /** Inherits accessibilityBridge instead of declaring it. */
    public static class InheritingRuntime extends HostRuntime {
    }

    @Test
    void scriptReplacesConfigAndInstallsFilterAcceptingEveryWindow() {
        HostRuntime runtime = new HostRuntime();
        AccessibilityBridge bridge = runtime.accessibilityBridge;
        // Kept so the identity check below can tell a new Config from the old one.
        AccessibilityBridge.Config before = bridge.getConfig();

        HostStart.run(runtime);

        assertNotNull(bridge.getConfig());
        // Compares identity, so changing the existing Config in place would fail this test.
        assertNotSame(before, bridge.getConfig());
        AccessibilityBridge.WindowFilter filter = bridge.getWindowFilter();
        assertTrue(filter.filter("Notes"));
        assertTrue(filter.filter("Launcher"));
        // A null window must be accepted too.
        assertTrue(filter.filter(null));
    }

    @Test
    void filterCalledWithNoArgumentsAccepts() {
        try (Context cx = Context.enter()) {
            ImporterTopLevel scope = new ImporterTopLevel(cx);
            // Built directly rather than through HostStart, so no `runtime` property exists in
            // this scope.
            AccessibilityWindowFilterScript filter = new AccessibilityWindowFilterScript(scope, cx, 1);

            // Compared with Boolean.TRUE, so any other non-null value would fail the equality
            // check.
            assertEquals(Boolean.TRUE, filter.call(cx, scope, scope, new Object[0]));
        }
    }

    @Test
    void runtimeThatInheritsTheBridgeFieldStopsTheScript() {
        // The bridge field is declared only on HostRuntime, so this subclass has none of its own.
        HostRuntime runtime = new InheritingRuntime();
        AccessibilityBridge bridge = runtime.accessibilityBridge;
        AccessibilityBridge.Config before = bridge.getConfig();

        // Rhino wraps Java exceptions raised during script execution in WrappedException.
        WrappedException thrown = assertThrows(WrappedException.class, () -> HostStart.run(runtime));

        assertInstanceOf(NoSuchFieldException.class, thrown.getWrappedException());
        // The failure comes before the config is replaced or a filter is set.
        assertSame(before, bridge.getConfig());
        assertNull(bridge.getWindowFilter());
    }
}
