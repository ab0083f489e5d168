/*
 * Defines three kinds of map item that share BaseMapItem's id, position, floor set and zoom
 * bounds, with a builder for each and static entry points for two of them. Each builder constructs
 * its item up front, changes it through setters and returns that same object from build. Items
 * differ in which IconHandler method draws their icon and in their zoom rules: BaseMapItem's range
 * is inclusive, CircleItem excludes its maximum, and PastilleItem ignores zoom.
 */
package io.telbetia.sdk.overlay;

import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.geometry.LatLng;

import io.telbetia.sdk.util.IconHandler;

import java.util.Set;

public class MapItemFactory {

    public static abstract class BaseMapItem implements MapItem {
        protected String id;
        protected LatLng position;
        protected Set<Double> floors;
        /**
         * A null minZoom or maxZoom leaves that side of the range open.
         */
        protected Double minZoom;
        protected Double maxZoom;

        protected BaseMapItem(String id, LatLng position, Set<Double> floors, Double minZoom, Double maxZoom) {
            this.id = id;
            this.position = position;
            this.floors = floors;
            this.minZoom = minZoom;
            this.maxZoom = maxZoom;
        }

        public String getId() {
            return id;
        }

        public LatLng getPosition() {
            return position;
        }

        /**
         * An item with no floors, null or empty, counts as being only on floor 0. Otherwise the
         * floor must be in the set, so with floors {1.0, 2.0} floor 0 gives false and floor 2
         * gives true.
         */
        public boolean isOnFloor(final double floor) {
            return (floors == null || floors.isEmpty()) && floor == 0
                    || (floors != null && floors.contains(floor));
        }

        /**
         * Both bounds are inclusive: with minZoom 3 and maxZoom 6, zooms 3 and 6 are accepted and
         * 6.5 is rejected.
         */
        public boolean isVisibleAtZoom(final double zoom) {
            return (minZoom == null || zoom >= minZoom)
                    && (maxZoom == null || zoom <= maxZoom);
        }

        public void setFloors(Set<Double> floors) {
            this.floors = floors;
        }

        public Double getMinZoom() {
            return minZoom;
        }

        public void setMinZoom(Double minZoom) {
            this.minZoom = minZoom;
        }

        public Double getMaxZoom() {
            return maxZoom;
        }

        public void setMaxZoom(Double maxZoom) {
            this.maxZoom = maxZoom;
        }
    }

    /**
     * Uses a width and height fixed at construction and is drawn with the cluster icon from
     * IconHandler.
     */
    public static class CircleItem extends BaseMapItem {

        private int iconHeight;
        private int iconWidth;

        protected CircleItem(final String id, final LatLng position, final Set<Double> floors, final Double minZoom,
                             final Double maxZoom, final int iconWidth, final int iconHeight) {
            super(id, position, floors, minZoom, maxZoom);

            this.iconWidth = iconWidth;
            this.iconHeight = iconHeight;
        }

        public Icon createIcon(IconHandler iconHandler) {
            return iconHandler.getClusterIcon(iconWidth, iconHeight);
        }

        /**
         * Unlike the base class, the upper bound is exclusive here. With maxZoom 6, zoom 6 hides
         * this item but shows an ImageMarker with the same bounds.
         */
        @Override
        public boolean isVisibleAtZoom(final double zoom) {
            return (minZoom == null || zoom >= minZoom)
                    && (maxZoom == null || zoom < maxZoom);
        }

    }

    public static class ImageMarkerBuilder {

        private final ImageMarker item;

        public ImageMarkerBuilder(String id, LatLng position) {
            // Position is checked before id, so when both are null the position message is the one
            // thrown.
            if (position == null) {
                throw new IllegalStateException("Position can not be null");
            }
            if (id == null) {
                throw new IllegalStateException("Id can not be null");
            }

            // The id is also stored as the marker's data object, which getData returns. Floors,
            // zoom bounds, image, cluster options and text all start null.
            this.item = new ImageMarker(id, position, null, null, null, null, null, null, id);
        }

        public ImageMarkerBuilder withImage(final ImageSource imageFile) {
            item.setImage(imageFile);
            return this;
        }

        public ImageMarkerBuilder withText(final String text) {
            item.setText(text);
            return this;
        }

        public ImageMarkerBuilder withFloors(Set<Double> floors) {
            this.item.setFloors(floors);
            return this;
        }

        public ImageMarkerBuilder withMinZoom(Double minZoom) {
            // A min above an already set max is rejected, but equal values pass, so min 5 with max
            // 5 leaves a single visible zoom. A null on either side skips the check.
            if(minZoom != null && item.getMaxZoom() != null && minZoom > item.getMaxZoom()){
                throw new IllegalStateException("MaxZoom must be greater than MinZoom");
            }
            item.setMinZoom(minZoom);
            return this;
        }

        public ImageMarkerBuilder withMaxZoom(Double maxZoom) {
            // Mirrors the check in withMinZoom from the other side, so withMinZoom(7) followed by
            // withMaxZoom(5) throws, as does the reverse order.
            if(item.getMinZoom() != null && maxZoom != null && item.getMinZoom() > maxZoom){
                throw new IllegalStateException("MaxZoom must be greater than MinZoom");
            }
            item.setMaxZoom(maxZoom);
            return this;
        }

        public ImageMarkerBuilder withClusterOptions(final ClusterOptions options) {
            item.setClusterOptions(options);
            return this;
        }

        public MapItem build() {
            return item;
        }

    }

    public static class CircleBuilder {

        private final CircleItem item;


        /**
         * Applies the same null checks as ImageMarkerBuilder. Floors and zoom bounds start null,
         * so the circle shows at every zoom and only on floor 0 unless setters on the built item
         * change that.
         */
        public CircleBuilder(String id, LatLng position, int iconWidth, int iconHeight) {
            if (position == null) {
                throw new IllegalStateException("Position can not be null");
            }
            if (id == null) {
                throw new IllegalStateException("Id can not be null");
            }
            this.item = new CircleItem(id, position, null, null, null, iconWidth, iconHeight);
        }

        public MapItem build() {
            return item;
        }

    }

    public static class ImageMarker extends BaseMapItem {

        private ImageSource image;
        private ClusterOptions clusterOptions;
        private String text;
        private Object data;

        protected ImageMarker(String id, LatLng position, Set<Double> floors, Double minZoom, Double maxZoom,
                              ImageSource image, ClusterOptions clusterOptions, String text, Object data) {

            super(id, position, floors, minZoom, maxZoom);

            this.image = image;
            this.clusterOptions = clusterOptions;
            this.text = text;
            this.data = data;
        }

        @Override
        public Icon createIcon(IconHandler iconHandler) {

            // Without an image, the icon falls back to the default file name and a null offset.
            final String fileName = this.image == null ? "default_image.png" : this.image.getFileName();
            final String offset = this.image == null ? null : this.image.getOffset();
            return iconHandler.getPoiIcon(fileName, offset);

        }

        public String getText() {
            return text;
        }

        public Object getData() {
            return data;
        }

        public void setImage(ImageSource image) {
            this.image = image;
        }

        public ClusterOptions getClusterOptions() {
            return clusterOptions;
        }

        public void setClusterOptions(ClusterOptions clusterOptions) {
            this.clusterOptions = clusterOptions;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    public static ImageMarkerBuilder createImageMarker(final String id, final LatLng position) {
        return new ImageMarkerBuilder(id, position);
    }

    public static class PastilleBuilder {

        private final PastilleItem item;

        /**
         * Takes id and position without null checks; icon width and height stay 0 unless the
         * with-methods set them.
         */
        public PastilleBuilder(String id, LatLng position) {
            this.item = new PastilleItem(id, position);
        }

        public PastilleBuilder withIconHeight(final int iconHeight) {
            item.setIconHeight(iconHeight);
            return this;
        }

        public PastilleBuilder withIconWidth(final int iconWidth) {
            item.setIconWidth(iconWidth);
            return this;
        }

        public MapItem build() {
            return item;
        }

    }

    public static class PastilleItem extends BaseMapItem {

        private int iconHeight;
        private int iconWidth;

        protected PastilleItem(String id, LatLng position) {
            // The id is prefixed, so id "42" becomes "pastille42" and does not collide with an
            // image marker created with "42". Floors and zoom bounds start null.
            super(
                    "pastille" + id,
                    position,
                    null,
                    null,
                    null
            );
        }

        public Icon createIcon(IconHandler iconHandler) {

            return iconHandler.getPastilleIcon(iconWidth, iconHeight);

        }

        /**
         * Ignores both zoom bounds, even ones set through the base class setters.
         */
        @Override
        public boolean isVisibleAtZoom(final double zoom) {
            return true;
        }

        public void setIconHeight(final int iconHeight) {
            this.iconHeight = iconHeight;
        }

        public void setIconWidth(final int iconWidth) {
            this.iconWidth = iconWidth;
        }
    }

    public static PastilleBuilder createPastille(final String id, final LatLng position) {
        return new PastilleBuilder(id, position);
    }
}
