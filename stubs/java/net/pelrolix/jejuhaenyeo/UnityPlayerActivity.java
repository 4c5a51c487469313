// Stand-in for the UnityPlayerActivity that Unity generates into the flavour's package (net.pelrolix.jejuhaenyeo).
// An Activity, as Unity's is; it shows no Unity scene (see com.unity3d.player.UnityPlayer).
package net.pelrolix.jejuhaenyeo;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
