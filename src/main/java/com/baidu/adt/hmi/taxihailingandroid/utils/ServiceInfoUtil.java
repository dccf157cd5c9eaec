/*
 * Turns service-availability data into display lines. The open-city list becomes a heading line
 * plus one joined line, and the weekly periods become a weather notice followed by one line per
 * listed day.
 */
package com.baidu.adt.hmi.taxihailingandroid.utils;

import com.baidu.adt.hmi.taxihailingandroid.network.response.AvailableTimeResponse;

import java.util.ArrayList;

public class ServiceInfoUtil {

    public static ArrayList<String> convertCityToStrings(ArrayList<String> availableCities) {
        ArrayList<String> cityToStr = new ArrayList<>();
        cityToStr.add("当前Dutaxi自动驾驶开放城市含：");
        // All cities go on this single line, joined with the "、" separator by
        // CollectionUtils.array2String, so the result always has exactly two entries.
        cityToStr.add(CollectionUtils.array2String(availableCities, "、"));
        return cityToStr;
    }

    public static ArrayList<String> convertTimeToStrings(ArrayList<AvailableTimeResponse.Period> periods) {
        ArrayList<String> timeToStr = new ArrayList<>();
        // When CollectionUtils.isEmpty reports no periods, the weather notice is left out as well
        // and an empty list is returned.
        if (CollectionUtils.isEmpty(periods)) {
            return timeToStr;
        }
        timeToStr.add("根据法律法规要求，极端天气（大雨、冰雹等）自动驾驶不允许提供服务，感谢理解！");
        StringBuilder timeStr;
        // A day named in several periods gets one line for each of those periods, in period order,
        // because lines are added as each period is walked.
        for (AvailableTimeResponse.Period period : periods) {
            ArrayList<String> days = period.getDay();
            ArrayList<AvailableTimeResponse.HourTime> times = period.getTime();
            // A period missing days or times is skipped; later periods are still listed.
            if (days == null || times == null || times.isEmpty()) {
                continue;
            } else {
                //Build time str
                for (String day : days) {
                    // One line per day, e.g. day "一" with 8:00-12:00 and 14:00-18:00 gives
                    // "周一：8:00-12:00；14:00-18:00；".
                    timeStr = new StringBuilder("周");
                    timeStr.append(day);
                    timeStr.append("：");
                    for (AvailableTimeResponse.HourTime time : times) {
                        timeStr.append(time.getStartTime());
                        timeStr.append("-");
                        timeStr.append(time.getEndTime());
                        timeStr.append("；");
                    }
                    timeToStr.add(timeStr.toString());
                }
            }

        }
        return timeToStr;
    }
}
