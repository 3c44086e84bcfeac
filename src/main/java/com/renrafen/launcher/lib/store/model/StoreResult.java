/*
 * Holds one page of the store API as parsed by Gson into these public fields.
 */
package com.renrafen.launcher.lib.store.model;

import com.renrafen.launcher.lib.store.model.entity.StoreItem;

import java.util.List;

/**
 * One page of the store API: {"code":0,"total":20,"data":[items]}.
 */
public class StoreResult {
    public int code;
    public int total;
    public List<StoreItem> data;
}
