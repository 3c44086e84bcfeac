/*
 * Reads the cached home info off the main thread. doInBackground loads it through HomeInfoCache,
 * and onPostExecute then hands the result to the callback, if one was given.
 */
package app.home.info;

import android.os.AsyncTask;

import com.cocos.vs.game.bean.HomeInfoBean;

public class HomeInfoTask extends AsyncTask<Void, Void, HomeInfoBean> {
    public interface HomeInfoCallback {
        void onResult(HomeInfoBean result);
    }

    public HomeInfoCallback callback;

    public HomeInfoTask(HomeInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPostExecute(HomeInfoBean result) {
        if(callback!=null){
           callback.onResult(result);
        }
    }

    @Override
    public HomeInfoBean doInBackground(Void... params) {
        return HomeInfoCache.loadHomeInfo();
    }
}
