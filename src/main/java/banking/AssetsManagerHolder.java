package banking;

import android.content.res.AssetManager;

/**
 * Holds the launcher's AssetManager while the launcher lives.
 */
public class AssetsManagerHolder {

    public static final AssetsManagerHolder assetsManager = new AssetsManagerHolder();

    private AssetManager assets;

    public void init(AssetManager assets) {
        this.assets = assets;
    }

    public void release() {
        this.assets = null;
    }
}
