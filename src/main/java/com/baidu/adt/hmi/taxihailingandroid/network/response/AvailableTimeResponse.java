/*
 * Models the operating schedule: data wraps a list of periods, and each period pairs a set of week
 * days with time ranges. Period and HourTime also implement Parcelable, so they can be passed in
 * an Intent or Bundle. Each class writes its fields in a fixed order, and its Parcel constructor
 * reads them back in that same order.
 */
package com.baidu.adt.hmi.taxihailingandroid.network.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AvailableTimeResponse extends BaseResponse {
    public TimeData data;

    public TimeData getData() {
        return data;
    }

    public static class TimeData {
        /**
         * Maps the JSON key available_period. Without the annotation, Gson would look for
         * availablePeriod.
         */
        @SerializedName("available_period")
        public ArrayList<Period> availablePeriod;

        public ArrayList<Period> getAvailablePeriod() {
            return availablePeriod;
        }
    }

    public static class Period implements Parcelable {
        /** Week days as 一 to 日. */
        public ArrayList<String> day;
        public ArrayList<HourTime> time;

        /**
         * Gives Gson and callers a public way to build an empty Period, since the Parcel
         * constructor is protected.
         */
        public Period() {
        }

        public ArrayList<String> getDay() {
            return day;
        }

        public ArrayList<HourTime> getTime() {
            return time;
        }

        protected Period(Parcel in) {
            // Reads must follow the order writeToParcel uses: the day strings first, then the
            // HourTime list. Reading them the other way round would misread the parcel.
            day = in.createStringArrayList();
            // createTypedArrayList rebuilds each element through HourTime.CREATOR, matching the
            // writeTypedList call below.
            time = in.createTypedArrayList(HourTime.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeStringList(day);
            dest.writeTypedList(time);
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no special contents flag is reported.
            return 0;
        }

        /**
         * The platform looks up this static CREATOR field by name to rebuild Periods from a
         * Parcel.
         */
        public static final Creator<Period> CREATOR = new Creator<Period>() {
            @Override
            public Period createFromParcel(Parcel in) {
                return new Period(in);
            }

            @Override
            public Period[] newArray(int size) {
                return new Period[size];
            }
        };
    }

    public static class HourTime implements Parcelable {
        /** "HH:mm". */
        @SerializedName("start_time")
        public String startTime;
        @SerializedName("end_time")
        public String endTime;

        public HourTime() {
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        protected HourTime(Parcel in) {
            // startTime is read before endTime, the same order writeToParcel uses. Swapping only
            // one side would exchange the two times.
            startTime = in.readString();
            endTime = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(startTime);
            dest.writeString(endTime);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<HourTime> CREATOR = new Creator<HourTime>() {
            @Override
            public HourTime createFromParcel(Parcel in) {
                return new HourTime(in);
            }

            @Override
            public HourTime[] newArray(int size) {
                return new HourTime[size];
            }
        };
    }
}
