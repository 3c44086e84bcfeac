/*
 * Sorts a request's errors into two callbacks: a BusinessException carries the server's code and
 * message to onBusinessError, and any other throwable goes to onConnectError.
 */
package app.net.rx.callback;

import app.net.rx.ResponseTransformer;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An observer of one request: the answer, the server's refusal (code and message), or no answer.
 */
public abstract class ResponseCallback<T> implements Observer<T> {

    public abstract void onBusinessError(int code, String msg);

    /** No usable answer: no connection, an HTTP error or a body that does not parse. */
    public abstract void onConnectError();

    /**
     * Empty defaults; subclasses handle results in onNext.
     */
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof ResponseTransformer.BusinessException) {
            onBusinessError(((ResponseTransformer.BusinessException) e).code, e.getMessage());
        } else {
            onConnectError();
        }
    }

    @Override
    public void onComplete() {
    }
}
