package net.pelrolix;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.content.pm.PackageManager;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

// 기기가 맡는 몫: Robolectric 의 DownloadManager 는 요청을 적어 두기만 하므로, 맡겨진 내려받기를 (대역에서) 받아
// 요청의 목적지에 쓰고, 성공으로 적고, ACTION_DOWNLOAD_COMPLETE 를 보낸다. 기기의 내부 저장소에는 빈 공간이 있고,
// 외부 저장소의 공용 폴더(Download 등)는 기기에서처럼 외부 저장소 바로 아래에 있다.
// 권한 요청 창에서는 사용자가 허용을 누른다.
public class Host {

	// 화면이 마지막으로 요청한 권한을 허용하고 그 결과를 화면에 돌려준다. 요청이 없었으면 false
	public static boolean allowPermissions(Activity a) {
		ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
		if (r == null)
			return false;
		shadowOf(a.getApplication()).grantPermissions(r.requestedPermissions);
		int[] granted = new int[r.requestedPermissions.length];
		Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
		a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, granted);
		return true;
	}

	// 아직 끝나지 않은 내려받기를 모두 끝내고, 끝낸 수를 돌려준다
	public static int completeDownloads() throws IOException {
		Context app = RuntimeEnvironment.getApplication();
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 20, 1 << 20);
		ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		int n = 0;
		Cursor c = dm.query(new DownloadManager.Query());
		while (c.moveToNext()) {
			long id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
			ShadowDownloadManager.ShadowRequest r = shadowOf(shadowOf(dm).getRequest(id));
			if (r.getStatus() == DownloadManager.STATUS_SUCCESSFUL)
				continue;
			File dest = new File(r.getDestination().getPath());
			dest.getParentFile().mkdirs();
			HttpURLConnection con = (HttpURLConnection) new URL(r.getUri().toString()).openConnection();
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
