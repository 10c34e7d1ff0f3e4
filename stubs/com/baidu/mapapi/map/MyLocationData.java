// Stand-in for the Baidu Map SDK's MyLocationData: a position for the my-location layer.
package com.baidu.mapapi.map;

/**
 * Lacks the speed and satellitesNum that the Baidu SDK's MyLocationData and Builder carry; unset
 * values stay zero.
 */
public class MyLocationData {

    public final double latitude;
    public final double longitude;
    /** Radius of the accuracy circle, in metres. */
    public final float accuracy;
    /** Heading, clockwise from north, 0-360. */
    public final float direction;

    private MyLocationData(Builder builder) {
        latitude = builder.latitude;
        longitude = builder.longitude;
        accuracy = builder.accuracy;
        direction = builder.direction;
    }

    public static class Builder {

        private double latitude;
        private double longitude;
        private float accuracy;
        private float direction;

        public Builder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder accuracy(float accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        public Builder direction(float direction) {
            this.direction = direction;
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(this);
        }
    }
}
