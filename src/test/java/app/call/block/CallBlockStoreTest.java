/*
 * Tests CallBlockStore on the Robolectric application. Adding a number twice keeps one entry, an
 * empty number is never blocked, and removing by number leaves the other entries in place.
 */
package app.call.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallBlockStoreTest {

    @Test
    public void blockedNumbersAreStoredOncePerNumberAndRemovedByNumber() {
        CallBlockStore store = new CallBlockStore(RuntimeEnvironment.getApplication());
        store.addBlock("5550100", "Ann", 4);
        // The same number with a new name still leaves one entry for it, so the list holds two
        // numbers.
        store.addBlock("5550100", "Ann B", 4);
        store.addBlock("5550199", null, 2);

        List<BlockEntry> list = store.getBlockList();
        assertEquals(2, list.size());
        assertTrue(store.isBlocked("5550100"));
        assertFalse(store.isBlocked(""));

        store.removeBlockByNumber("5550100");
        assertFalse(store.isBlocked("5550100"));
        assertEquals("5550199", store.getBlockList().get(0).getNumber());
    }
}
