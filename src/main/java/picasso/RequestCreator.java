/*
 * Carries one load's source (a Uri or a raw resource id) and its options. into() records this
 * request as the target's latest and hands back a memory-cache hit at once. Otherwise it clears
 * the target, then reads and decodes on Picasso's pool and caches the result. Delivery is posted
 * to the main thread only if the target has not been given a newer request since. The cache key
 * combines source, target size and decoding options, so the same image at another size is cached
 * separately.
 */
package picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

import net.pelrolix.util.CLog;

/**
 * Picasso.load() 가 돌려주는 요청: 크기, 메모리 캐쉬, 디코딩 옵션을 정하고 into() 로 읽기 시작한다.
 */
public class RequestCreator {
	private static final String TAG = "Picasso";

	private final Picasso picasso;
	private final Uri uri;
	private final int resourceId;
	private int targetWidth;
	private int targetHeight;
	private boolean skipMemoryCache;
	private BitmapFactory.Options options;

	RequestCreator(Picasso picasso, Uri uri, int resourceId) {
		this.picasso = picasso;
		this.uri = uri;
		this.resourceId = resourceId;
	}

	/** 결과 비트맵을 이 크기(px)로 맞춘다. */
	public RequestCreator resize(int targetWidth, int targetHeight) {
		this.targetWidth = targetWidth;
		this.targetHeight = targetHeight;
		return this;
	}

	/** 메모리 캐쉬에서 찾지도, 넣지도 않는다. */
	public RequestCreator skipMemoryCache() {
		this.skipMemoryCache = true;
		return this;
	}

	/** 디코딩할 때 쓸 BitmapFactory 옵션 */
	public RequestCreator withoptions(BitmapFactory.Options options) {
		this.options = options;
		return this;
	}

	/**
	 * For a failed load the ImageView stays empty, because prepare already cleared it and deliver
	 * ignores a null bitmap.
	 */
	public void into(final ImageView target) {
		start(target, new Delivery() {
			public void prepare() {
				target.setImageDrawable(null);
			}

			public void deliver(Bitmap bitmap, Picasso.LoadedFrom from) {
				if (bitmap != null) {
					target.setImageBitmap(bitmap);
				}
			}
		});
	}

	/**
	 * A Target gets onPrepareLoad(null) before a background load, then either onBitmapLoaded or
	 * onBitmapFailed(null); a memory-cache hit skips onPrepareLoad.
	 */
	public void into(final Target target) {
		start(target, new Delivery() {
			public void prepare() {
				target.onPrepareLoad(null);
			}

			public void deliver(Bitmap bitmap, Picasso.LoadedFrom from) {
				if (bitmap != null) {
					target.onBitmapLoaded(bitmap, from);
				} else {
					target.onBitmapFailed(null);
				}
			}
		});
	}

	private interface Delivery {
		void prepare();

		void deliver(Bitmap bitmap, Picasso.LoadedFrom from);
	}

	private void start(final Object target, final Delivery delivery) {
		// Registering first lets a later into() on the same target replace this entry, so the
		// check at delivery drops this older result.
		picasso.targets.put(target, this);
		final String key = key();
		if (!skipMemoryCache) {
			Bitmap cached = picasso.cache.get(key);
			if (cached != null) {
				picasso.targets.remove(target);
				// A cache hit is delivered synchronously on the calling thread, without calling
				// prepare().
				delivery.deliver(cached, Picasso.LoadedFrom.MEMORY);
				return;
			}
		}
		delivery.prepare();
		// With no source, the target is cleared, but nothing is delivered; a Target gets
		// onPrepareLoad and neither result callback.
		if (uri == null && resourceId == 0) {
			picasso.targets.remove(target);
			return;
		}
		picasso.service.execute(new Runnable() {
			public void run() {
				// A one-element array lets read() report where the bytes came from; it stays DISK
				// unless the http(s) downloader sets it.
				Picasso.LoadedFrom[] from = { Picasso.LoadedFrom.DISK };
				Bitmap bitmap = null;
				try {
					bitmap = decode(read(from));
				} catch (Exception e) {
					// Any read or decode exception leaves bitmap null, and that null is still
					// delivered as a failure.
					CLog.e(TAG, "load failed : " + key + " : " + e);
				}
				if (bitmap != null && !skipMemoryCache) {
					picasso.cache.put(key, bitmap);
				}
				final Bitmap result = bitmap;
				final Picasso.LoadedFrom loadedFrom = from[0];
				picasso.mainHandler.post(new Runnable() {
					public void run() {
						// 그 사이에 같은 대상에 새 요청이 들어왔다면 버린다.
						if (picasso.targets.get(target) != RequestCreator.this) {
							return;
						}
						picasso.targets.remove(target);
						delivery.deliver(result, loadedFrom);
					}
				});
			}
		});
	}

	private String key() {
		StringBuilder sb = new StringBuilder(uri != null ? uri.toString() : "res:" + resourceId);
		// Key example: a Uri string, then "\n200x150"; without resize the suffix is "\n0x0", and a
		// resource id is written as "res:" plus the id.
		sb.append('\n').append(targetWidth).append('x').append(targetHeight);
		if (options != null) {
			// The caller's options are part of the key, for example "2ARGB_8888" for inSampleSize
			// 2 with ARGB_8888.
			sb.append('\n').append(options.inSampleSize).append(options.inPreferredConfig);
		}
		return sb.toString();
	}

	/** 원본 바이트를 읽는다: 리소스, 파일, http(s)(다운로더의 디스크 캐쉬), 그 밖의 Uri(ContentResolver) */
	private byte[] read(Picasso.LoadedFrom[] from) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String scheme = uri != null ? uri.getScheme() : null;
		if ("http".equals(scheme) || "https".equals(scheme)) {
			// For http(s), the downloader writes the bytes into out and returns the LoadedFrom
			// value that is reported to the target.
			from[0] = picasso.downloader.load(uri.toString(), out);
			return out.toByteArray();
		}
		InputStream in;
		if (uri == null) {
			in = picasso.context.getResources().openRawResource(resourceId);
		} else if ("file".equals(scheme)) {
			in = new FileInputStream(uri.getPath());
		} else {
			in = picasso.context.getContentResolver().openInputStream(uri);
		}
		try {
			OkHttpDownloader.copy(in, out);
		} finally {
			// Closing in a finally block releases the stream even when copying throws.
			in.close();
		}
		return out.toByteArray();
	}

	private Bitmap decode(byte[] data) {
		// Options given by the caller are used as they are, and no sample size is computed for
		// them.
		BitmapFactory.Options opts = options;
		if (opts == null) {
			opts = new BitmapFactory.Options();
			if (targetWidth > 0 && targetHeight > 0) {
				// 목표 크기보다 작아지지 않는 만큼 줄여서 읽는다.
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, opts);
				int sample = 1;
				// Sample sizes double while the halved image still covers the target: a 1000x800
				// source with a 200x150 target goes 1 -> 2 -> 4 and stops at 4, because 125 < 200,
				// so the image is decoded at 250x200.
				while (opts.outWidth / (sample * 2) >= targetWidth && opts.outHeight / (sample * 2) >= targetHeight) {
					sample *= 2;
				}
				opts.inSampleSize = sample;
				opts.inJustDecodeBounds = false;
			}
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		if (bitmap != null && targetWidth > 0 && targetHeight > 0
				&& (bitmap.getWidth() != targetWidth || bitmap.getHeight() != targetHeight)) {
			// Scaling goes to exactly the target size and ignores the aspect ratio: 250x200
			// becomes 200x150.
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
			// The decoded bitmap is recycled only when scaling produced a separate bitmap.
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		return bitmap;
	}
}
