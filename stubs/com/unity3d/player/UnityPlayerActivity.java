// Stand-in for the game engine's host activity, which is not to be had here. The engine sets up
// its player view in onCreateRest; this stand-in shows a plain view in its place.
package com.unity3d.player;

import android.app.Activity;
import android.view.View;

public class UnityPlayerActivity extends Activity {
    protected void onCreateRest() {
        setContentView(new View(this));
    }
}
