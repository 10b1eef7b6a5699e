/*
 * Lazily created process-wide singleton, guarded by a synchronized getter, whose one state is the
 * ads host set from outside.
 */
package ru.cyvatix.core.ads;

public class AdsManager {

    private static AdsManager instance;
    private String adsHost;

    private AdsManager() {
    }

    public static synchronized AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    public void setAdsHost(String adsHost) {
        this.adsHost = adsHost;
    }
}
