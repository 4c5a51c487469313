// Stand-in for Unity's player (com.unity3d.player.UnityPlayer), the native Unity runtime that no registry serves.
// It plays no scene: it keeps every message sent to the scene's objects, so a run can read them.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

	// 보낸 메시지: {게임오브젝트, 메서드, 인자}
	public static final List<String[]> sentMessages = Collections.synchronizedList(new ArrayList<String[]>());

	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		sentMessages.add(new String[] { gameObject, methodName, message });
	}
}
