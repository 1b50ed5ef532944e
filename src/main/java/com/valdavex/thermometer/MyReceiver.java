/*
 * Receives battery broadcasts, converts the temperature extra from tenths of a degree to degrees
 * Celsius and passes it to the activity's updateDisplay.
 */
package com.valdavex.thermometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MyReceiver extends BroadcastReceiver {

    MyActivity activity=null;

    public MyReceiver(MyActivity mainActivity) {

        activity=mainActivity;

    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // battery temperature is reported in tenths of a degree Celsius
        double temperature = (intent.getIntExtra("temperature", 0) / 10.0);

        // A raw value of 312 arrives here as 31.2; a missing extra gives 0.0.
        activity.updateDisplay(temperature);

        Log.i("temp", String.valueOf(temperature));

    }


}
