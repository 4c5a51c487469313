/*
 * Lazily builds one shared Picasso instance with an OkHttpDownloader and hands it out to every
 * caller.
 */
package soldelix.apiclass;

import android.content.Context;

import picasso.OkHttpDownloader;
import picasso.Picasso;

public class MkCache {

	private static Picasso mkcahceInstance;

	/**
	 * The constructor stores the built instance in the static field; the MkCache object itself is
	 * discarded.
	 */
	private MkCache(final Context context) {

        OkHttpDownloader downloader = new OkHttpDownloader(context, Integer.MAX_VALUE);
		Picasso.Builder builder = new Picasso.Builder(context);
		builder.downloader(downloader);
		mkcahceInstance = builder.build();
	}

	/**
	 * Only the first call's context is used; once the instance exists, later contexts are ignored.
	 */
	public static Picasso getMkCahceInstance(final Context context) {
		if (mkcahceInstance != null) {
            return mkcahceInstance;
        } else {
            new MkCache(context);
            return mkcahceInstance;
        }
	}
}
