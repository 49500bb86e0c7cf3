/*
 * Rings the device's default ringtone with a repeating vibration while the service runs. onCreate
 * resolves the ringtone and vibrator, each start command begins both, and onDestroy stops both, so
 * stopping the service is what silences it.
 */
package net.pelbeza.bankenrollment.Services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.Vibrator;

import app.util.Logger2;

public class RingtoneService extends Service {
    Ringtone ringtone;

    Vibrator vibrator;

    public RingtoneService() { }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Logger2.debug("RingtoneService", "onCreate");
        Uri alarmTone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        ringtone = RingtoneManager.getRingtone(getApplicationContext(), alarmTone);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public void onDestroy() {
        Logger2.debug("RingtoneService", "onDestroy");
        vibrator.cancel();
        // Both must be stopped here, because the vibration repeats indefinitely and the ringtone
        // keeps playing.
        ringtone.stop();


    }

    @Override
    public void onStart(Intent intent, int startId) {


        Logger2.debug("RingtoneService", "On start");
        ringtone.play();

        // Pattern entries alternate off and on durations: wait 0 ms, vibrate 1500 ms, pause 1000
        // ms. Repeat index 0 loops the cycle every 2.5 s until cancel.
        long[] pattern = {0, 1500, 1000 };
        vibrator.vibrate( pattern,0);
    }

}
