/*
 * Wraps a Context so that the audio service is taken from the application context while every
 * other system service comes from the wrapped context.
 */
package app.util;

import android.content.Context;
import android.content.ContextWrapper;

public class AudioContextWrapper extends ContextWrapper {
    public AudioContextWrapper ( Context base ) {
        super( base);
    }

    public static ContextWrapper wrap (Context base) {
        return new AudioContextWrapper(base);
    }

    @Override
    public Object getSystemService (String name) {
        if (Context.AUDIO_SERVICE.equals( name ) ) {
            return getApplicationContext().getSystemService( name);
        }
        return super.getSystemService( name);
    }
}
