/*
 * Receives broadcasts and, for a non-null intent, reads its extras bundle without acting on it.
 */
package net.pelrolix.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ExternalReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (intent != null)
		{
			intent.getExtras();
		}
	}
}
