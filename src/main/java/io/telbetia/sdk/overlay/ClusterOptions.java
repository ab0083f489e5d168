/*
 * Holds per-group clustering settings: a group id, a ClusterType and display values with fixed
 * defaults. Instances come from create, whose builder sets only type, color and max zoom. Radius,
 * text size and default icon keep their initial values, since nothing here changes them.
 */
package io.telbetia.sdk.overlay;

import io.telbetia.sdk.R;

public class ClusterOptions {

    /**
     * The group name becomes the options id returned by getId.
     */
    public static ClusterOptionsBuilder create(String groupName) {
        return new ClusterOptionsBuilder(groupName);
    }

    public enum ClusterType {
        BARYCENTRIC, HIDE, PASTILLES
    }

    private String id;
    /**
     * These defaults stay in effect when the builder's matching with-method is not called.
     */
    private ClusterType type = ClusterType.HIDE;
    private int color = 0xff0000ff;
    private int defaultIconRes = R.drawable.default_cluster;
    private double radius = 2500000;
    private int maxZoom = 6;
    private double textSize = 21;

    protected ClusterOptions(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public ClusterType getType() {
        return type;
    }

    public void setType(final ClusterType type) {
        this.type = type;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public double getRadius() {
        return radius;
    }

    public int getDefaultIconRes() {
        return defaultIconRes;
    }

    public double getTextSize() {
        return textSize;
    }

    public int getMaxZoom() {
        return maxZoom;
    }

    public void setMaxZoom(int maxZoom) {
        this.maxZoom = maxZoom;
    }

    /**
     * Each with-method writes straight into one ClusterOptions created in the constructor, and
     * build hands back that same instance. Calls made on the builder after build therefore still
     * change the built options.
     */
    public static class ClusterOptionsBuilder {
        private final ClusterOptions options;

        public ClusterOptionsBuilder(String groupName) {
            this.options = new ClusterOptions(groupName);
        }

        public ClusterOptionsBuilder withType(ClusterType type) {
            options.setType(type);
            return this;
        }

        public ClusterOptionsBuilder withColor(int color) {
            options.setColor(color);
            return this;
        }

        public ClusterOptionsBuilder withMaxZoom(final int maxZoom) {
            options.setMaxZoom(maxZoom);
            return this;
        }

        public ClusterOptions build() {
            return options;
        }
    }
}
