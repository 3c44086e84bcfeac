/*
 * Thin facade that owns one CallBlockDatabase and passes each block-list operation to it
 * unchanged. Ids, return values and the empty-number handling are therefore those of the database
 * methods.
 */
package app.call.block;

import android.content.Context;

import java.util.List;

public final class CallBlockStore {

    public final CallBlockDatabase database;

    public CallBlockStore(Context context) {
        database = new CallBlockDatabase(context);
    }

    public long addBlock(String number, String contactName, int callType) {
        return database.insertBlock(number, contactName, callType);
    }

    public void removeBlock(long id) {
        database.deleteById(id);
    }

    public void removeBlockByNumber(String number) {
        database.deleteByNumber(number);
    }

    public boolean isBlocked(String number) {
        return database.isNumberBlocked(number);
    }

    public List<BlockEntry> getBlockList() {
        return database.queryAll();
    }
}
