/*
 * Adds a nullable Float distance to MusicalDTO, while equality and hashing still come from
 * musicalId only.
 */
package net.torberen.mus.dto;

public class MusicalNearbyDTO extends MusicalDTO{

    private Float distance;

    public void setDistance(Float distance) {
        this.distance = distance;
    }

    public Float getDistance() {
        return distance;
    }
}
