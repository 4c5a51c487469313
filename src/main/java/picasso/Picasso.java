/*
 * Holds the state that every load request shares: one process-wide instance from with(), an LRU
 * memory cache of decoded bitmaps, a three-thread pool for reading and decoding, a main-looper
 * Handler for delivery, and a weak map from each target to its latest request. The load overloads
 * only wrap their source in a RequestCreator; the work starts in RequestCreator.into, which reads
 * these package-private fields directly.
 */
package picasso;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 이미지 로더: http(s) 주소, 파일, Uri, 리소스를 백그라운드에서 읽어 메인 쓰레드에서 ImageView / Target 에 넘긴다.
 */
public class Picasso {

	/** 이미지를 어디서 가져왔는지 */
	public enum LoadedFrom {
		MEMORY, DISK, NETWORK
	}

	private static Picasso singleton;

	final Context context;
	final OkHttpDownloader downloader;
	final LruCache<String, Bitmap> cache;
	/**
	 * Three worker threads, so at most three images are read and decoded at once, and further
	 * requests wait in the pool's queue.
	 */
	final ExecutorService service = Executors.newFixedThreadPool(3);
	final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** 대상(ImageView, Target)마다 마지막 요청: 재사용된 뷰에 이전 요청의 결과가 들어가지 않게 한다. */
	final Map<Object, RequestCreator> targets = Collections.synchronizedMap(new WeakHashMap<Object, RequestCreator>());

	Picasso(Context context, OkHttpDownloader downloader) {
		this.context = context;
		this.downloader = downloader;
		int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// 앱 메모리의 1/7 (KB 단위)
		this.cache = new LruCache<String, Bitmap>(memClass * 1024 / 7) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Each entry is weighed in KB to match the capacity: a 100x100 ARGB_8888 bitmap is
				// 40000 bytes, which counts as 39.
				return value.getByteCount() / 1024;
			}
		};
	}

	/**
	 * Only the first caller's context is used, and the Builder reduces it to the application
	 * context, so the singleton never holds an Activity.
	 */
	public static synchronized Picasso with(Context context) {
		if (singleton == null) {
			singleton = new Builder(context).build();
		}
		return singleton;
	}

	public RequestCreator load(String path) {
		// A null, empty or blank path becomes a null Uri, which start() treats as nothing to load.
		return new RequestCreator(this, path == null || path.trim().length() == 0 ? null : Uri.parse(path), 0);
	}

	public RequestCreator load(Uri uri) {
		return new RequestCreator(this, uri, 0);
	}

	public RequestCreator load(File file) {
		return new RequestCreator(this, file == null ? null : Uri.fromFile(file), 0);
	}

	/**
	 * A resource request keeps a null Uri; a resourceId of 0 with a null Uri also ends as an empty
	 * request.
	 */
	public RequestCreator load(int resourceId) {
		return new RequestCreator(this, null, resourceId);
	}

	public static class Builder {
		private final Context context;
		private OkHttpDownloader downloader;

		public Builder(Context context) {
			this.context = context.getApplicationContext();
		}

		public Builder downloader(OkHttpDownloader downloader) {
			this.downloader = downloader;
			return this;
		}

		public Picasso build() {
			if (downloader == null) {
				downloader = new OkHttpDownloader(context, 50 * 1024 * 1024);
			}
			return new Picasso(context, downloader);
		}
	}
}
