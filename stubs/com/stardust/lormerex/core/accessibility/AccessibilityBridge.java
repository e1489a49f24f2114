// Stand-in for the host app's accessibility bridge: it keeps a config and the window filter that a
// script installs, and nothing more. The host app itself is not rebuilt.
package com.stardust.lormerex.core.accessibility;

public class AccessibilityBridge {

    public interface WindowFilter {
        boolean filter(Object info);
    }

    public static class Config {
    }

    private Config mConfig = new Config();

    private WindowFilter mWindowFilter;

    public void setWindowFilter(WindowFilter windowFilter) {
        mWindowFilter = windowFilter;
    }

    public WindowFilter getWindowFilter() {
        return mWindowFilter;
    }

    public Config getConfig() {
        return mConfig;
    }
}
