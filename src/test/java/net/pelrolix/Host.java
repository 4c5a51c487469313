package net.pelrolix;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.content.pm.PackageManager;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

// 기기가 맡는 몫: Robolectric 의 DownloadManager 는 요청을 적어 두기만 하므로, 맡겨진 내려받기를 (대역에서) 받아
// 요청의 목적지에 쓰고, 성공으로 적고, ACTION_DOWNLOAD_COMPLETE 를 보낸다. 기기의 내부 저장소에는 빈 공간이 있고,
// 외부 저장소는 기기에서처럼 하나다: 공용 폴더(Download 등)의 뿌리가 외부 저장소이고, 그 전에 외부 저장소로 정해진 목적지도 그 아래로 간다.
// 권한 요청 창에서는 사용자가 허용을 누르고, 미디어 재생기는 있는 파일을 재생한다.
public class Host {

	// 화면이 마지막으로 요청한 권한을 허용하고 그 결과를 화면에 돌려준다 (시스템의 권한 창을 띄운 인텐트는 치운다). 요청이 없었으면 false
	public static boolean allowPermissions(Activity a) {
		ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
		if (r == null)
			return false;
		// The system permission screen is removed only if it is the next started screen, so a
		// later nextStarted or follow sees the app's own next screen instead.
		Intent asked = shadowOf(a).peekNextStartedActivity();
		if (asked != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(asked.getAction()))
			shadowOf(a).getNextStartedActivity();
		shadowOf(a.getApplication()).grantPermissions(r.requestedPermissions);
		// One result per requested name, in the same order, all granted. Two names give {GRANTED,
		// GRANTED}.
		int[] granted = new int[r.requestedPermissions.length];
		Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
		a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, granted);
		return true;
	}

	// 기기의 미디어 재생기: 있는 소리/영상 파일은 seconds 초짜리로 재생하고, 없는 파일은 열지 못한다
	public static void playsMediaFiles(int seconds) {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			String source = ReflectionHelpers.getField(ds, "dataSource");
			// The duration is in milliseconds, so 3 seconds gives 3000. A null answer means the
			// player cannot open that source.
			return new File(Uri.parse(source).getPath()).exists() ? new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0) : null;
		});
	}

	// 앱이 내려받기를 맡길 때까지 기다려, 그것을 끝낸다 (맡기지 않으면 false)
	public static boolean awaitDownloads() {
		return AppDriver.pumpUntil(() -> {
			try {
				// The check runs inside a lambda, so the IOException is rethrown unchecked to get
				// out of it.
				return completeDownloads() > 0;
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		});
	}

	// 아직 끝나지 않은 내려받기를 모두 끝내고, 끝낸 수를 돌려준다
	public static int completeDownloads() throws IOException {
		Context app = RuntimeEnvironment.getApplication();
		// Reports 1 << 20 (1,048,576) blocks as total, free and available on the data directory,
		// so free-space checks pass.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 20, 1 << 20);
		// ext must be read before the next line redirects external storage. After that line,
		// getExternalStorageDirectory returns root.
		File ext = Environment.getExternalStorageDirectory(), root = Environment.getExternalStoragePublicDirectory(null);
		ShadowEnvironment.setExternalStorageDirectory(root.toPath());
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		int n = 0;
		Cursor c = dm.query(new DownloadManager.Query());
		while (c.moveToNext()) {
			long id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
			ShadowDownloadManager.ShadowRequest r = shadowOf(shadowOf(dm).getRequest(id));
			// Finished requests are skipped, so a repeat call counts only new ones. A failed
			// request is tried again.
			if (r.getStatus() == DownloadManager.STATUS_SUCCESSFUL)
				continue;
			String path = r.getDestination().getPath();
			// With ext /a and root /b, /a/Download/x.png becomes /b/Download/x.png. The trailing
			// "/" keeps a sibling such as /ab from matching.
			File dest = new File(path.startsWith(ext + "/") ? root + path.substring(ext.getPath().length()) : path);
			dest.getParentFile().mkdirs();
			HttpURLConnection con = (HttpURLConnection) new URL(r.getUri().toString()).openConnection();
			// A non-200 reply is marked failed but is still broadcast and counted, so
			// awaitDownloads also returns true on failure.
			if (con.getResponseCode() != 200) {
				r.setStatus(DownloadManager.STATUS_FAILED);
			} else {
				try (InputStream in = con.getInputStream()) {
					Files.copy(in, dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
				r.setTotalSize(dest.length());
				r.setBytesSoFar(dest.length());
				r.setStatus(DownloadManager.STATUS_SUCCESSFUL);
			}
			app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
			n++;
		}
		c.close();
		return n;
	}
}
