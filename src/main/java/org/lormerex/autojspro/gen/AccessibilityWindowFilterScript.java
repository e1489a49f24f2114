/*
 * Runs a Rhino script that resets an accessibility bridge's configuration object and then installs
 * a window filter that accepts every window. One class serves as both the top-level script and the
 * inner filter function, and the functionId field chooses which body call runs. The script body
 * (id 0) imports the WindowFilter type and reads runtime.accessibilityBridge. It then uses Java
 * reflection to replace the bridge's private mConfig field with a fresh instance of that field's
 * type. Last, it passes a JavaAdapter to setWindowFilter, and that adapter's filter method is an
 * instance of this class with id 1.
 */
package org.lormerex.autojspro.gen;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.optimizer.OptRuntime;

public class AccessibilityWindowFilterScript extends NativeFunction implements Script {

    /**
     * Top-level body, reached only when functionId is 0 or unknown; jsargs is never read here,
     * which is why exec can pass null.
     */
    private static Object runScript(AccessibilityWindowFilterScript jsFn, Context jsctx, Scriptable jsscope, Scriptable jsthis, Object[] jsargs)
    {
        // Sets up the script's global variable bindings in jsscope before any name below is looked
        // up or bound.
        ScriptRuntime.initScript(jsFn, jsthis, jsctx, jsscope, false);
        ScriptRuntime.addInstructionCount(jsctx, 1);
        // importClass(com.stardust.lormerex.core.accessibility.AccessibilityBridge.WindowFilter);
        OptRuntime.callName(
  new Object[]{
    ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(jsctx, jsscope, "com"), "stardust", jsctx, jsscope), "lormerex", jsctx, jsscope), "core", jsctx, jsscope), "accessibility", jsctx, jsscope), "AccessibilityBridge", jsctx, jsscope), "WindowFilter", jsctx, jsscope)
  }, "importClass", jsctx, jsscope);
        ScriptRuntime.addInstructionCount(jsctx, 1);
        // var bridge = runtime.accessibilityBridge;
        ScriptRuntime.setName(ScriptRuntime.bind(jsctx, jsscope, "bridge"), ScriptRuntime.getObjectProp(ScriptRuntime.name(jsctx, jsscope, "runtime"), "accessibilityBridge", jsctx, jsscope), jsctx, jsscope, "bridge");
        ScriptRuntime.addInstructionCount(jsctx, 1);
        // var bridgeField = runtime.getClass().getDeclaredField("accessibilityBridge");
        ScriptRuntime.setName(ScriptRuntime.bind(jsctx, jsscope, "bridgeField"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(OptRuntime.callProp0(ScriptRuntime.name(jsctx, jsscope, "runtime"), "getClass", jsctx, jsscope), "getDeclaredField", jsctx, jsscope), ScriptRuntime.lastStoredScriptable(jsctx), "accessibilityBridge", jsctx, jsscope), jsctx, jsscope, "bridgeField");
        // The field is looked up on the declared type of bridgeField, not on bridge's runtime
        // class, so a subclass's own fields are not searched.
        ScriptRuntime.addInstructionCount(jsctx, 1);
        // var configField = bridgeField.getType().getDeclaredField("mConfig");
        ScriptRuntime.setName(ScriptRuntime.bind(jsctx, jsscope, "configField"), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(OptRuntime.callProp0(ScriptRuntime.name(jsctx, jsscope, "bridgeField"), "getType", jsctx, jsscope), "getDeclaredField", jsctx, jsscope), ScriptRuntime.lastStoredScriptable(jsctx), "mConfig", jsctx, jsscope), jsctx, jsscope, "configField");
        // configField.setAccessible(true);
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(jsctx, jsscope, "configField"), "setAccessible", jsctx, jsscope), ScriptRuntime.lastStoredScriptable(jsctx), Boolean.TRUE, jsctx, jsscope);
        // configField.set(bridge, configField.getType().newInstance());
        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(jsctx, jsscope, "configField"), "set", jsctx, jsscope), ScriptRuntime.lastStoredScriptable(jsctx), ScriptRuntime.name(jsctx, jsscope, "bridge"), OptRuntime.callProp0(OptRuntime.callProp0(ScriptRuntime.name(jsctx, jsscope, "configField"), "getType", jsctx, jsscope), "newInstance", jsctx, jsscope), jsctx, jsscope);
        // bridge.setWindowFilter(new JavaAdapter(AccessibilityBridge$WindowFilter, {filter: function(info) {...}}));
        Object result = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(jsctx, jsscope, "bridge"), "setWindowFilter", jsctx, jsscope), ScriptRuntime.lastStoredScriptable(jsctx), ScriptRuntime.newObject(ScriptRuntime.name(jsctx, jsscope, "JavaAdapter"), jsctx, jsscope, new Object[]{ScriptRuntime.name(jsctx, jsscope, "AccessibilityBridge$WindowFilter"), ScriptRuntime.newObjectLiteral(new Object[]{"filter"}, new Object[]{new AccessibilityWindowFilterScript(jsscope, jsctx, 1)}, null, jsctx, jsscope) }), jsctx, jsscope);
        // The object literal's filter property is a new instance with functionId 1, created in the
        // current scope so it can resolve names when the adapter later calls it.
        ScriptRuntime.addInstructionCount(jsctx, 388);

        return result;
    }

    /**
     * Body of the filter function: it accepts one argument, info, and returns true whatever it
     * holds.
     */
    private static Object filterAccept(AccessibilityWindowFilterScript jsFn, Context jsctx, Scriptable jsscope, Scriptable jsthis, Object[] jsargs)
    {
        jsFn.getParentScope();
        // Pads a missing argument to undefined, so jsargs[0] is safe even when filter is called
        // with no arguments.
        if (jsargs.length < 1) jsargs = ScriptRuntime.padArguments(jsargs, 1);
        Object info = jsargs[0];
        ScriptRuntime.addInstructionCount(jsctx, 1);
        ScriptRuntime.addInstructionCount(jsctx, 29);

        // return true;
        return Boolean.TRUE;
    }

    /**
     * Builds the top-level script object; it skips initScriptFunction, and that suits main and
     * exec, which run it through call.
     */
    public AccessibilityWindowFilterScript()
    {
        functionId = 0;
    }

    /**
     * Builds a nested function with the given id and gives it jsscope as its parent scope.
     */
    public AccessibilityWindowFilterScript(Scriptable jsscope, Context jsctx, int jsFnId)
    {
        functionId = jsFnId;
        initFunction(jsctx, jsscope);
    }

    private final void initFunction(Context jsctx, Scriptable jsscope)
    {
        initScriptFunction(jsctx, jsscope);
    }

    public static void main(String jsscript[])
    {
        // Lets the script run as a standalone program through Rhino's own entry point.
        OptRuntime.main(new AccessibilityWindowFilterScript(), jsscript);
    }

    @Override
    public final Object call(Context jsctx, Scriptable jsscope, Scriptable jsthis, Object[] jsargs)
    {
        // When no top-level call is active, doTopCall sets one up and then calls back into this
        // method, which passes the check the second time.
        if(!ScriptRuntime.hasTopCall(jsctx))
            return ScriptRuntime.doTopCall(this, jsctx, jsscope, jsthis, jsargs, false);
        // Ids 0 and any unknown value both run the script body; only 1 selects the filter.
        switch(functionId)
        {
        case 0: // '\0'
        default:
            return runScript(this, jsctx, jsscope, jsthis, jsargs);

        case 1: // '\001'
            return filterAccept(this, jsctx, jsscope, jsthis, jsargs);
        }
    }

    @Override
    public final Object exec(Context jsctx, Scriptable jsscope)
    {
            // The scope serves as this as well, as top-level code expects.
            return call(jsctx, jsscope, jsscope, null);
    }

    @Override
    public String getFunctionName()
    {
        // Both bodies report an empty name, since the default branch covers id 1 too.
        switch(functionId)
        {
        case 0: // '\0'
        default:
            return "";
        }
    }

    @Override
    public int getLanguageVersion()
    {
        return Context.VERSION_ES6;
    }

    @Override
    public int getParamAndVarCount()
    {
        // Id 0 has three vars (bridge, bridgeField, configField) and no params; id 1 has one
        // param, info.
        switch(functionId)
        {
        case 1: // '\001'
            return 1;
        case 0: // '\0'
        default:
            return 3;
        }
    }

    @Override
    public int getParamCount()
    {
        switch(functionId)
        {
        case 1: // '\001'
            return 1;
        case 0: // '\0'
        default:
            return 0;
        }
    }

    @Override
    public boolean getParamOrVarConst(int jsi)
    {
        // No slot in either body is const, so every branch returns false.
        switch(functionId)
        {
        default:
            switch(jsi)
            {
            default:
                return false;
            }

        case 1: // '\001'
            return false;
        }
    }

    @Override
    public String getParamOrVarName(int jsi)
    {
        // Index 0 and any index past 2 map to bridge, 1 to bridgeField and 2 to configField; for
        // id 1 every index maps to info.
        switch(functionId)
        {
        case 0: // '\0'
        default:
            switch(jsi)
            {
            default:
                return "bridge";

            case 1: // '\001'
                return "bridgeField";

            case 2: // '\002'
                return "configField";
            }

        case 1: // '\001'
            return "info";
        }
    }

    /**
     * Set once in a constructor and never changed; it decides the dispatch in call and the
     * metadata answers above.
     */
    private int functionId;
}
