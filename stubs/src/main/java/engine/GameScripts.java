package engine;

import android.util.Log;

/**
 * Stand-in for the game engine's script side, a host that is not rebuilt: it holds no game and only logs
 * what the game receives.
 */
public class GameScripts {
    public static final String TAG = "GameScripts";

    public static void call(String name, String value) {
        Log.i(TAG, name + " " + value);
    }
}
