package net.pelrolix.message.act;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Parcel;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import net.pelrolix.AppDriver;
import net.pelrolix.R;
import net.pelrolix.activity.CommunityActivity;
import net.pelrolix.activity.CommunityTest;
import net.pelrolix.message.dto.AttachmentDto;
import net.pelrolix.message.dto.MessageDto;
import net.pelrolix.server.BackendServer;

import com.amazonaws.AmazonClientException;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// 커뮤니티 방에서 글과 사진 주고받기 (교사가 보내고 학부모가 받는다), 첨부의 규칙 (등록 뒤 전송, 실패한 올리기의 다시 올리기)
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
	private BackendServer server;
	private final List<Intent> broadcasts = new ArrayList<>();

	@Before
	public void start() throws Exception {
		AppDriver.freshProcess();
		server = BackendServer.startForApp();
	}

	@After
	public void stop() {
		server.stop();
	}

	// 로그인해 커뮤니티의 첫 방을 열고 메시지 n 개가 보일 때까지
	public static MessageActivity openRoom(String id, String pw, int n) throws Exception {
		CommunityActivity c = CommunityTest.openCommunity(id, pw);
		ListView rooms = c.findViewById(R.id.listv_edu);
		rooms.performItemClick(rooms.getChildAt(0), 0, 0);
		MessageActivity room = (MessageActivity) AppDriver.follow(c);
		assertTrue(AppDriver.pumpUntil(() -> count(room) == n));
		return room;
	}

	public static int count(MessageActivity room) {
		ListView l = room.findViewById(R.id.listv_message);
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount();
	}

	public static MessageDto message(MessageActivity room, int i) {
		return (MessageDto) ((ListView) room.findViewById(R.id.listv_message)).getAdapter().getItem(i);
	}

	// 마지막 메시지의 말풍선 (목록을 끝으로 내린다)
	public static View lastBubble(MessageActivity room) {
		ListView l = room.findViewById(R.id.listv_message);
		l.setSelection(l.getAdapter().getCount() - 1);
		AppDriver.pump(100);
		return l.getChildAt(l.getChildCount() - 1);
	}

	// 카메라 앱의 몫: 요청받은 자리에 사진을 찍어 두고 RESULT_OK 로 돌아온다
	public static byte[] takePicture(MessageActivity room) throws Exception {
		room.findViewById(R.id.msg_file_add).performClick();
		assertEquals(View.VISIBLE, room.findViewById(R.id.custom_popup).getVisibility());
		room.findViewById(R.id.rl_message_attach_pick_camera).performClick();
		Intent camera = shadowOf(room).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File picture = new File(Environment.getExternalStorageDirectory(), "soldelix/takepicture.jpg");
		// 사진만 한 크기 (TransferService 는 올리기를 시작한 뒤에 진행 수신자를 단다: 작은 파일은 그 전에 다 올라가 진행 알림이 없다)
		BufferedImage img = new BufferedImage(1024, 768, BufferedImage.TYPE_INT_RGB);
		java.util.Random noise = new java.util.Random(7);
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++)
				img.setRGB(x, y, noise.nextInt(0x1000000));
		ImageIO.write(img, "jpg", picture);
		shadowOf(room).receiveResult(camera, Activity.RESULT_OK, null);
		return Files.readAllBytes(picture.toPath());
	}

	// 앱이 startService 한 TransferService 의 onHandleIntent 를 돌린다 (Robolectric 은 이 자리에서 곧바로 돌린다)
	public static void runTransferService() {
		Intent svc;
		do
			svc = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (!TransferService.class.getName().equals(svc.getComponent().getClassName()));
		Robolectric.buildIntentService(TransferService.class, svc).create().startCommand(0, 1);
	}

	void listen(String... actions) {
		IntentFilter f = new IntentFilter();
		for (String a : actions)
			f.addAction(a);
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent);
			}
		}, f);
	}

	boolean heard(String action) {
		for (Intent i : broadcasts)
			if (i.getAction().equals(action))
				return true;
		return false;
	}

	JSONObject lastMessage() {
		List<JSONObject> l = server.store.table("community_messages");
		return l.get(l.size() - 1);
	}

	@Test
	public void textMessageReachesTheOtherUser() throws Exception {
		MessageActivity room = openRoom("teacher@haenyeo.example", "teacher1", 2);
		((EditText) room.findViewById(R.id.msg_send)).setText("내일 뵙겠습니다.");
		room.findViewById(R.id.msg_btn_send).performClick();
		assertTrue(AppDriver.pumpUntil(() -> count(room) == 3));
		assertEquals("내일 뵙겠습니다.", message(room, 2).getMsg_data());
		assertEquals("", ((EditText) room.findViewById(R.id.msg_send)).getText().toString());

		AppDriver.freshProcess();
		MessageActivity other = openRoom("parent@haenyeo.example", "parent1", 3);
		String screen = AppDriver.texts(lastBubble(other));
		assertTrue(screen, screen.contains("김해녀") && screen.contains("내일 뵙겠습니다."));
	}

	@Test
	public void photoIsUploadedSentAndDownloadedByTheOtherUser() throws Exception {
		listen(TransferService.ACTION_PROGRESS_TRANSFER, TransferService.ACTION_PROGRESS_TRANSFER_COMPLETE);
		MessageActivity room = openRoom("teacher@haenyeo.example", "teacher1", 2);
		byte[] picture = takePicture(room);
		runTransferService();
		assertTrue(AppDriver.pumpUntil(() -> count(room) == 3 && heard(TransferService.ACTION_PROGRESS_TRANSFER_COMPLETE)));
		assertTrue(heard(TransferService.ACTION_PROGRESS_TRANSFER));
		JSONObject attach = server.store.find("attachments", "attach_code", lastMessage().getString("attach_code"));
		assertEquals("300", attach.getString("state"));
		String key = attach.getString("server_path").replace(server.downloadPrefixURL(), "");
		assertArrayEquals(picture, server.store.files.get(key));

		// 받는 사람의 기기에는 사본이 없다
		for (File f : new File(AttachmentDto.COMMON_FOLDER).listFiles())
			f.delete();
		AppDriver.freshProcess();
		broadcasts.clear();
		listen(TransferService.ACTION_PROGRESS_TRANSFER_COMPLETE);
		MessageActivity other = openRoom("parent@haenyeo.example", "parent1", 3);
		assertEquals(View.VISIBLE, lastBubble(other).findViewById(R.id.mIvDownload).getVisibility());
		lastBubble(other).performClick();
		runTransferService();
		File local = new File(message(other, 2).getAttach().getLocal_origin_path());
		// 메시지를 Parcel 로 넘겨도 첨부가 같이 간다
		Parcel parcel = Parcel.obtain();
		message(other, 2).writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		assertEquals(local.getPath(), MessageDto.CREATOR.createFromParcel(parcel).getAttach().getLocal_origin_path());
		assertTrue(AppDriver.pumpUntil(() -> heard(TransferService.ACTION_PROGRESS_TRANSFER_COMPLETE)));
		assertArrayEquals(picture, Files.readAllBytes(local.toPath()));
		// 완료 알림은 어댑터가 마지막으로 만든 말풍선(화면 밖의 것일 수 있다)을 고치므로, 다시 불러온 목록에서 본다
		other.findViewById(R.id.btn_message_reload).performClick();
		assertTrue(AppDriver.pumpUntil(() -> lastBubble(other).findViewById(R.id.mIvDownload).getVisibility() == View.INVISIBLE));
		lastBubble(other).performClick();
		Intent view = shadowOf(other).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/*", view.getType());
	}

	// 첨부는 먼저 등록(state 100)되고 메시지가 간 뒤에 올린다: S3 에 닿지 못하면 (서비스의 일은 예외로 끝나고) 메시지는 있고 첨부는 올리는 중에 머문다.
	// 다시 올리기(ImageUploadClickListenerImpl 이 보내는 것)가 파일을 올리고 상태를 300 으로 바꾼다
	@Test
	public void failedUploadLeavesMessageAndIsUploadedAgain() throws Exception {
		MessageActivity room = openRoom("teacher@haenyeo.example", "teacher1", 2);
		byte[] picture = takePicture(room);
		String s3 = System.getProperty("pelrolix.s3");
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("pelrolix.s3", "http://127.0.0.1:" + closed.getLocalPort());
		}
		assertThrows(AmazonClientException.class, MessageActivityTest::runTransferService);
		assertTrue(AppDriver.pumpUntil(() -> count(room) == 3));
		JSONObject attach = server.store.find("attachments", "attach_code", lastMessage().getString("attach_code"));
		assertEquals("100", attach.getString("state"));
		String key = attach.getString("server_path").replace(server.downloadPrefixURL(), "");
		assertNull(server.store.files.get(key));

		System.setProperty("pelrolix.s3", s3);
		Intent again = new Intent(room, TransferService.class).setAction(TransferService.ACTION_ATTACH_REUPLOAD)
				.putExtra(TransferService.EXTRA_ATTACHMENT, message(room, 2).getAttach());
		Robolectric.buildIntentService(TransferService.class, again).create().startCommand(0, 1);
		assertTrue(AppDriver.pumpUntil(() -> "300".equals(attach.optString("state"))));
		assertArrayEquals(picture, server.store.files.get(key));
		assertFalse(key.contains("//"));
	}
}
