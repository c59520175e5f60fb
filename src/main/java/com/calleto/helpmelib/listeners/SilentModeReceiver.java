package com.calleto.helpmelib.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;

/**
 * A BroadcastReceiver to wake up and change the silent mode back again to normal
 */
public class SilentModeReceiver extends BroadcastReceiver {

    /**
     * Always resets the ringer to normal, whatever mode was active before, and clears the flag so
     * that other code reading it sees silent mode as off.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The ringer mode is changed before the flag is cleared, so the flag can still read true
        // if this call throws.
        am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

        //Sets silent mode flag back to false
        SharedPreferences prefs =PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor=prefs.edit();
        // The "SILENT_MODE" key must match the one written where silent mode is switched on.
        editor.putBoolean("SILENT_MODE",false);
        // commit() writes synchronously before onReceive returns.
        editor.commit();

    }
}
