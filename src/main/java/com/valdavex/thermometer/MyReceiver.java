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
    public void onReceive(Context arg0, Intent arg1) {
        // battery temperature is reported in tenths of a degree Celsius
        double temperature = (arg1.getIntExtra("temperature", 0) / 10.0);

        activity.updateDisplay(temperature);

        Log.i("temp", String.valueOf(temperature));

    }


}
