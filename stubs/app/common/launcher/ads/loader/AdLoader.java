// Stand-in for the ad network loader (ad services are not rebuilt): it never has an ad ready.
package app.common.launcher.ads.loader;

public class AdLoader {

    public void destroy() {
    }
}
