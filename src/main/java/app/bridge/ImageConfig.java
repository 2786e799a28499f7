/*
 * Settings for one tracked image: the asset name used to find the picture, an asset path, and a
 * scale that defaults to 1. A null scale would fail when it is unboxed for sizing.
 */
package app.bridge;

public class ImageConfig {
    private String assetName;

    public Double getScale() {
        return scale;
    }

    private String assetPath;
    private Double scale = 1d;

    public String getAssetName() {
        return assetName;
    }

    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }

    public String getAssetPath() {
        return assetPath;
    }

    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }

    public void setScale(Double scale) {
        this.scale = scale;
    }
}
