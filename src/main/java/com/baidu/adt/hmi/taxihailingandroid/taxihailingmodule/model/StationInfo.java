/*
 * Carries one station's city, name, address, latitude, longitude, distance and id as strings with
 * plain getters and setters, and moves it between Android components as a Parcel. The parcel holds
 * the seven values in a fixed order with no keys, so writeToParcel and the Parcel constructor must
 * list the fields identically. CREATOR calls that constructor when the platform rebuilds an
 * instance.
 */
package com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Parcelable station record whose fields are all strings, with coordinates and distance kept as
 * text. The fields tagged with SerializedName carry the snake_case keys bd_addr, bd_lat and bd_lng, while the
 * other fields use their own names.
 */
public class StationInfo implements Parcelable {
    /**
     * 所在城市
     */
    public String city;
    /**
     * 站名
     */
    public String name;
    /**
     * 站点详细地址
     */
    @SerializedName("bd_addr")
    public String bdAddr;
    /**
     * 百度纬度
     */
    @SerializedName("bd_lat")
    public String bdLat;
    /**
     * 百度经度
     */
    @SerializedName("bd_lng")
    public String bdLng;
    /**
     * 距离
     */
    public String km;
    /**
     * 站点id
     */
    public String id;

    /**
     * Leaves every field null until the setters or deserialization assign them.
     */
    public StationInfo() {
    }

    public String getBdAddr() {
        return bdAddr;
    }

    public String getBdLat() {
        return bdLat;
    }

    public String getBdLng() {
        return bdLng;
    }

    public String getCity() {
        return city;
    }

    public String getId() {
        return id;
    }

    public String getKm() {
        return km;
    }

    public String getName() {
        return name;
    }

    public void setBdAddr(String bdAddr) {
        this.bdAddr = bdAddr;
    }

    public void setBdLat(String bdLat) {
        this.bdLat = bdLat;
    }

    public void setBdLng(String bdLng) {
        this.bdLng = bdLng;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKm(String km) {
        this.km = km;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // A null field prints as the text null between the quotes, so the output does not tell a
        // null field from one holding that word.
        return "StationInfo{"
                + "city='" + city + '\''
                + ", name='" + name + '\''
                + ", bdAddr='" + bdAddr + '\''
                + ", bdLat='" + bdLat + '\''
                + ", bdLng='" + bdLng + '\''
                + ", km='" + km + '\''
                + ", id='" + id + '\''
                + '}';
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format: city, name, address, latitude, longitude, distance,
        // id. Adding a field means appending it here and reading it at the same position in the
        // Parcel constructor.
        dest.writeString(this.city);
        dest.writeString(this.name);
        dest.writeString(this.bdAddr);
        dest.writeString(this.bdLat);
        dest.writeString(this.bdLng);
        dest.writeString(this.km);
        dest.writeString(this.id);
    }

    /**
     * Reads back in the order writeToParcel used; a null written by writeString comes back as
     * null.
     */
    public StationInfo(Parcel in) {
        this.city = in.readString();
        this.name = in.readString();
        this.bdAddr = in.readString();
        this.bdLat = in.readString();
        this.bdLng = in.readString();
        this.km = in.readString();
        this.id = in.readString();
    }

    public static final Creator<StationInfo> CREATOR = new Creator<StationInfo>() {
        @Override
        public StationInfo createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which consumes exactly seven strings from the
            // source.
            return new StationInfo(source);
        }

        @Override
        public StationInfo[] newArray(int size) {
            // Returns an array whose slots are all null.
            return new StationInfo[size];
        }
    };
}
