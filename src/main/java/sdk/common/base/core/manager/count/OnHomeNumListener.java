/*
 * Callback that receives a map of refreshed game list entries keyed by an integer.
 */
package sdk.common.base.core.manager.count;

import com.cocos.vs.core.bean.RefreshHomeNumBean;

import java.util.HashMap;

public interface OnHomeNumListener {
    void onNumRefresh(HashMap<Integer, RefreshHomeNumBean.GameList> map);
}
