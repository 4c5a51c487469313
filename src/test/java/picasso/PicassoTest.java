package picasso;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PicassoTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Picasso picasso = new Picasso.Builder(RuntimeEnvironment.getApplication()).build();

	private File png(String name, int w, int h) throws Exception {
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		File f = tmp.newFile(name);
		FileOutputStream out = new FileOutputStream(f);
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	// 로더 쓰레드가 읽고 메인 쓰레드에 넘길 때까지 메인 루퍼를 돌린다
	private static Bitmap shown(ImageView view) throws InterruptedException {
		for (int i = 0; i < 250 && view.getDrawable() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void loadsFileIntoImageView() throws Exception {
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		picasso.load(png("a.png", 40, 30)).into(view);
		Bitmap bm = shown(view);
		assertEquals(40, bm.getWidth());
		assertEquals(30, bm.getHeight());
	}

	@Test
	public void resizeIsApplied() throws Exception {
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		picasso.load(png("b.png", 200, 100)).resize(50, 40).into(view);
		Bitmap bm = shown(view);
		assertEquals(50, bm.getWidth());
		assertEquals(40, bm.getHeight());
	}

	// 목록에서 재사용된 뷰: 메모리 캐쉬에서 바로 들어간 마지막 요청을 늦게 끝난 앞선 요청이 덮지 않는다
	@Test
	public void reusedViewKeepsLastRequest() throws Exception {
		File second = png("second.png", 12, 8);
		ImageView other = new ImageView(RuntimeEnvironment.getApplication());
		picasso.load(second).into(other);
		shown(other);
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		picasso.load(png("first.png", 64, 64)).into(view);
		picasso.load(second).into(view);
		picasso.service.shutdown();
		picasso.service.awaitTermination(5, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap bm = ((BitmapDrawable) view.getDrawable()).getBitmap();
		assertEquals(12, bm.getWidth());
		assertEquals(8, bm.getHeight());
	}

	// 디스크 캐쉬가 넘치고 서버가 오래된 수정 시각을 주어도, 방금 받은 그림은 읽힌다
	@Test
	public void downloadSurvivesCacheTrim() throws Exception {
		byte[] body = Files.readAllBytes(png("c.png", 20, 10).toPath());
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/c.png", ex -> {
			ex.getResponseHeaders().add("Last-Modified", "Mon, 01 Jan 2001 00:00:00 GMT");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		http.start();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			new OkHttpDownloader(RuntimeEnvironment.getApplication(), body.length - 1)
					.load("http://127.0.0.1:" + http.getAddress().getPort() + "/c.png", out);
			assertArrayEquals(body, out.toByteArray());
		} finally {
			http.stop(0);
		}
	}
}
