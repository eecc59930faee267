/*
 * Holds the station settings that Gson fills from the server's JSON by field name, and exposes
 * them only through getters. A field missing from the JSON stays null for a string and 0 for an
 * int, so an absent flag counts as off. The tests show how the screens use these values. An empty
 * or null social handle hides its button, and a youtubeChannel that is empty or null falls back to
 * youtubeUser.
 */
package com.tallebex.radiolider.modal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Station settings: colours without '#', stream, social handles, sponsor and custom button. The int flags use 1 for on.
 */
public class Datos {

    @SerializedName("colorPrincipal")
    @Expose
    private String colorPrincipal;
    @SerializedName("urlStream")
    @Expose
    private String urlStream;
    @SerializedName("autoPlay")
    @Expose
    private int autoPlay;
    @SerializedName("youtubeChannel")
    @Expose
    private String youtubeChannel;
    @SerializedName("youtubeUser")
    @Expose
    private String youtubeUser;
    @SerializedName("twitter")
    @Expose
    private String twitter;
    @SerializedName("facebook")
    @Expose
    private String facebook;
    @SerializedName("instagram")
    @Expose
    private String instagram;
    @SerializedName("whatsapp")
    @Expose
    private String whatsapp;
    @SerializedName("sponsorLink")
    @Expose
    private String sponsorLink;
    @SerializedName("sponsorExtension")
    @Expose
    private String sponsorExtension;
    @SerializedName("sponsorLinkTipo")
    @Expose
    private String sponsorLinkTipo;
    /**
     * 1 pauses the stream when the sponsor banner is tapped.
     */
    @SerializedName("sponsorLinkPausa")
    @Expose
    private int sponsorLinkPausa;
    /**
     * 0 hides the custom button on the main screen.
     */
    @SerializedName("customButtonImagen")
    @Expose
    private int customButtonImagen;
    @SerializedName("customButtonPausa")
    @Expose
    private int customButtonPausa;
    @SerializedName("customButtonlink")
    @Expose
    private String customButtonlink;

    public String getColorPrincipal() {
        return colorPrincipal;
    }

    public String getUrlStream() {
        return urlStream;
    }

    public int getAutoPlay() {
        return autoPlay;
    }

    public String getYoutubeChannel() {
        return youtubeChannel;
    }

    public String getYoutubeUser() {
        return youtubeUser;
    }

    public String getTwitter() {
        return twitter;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getInstagram() {
        return instagram;
    }

    public String getWhatsapp() {
        return whatsapp;
    }

    public String getSponsorLink() {
        return sponsorLink;
    }

    public String getSponsorExtension() {
        return sponsorExtension;
    }

    public String getSponsorLinkTipo() {
        return sponsorLinkTipo;
    }

    public int getSponsorLinkPausa() {
        return sponsorLinkPausa;
    }

    public int getCustomButtonImagen() {
        return customButtonImagen;
    }

    public int getCustomButtonPausa() {
        return customButtonPausa;
    }

    public String getCustomButtonlink() {
        return customButtonlink;
    }

}
