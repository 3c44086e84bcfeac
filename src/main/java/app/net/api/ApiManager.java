/*
 * Holds the request service names and one lazily built ApiService. getService creates the service
 * with ServiceCreator on its first call and reuses it on every later call.
 */
package app.net.api;

import com.cocos.vs.core.net.CoreNetWork;

import app.core.net.ServiceCreator;

public class ApiManager extends CoreNetWork {
    public static ApiService service;
//    请求服务名
    public static final String GAME_LIST = JK_SERVICE_NAME + "api.gameList";
    public static final String HOME_INFO = JK_SERVICE_NAME + "api.homeinfo";

    public static ApiService getService() {
        if (service == null) {
            service = ServiceCreator.create(ApiService.class);
        }
        return service;
    }
}
