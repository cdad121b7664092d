/*
 * Plain holder for one channel tile: id, name, logo URL, a must flag, a booked flag and a color
 * string. getColor fills in "#3DACD4" whenever no color is set, so it never returns null and the
 * adapter's Color.parseColor always receives a value.
 */
package com.nd.hbs.information;

public class TopicEn {
    private int channelid;
    private String channelname;
    private String logourl;
    private int ismust;
    private String color;

    public String getColor() {
        if (color == null) {
            color = "#3DACD4";
        }
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean isHasBooked() {
        return hasBooked;
    }

    public void setHasBooked(boolean hasBooked) {
        this.hasBooked = hasBooked;
    }

    private boolean hasBooked;

    public int getChannelid() {
        return channelid;
    }

    public void setChannelid(int channelid) {
        this.channelid = channelid;
    }

    public String getChannelname() {
        return channelname;
    }

    public void setChannelname(String channelname) {
        this.channelname = channelname;
    }

    public String getLogourl() {
        return logourl;
    }

    public void setLogourl(String logourl) {
        this.logourl = logourl;
    }

    public int getIsmust() {
        return ismust;
    }

    public void setIsmust(int ismust) {
        this.ismust = ismust;
    }

}
