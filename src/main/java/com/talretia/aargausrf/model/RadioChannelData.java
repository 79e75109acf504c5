package com.talretia.aargausrf.model;

/**
 * One channel as the channel list's JSON holds it.
 */
public class RadioChannelData {

    private String name;
    private String radioUrl;
    private String imageUrl;

    public String getName() {
        return name;
    }

    public String getRadioUrl() {
        return radioUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
