/*
 * Plain flags read by AppOptionsMenu. The fields default to false, so a new MenuConfig() offers no
 * action and the dialog lists nothing.
 */
package app.common.launcher.menu;

/**
 * Which actions the app options menu offers.
 */
public class MenuConfig {
    public boolean showOpen;
    public boolean showSystemInfo;
    public boolean showUninstall;

    /**
     * Every action: open, the system's app info screen and uninstall.
     */
    public static MenuConfig getDefault() {
        MenuConfig config = new MenuConfig();
        config.showOpen = true;
        config.showSystemInfo = true;
        config.showUninstall = true;
        return config;
    }
}
