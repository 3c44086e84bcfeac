/*
 * Base of the protocol data types. A type serialises itself with createJson and restores itself
 * with revertJson, given the version code the JSON was written with. The nested builder wraps a
 * request Bundle.
 */
package com.renrafen.launcher.lib.protocol.base.protocol;

import android.content.Context;
import android.os.Bundle;

/**
 * A data type that travels between a data source and the skins as JSON with a version code.
 */
public abstract class IProtocol {

    public IProtocol(Context context) {
    }

    public abstract String createJson();

    /**
     * The versionCode tells the implementation which layout the JSON has; ProtocolManager passes
     * the type's own getVersion.
     */
    public abstract void revertJson(String json, int versionCode);

    public abstract int getVersion();

    public abstract String getVersionInfo();

    /** Builds the Bundle of a request for this protocol. */
    public static class IProtocolBuilder {
        private final Bundle bundle;

        public IProtocolBuilder() {
            this(new Bundle());
        }

        /**
         * Wraps the given Bundle without copying it, so values a subclass writes also land in the
         * caller's Bundle.
         */
        public IProtocolBuilder(Bundle bundle) {
            this.bundle = bundle;
        }

        public Bundle getBundle() {
            return bundle;
        }

        /**
         * Returns the same instance as getBundle; building twice yields one shared Bundle.
         */
        public Bundle build() {
            return bundle;
        }
    }
}
