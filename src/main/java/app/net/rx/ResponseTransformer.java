/*
 * An RxJava mapping step from the server's CommonBean envelope to a typed result, used with map in
 * a request chain.
 */
package app.net.rx;

import com.cocos.vs.core.bean.CommonBean;

import app.core.AppHolder;
import io.reactivex.functions.Function;

/**
 * Unwraps the server's envelope: the data as T on success, else a BusinessException with the
 * server's code and message (ResponseCallback hands it to onBusinessError).
 */
public class ResponseTransformer<T> implements Function<CommonBean, T> {

    private final Class<T> type;

    public ResponseTransformer(Class<T> type) {
        this.type = type;
    }

    @Override
    public T apply(CommonBean bean) throws Exception {
        // Throwing here sends the error down the stream, where the observer's onError receives it.
        if (bean.getCode() != CommonBean.SUCCESS) {
            throw new BusinessException(bean.getCode(), bean.getMsg());
        }
        // The data field is parsed with the shared Gson into the class given to the constructor.
        return AppHolder.getGson().fromJson(bean.getData(), type);
    }

    public static class BusinessException extends Exception {
        public final int code;

        public BusinessException(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
