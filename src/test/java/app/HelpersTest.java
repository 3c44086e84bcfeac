/*
 * Unit tests for two helpers: WorkThreadExecutor replacing a queued task that shares an id, and
 * CircleBorderTransformation framing a circle crop in a ring.
 */
package app;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import app.executor.WorkThreadExecutor;
import app.image.transform.CircleBorderTransformation;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void postTaskKeepsOnlyTheLatestQueuedTaskPerId() throws Exception {
        WorkThreadExecutor executor = new WorkThreadExecutor();
        CountDownLatch gate = new CountDownLatch(1), done = new CountDownLatch(1);
        List<String> ran = new ArrayList<>();
        // Task 1 holds the worker at the gate, so both id-2 tasks wait in the queue and the second
        // replaces the first; id 3 runs last and releases done.
        executor.postTask(1, () -> { try { gate.await(); } catch (InterruptedException ignored) { } });
        executor.postTask(2, () -> ran.add("first"));
        executor.postTask(2, () -> ran.add("second"));
        executor.postTask(3, done::countDown);
        gate.countDown();
        done.await(5, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("second"), ran);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void circleBorderDrawsRingAroundCircleCrop() {
        Bitmap src = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.RED);
        Bitmap out = new CircleBorderTransformation(4, Color.BLUE).transform(new BitmapPoolAdapter(), src, 40, 40);
        // A 40 px source with a border argument of 4 grows to 40 + 2 × 4 = 48 px a side.
        assertEquals(48, out.getWidth());
        assertEquals(48, out.getHeight());
        // The point (24, 1) lies in the top of the ring and (24, 24) at the centre of the crop;
        // the corner (1, 1) lies outside the circle and stays transparent.
        assertEquals(Color.BLUE, out.getPixel(24, 1));
        assertEquals(Color.RED, out.getPixel(24, 24));
        assertEquals(0, out.getPixel(1, 1));
    }
}
