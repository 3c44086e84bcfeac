/*
 * Declares three handlers: a message with its data, a named callback with a JSON result string,
 * and a dismissal.
 */
package app.ads;

public class AdCallbacks {
    public void onMessage(String msg, String data){
        throw null;
    }

    public void onCallback(String callback, String resultsJson){
        throw null;
    }

    public void onDismiss() {
        throw null;
    }
}
