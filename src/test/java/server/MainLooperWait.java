/*
 * Polls a condition for a Robolectric test, advancing the main looper's clock between checks so
 * posted work can answer.
 */
package server;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper while a request to the stand-in server is answered, until done holds. */
public final class MainLooperWait {

    public static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds, which is 10 s of looper time and 4 s of real sleep, then the final
        // check.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
