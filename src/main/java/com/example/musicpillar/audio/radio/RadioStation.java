/*
 * Immutable station record whose sourceId(), for example "radio:us_blues", is the form the
 * catalog's findSource accepts.
 */
package com.example.musicpillar.audio.radio;

public record RadioStation(String id, String name, Country country, String streamUrl) {
    public String sourceId() {
        return "radio:" + id;
    }

    public enum Country {
        UKRAINE,
        RUSSIA,
        USA
    }
}
