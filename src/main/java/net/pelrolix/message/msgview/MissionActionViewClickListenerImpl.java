/*
 * Click listener that opens AdminMissionWorkActivity for a mission message. It passes the full
 * path (config prefix plus the message data) and the message's code, and waits for a result under
 * MessageActivity.REQ_ADMIN_MISSION_WORK.
 */
package net.pelrolix.message.msgview;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import soldelix.apiclass.PelrolixConfig;

import net.pelrolix.activity.AdminMissionWorkActivity;
import net.pelrolix.message.dto.MessageDto;
import net.pelrolix.message.act.MessageActivity;

class MissionActionViewClickListenerImpl implements View.OnClickListener {
	MessageDto mMessageDto;
	Activity mAcitivity;

	public MissionActionViewClickListenerImpl(Activity context, MessageDto messageDto) {
		mMessageDto = messageDto;
		mAcitivity = context;

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(mAcitivity, AdminMissionWorkActivity.class);
		// Plain concatenation with no separator added, e.g. prefix "base/" and data "m/12" give
		// "base/m/12".
		intent.putExtra("path",PelrolixConfig.instance().getPrefixURL()+ mMessageDto.getMsg_data());
		intent.putExtra("pfcode",mMessageDto.getMessage_pfcode());
		// The result comes back to mAcitivity's onActivityResult with this request code.
		mAcitivity.startActivityForResult(intent, MessageActivity.REQ_ADMIN_MISSION_WORK);
	}
}
