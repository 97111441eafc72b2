/*
 * Holds a time-zone label with its area name and builds the list of such pairs from the time_area
 * string array.
 */
package com.velravik.camview.util;

import android.content.Context;

import com.liou.CoolCamHA.R;

import java.util.ArrayList;
import java.util.List;

public class TimeZone {
    public static final String TAG = TimeZone.class.getSimpleName();
    private String timeZone;
    private String area;

    public TimeZone(String timeZone, String area) {
        this.timeZone = timeZone;
        this.area = area;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    /**
     * Builds one entry per string, splitting on single spaces. A one-token entry uses that token
     * as both zone and area; otherwise the first two tokens become zone and area and later tokens
     * are dropped, e.g. "A B C" gives zone "A" and area "B".
     */
    public static List<TimeZone> getTimeZones(Context context) {
        List<TimeZone> data = new ArrayList<TimeZone>();
        String[] resource = context.getResources().getStringArray(
                R.array.time_area);
        for (String s : resource) {
            String[] split = s.split(" ");
            if (split.length == 1) {
                data.add(new TimeZone(split[0], split[0]));
            } else {
                data.add(new TimeZone(split[0], split[1]));
            }
        }
        return data;
    }
}
