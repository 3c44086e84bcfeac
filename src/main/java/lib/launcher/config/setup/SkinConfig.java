/*
 * An immutable set of values for one themed launcher, built through the nested Builder. Only the
 * skin factory and the AdConfig have getters. The AdConfig is created by SkinConfig itself and is
 * not taken from the builder.
 */
package lib.launcher.config.setup;

import com.renrafen.launcher.skin.Skin;

/**
 * The build configuration of one themed launcher, registered once through
 * LauncherApplication.init.
 */
public class SkinConfig {

    private final String packageName;
    private final String appId;
    private final boolean enabled;
    private final int icon;
    private final String clientKey;
    private final Skin.SkinFactory skinFactory;
    private final String skinPackage;
    private final boolean debug;
    /**
     * A new AdConfig is made for each SkinConfig; it holds nothing and reads the manifest on
     * demand.
     */
    private final AdConfig adConfig = new AdConfig();

    /**
     * Copies every builder field, so changing the builder later does not affect configs that were
     * already built.
     */
    private SkinConfig(Builder builder) {
        packageName = builder.packageName;
        appId = builder.appId;
        enabled = builder.enabled;
        icon = builder.icon;
        clientKey = builder.clientKey;
        skinFactory = builder.skinFactory;
        skinPackage = builder.skinPackage;
        debug = builder.debug;
    }

    public Skin.SkinFactory getSkinFactory() {
        return skinFactory;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    /**
     * Setters return the builder so calls can be chained. Fields left unset stay null, false or 0
     * in the built config.
     */
    public static class Builder {
        private String packageName;
        private String appId;
        private boolean enabled;
        private int icon;
        private String clientKey;
        private Skin.SkinFactory skinFactory;
        private String skinPackage;
        private boolean debug;

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        public Builder setClientKey(String clientKey) {
            this.clientKey = clientKey;
            return this;
        }

        public Builder setSkinFactory(Skin.SkinFactory skinFactory) {
            this.skinFactory = skinFactory;
            return this;
        }

        public Builder setSkinPackage(String skinPackage) {
            this.skinPackage = skinPackage;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * Can be called more than once; each call returns a separate config holding the builder's
         * current values.
         */
        public SkinConfig build() {
            return new SkinConfig(this);
        }
    }
}
