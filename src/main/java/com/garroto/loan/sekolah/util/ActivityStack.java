/*
 * Static registry of live activities; each add needs a matching remove or the activity stays
 * referenced, and an activity added twice needs two removes.
 */
package com.garroto.loan.sekolah.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities that are open, in the order they were created.
 */
public class ActivityStack {
    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
