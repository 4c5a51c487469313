/*
 * Adapts a list of MessageDto to chat bubble views built by MessageViewFactory. For each row,
 * getView picks the side by comparing the message's user code with the session user code. It picks
 * a view type from the message type, using raw codes 0, 1 and 2 in community mode and MessageType
 * codes otherwise. It then rewrites the text of system messages in place on the DTO, binds the DTO
 * to the view and, for attachment rows, records the view under its AttachmentDto.
 * findImageThumbnailViewByAttachCode reads that map so an attachment's view can be found again by
 * attach code.
 */
package net.pelrolix.message.act;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import soldelix.apiclass.PelrolixConfig;

import java.util.HashMap;
import java.util.List;

import net.pelrolix.R;
import net.pelrolix.message.dto.AttachmentDto;
import net.pelrolix.message.dto.MessageDto;
import net.pelrolix.message.msgview.MessageType;
import net.pelrolix.message.msgview.MessageView;
import net.pelrolix.message.msgview.MessageViewFactory;
import net.pelrolix.message.msgview.PersonType;
import net.pelrolix.util.CLog;
import net.pelrolix.util.PelrolixUtil;

public class MessageAdapter extends BaseAdapter {

    /**
     * Backing list held by reference; getView writes msg_data back into its elements.
     */
    List<MessageDto> MessageDtoList;
    MessageActivity mAcitivity;
    MessageViewFactory mMessageViewFactory;
    /**
     * Latest view built for each attachment; a later getView for the same key replaces the earlier
     * entry.
     */
    HashMap<AttachmentDto, MessageView> mImageThumbnailViewMap = new HashMap<>();
    /**
     * Switches getView to the community numbering of msg_type, where 0, 1 and 2 mean text, image
     * and video.
     */
    private boolean fromCommunity = false;


    MessageAdapter(MessageActivity acitivity, List<MessageDto> MessageDtoList, boolean isfromCommunity) {
        this.mAcitivity = acitivity;
        this.MessageDtoList = MessageDtoList;
        this.fromCommunity = isfromCommunity;

        this.mMessageViewFactory = new MessageViewFactory(this.mAcitivity);
    }

    @Override
    public int getCount() {
        return this.MessageDtoList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.MessageDtoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when rows are inserted or removed.
        return position;
    }

    public MessageView findImageThumbnailViewByAttachCode(int iAttachCode) {
        // Linear scan over all recorded attachments, returning the view of the first key whose
        // attach code matches, or null when none does; if several keys share a code, HashMap
        // iteration order decides which one is returned.
        for (AttachmentDto ad : this.mImageThumbnailViewMap.keySet()) {
            CLog.d("ijk", "attachCode is " + iAttachCode);
            if (ad.getAttach_code() == iAttachCode) {
                return this.mImageThumbnailViewMap.get(ad);
            }
        }

        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new MessageView is built on every call; convertView is not reused.
        MessageDto d = this.MessageDtoList.get(position);
        MessageView messageView = null;

        // Own messages are those whose user code equals the session code; the session code must
        // parse as an int or parseInt throws NumberFormatException.
        boolean isMy = (d.getUser_code() == Integer.parseInt(PelrolixConfig.instance().getGlobalUC().g_session_code));
        if (isMy) {
            if (this.fromCommunity) {
                if (d.getMsg_type() == 0) {
                    messageView = this.mMessageViewFactory.createMessageView(PersonType.REQUESTOR, MessageViewFactory.ViewType.VT_TEXT);
                } else if (d.getMsg_type() == 1) {
                    messageView = this.mMessageViewFactory.createMessageView(PersonType.REQUESTOR, MessageViewFactory.ViewType.VT_IMAGE);
                } else if (d.getMsg_type() == 2) {
                    messageView = this.mMessageViewFactory.createMessageView(PersonType.REQUESTOR, MessageViewFactory.ViewType.VT_VIDEO);
                }
            } else {
                if (d.getMsg_type() == MessageType.TEXT.getNum()) {
                    messageView = this.mMessageViewFactory.createMessageView(PersonType.REQUESTOR, MessageViewFactory.ViewType.VT_TEXT);
                } else if (d.getMsg_type() == MessageType.MISSION.getNum()) {
                    messageView = this.mMessageViewFactory.createMessageView(PersonType.REQUESTOR, MessageViewFactory.ViewType.VT_MISSION);
                } else if (d.getMsg_type() == MessageType.ATTACH.getNum()) {
                    // Calling equals on the literal tolerates a null file type, which falls to the
                    // image view like any other unknown type; getAttach itself must be non-null
                    // for attach messages.
                    if ("image".equals(d.getAttach().getFile_type())) {
                        messageView = this.mMessageViewFactory.createMessageView(PersonType.REQUESTOR, MessageViewFactory.ViewType.VT_IMAGE);
                    } else if ("video".equals(d.getAttach().getFile_type())) {
                        messageView = this.mMessageViewFactory.createMessageView(PersonType.REQUESTOR, MessageViewFactory.ViewType.VT_VIDEO);
                    } else if ("camera".equals(d.getAttach().getFile_type())) {
                        messageView = this.mMessageViewFactory.createMessageView(PersonType.REQUESTOR, MessageViewFactory.ViewType.VT_CAMERA);
                    } else {
                        messageView = this.mMessageViewFactory.createMessageView(PersonType.REQUESTOR, MessageViewFactory.ViewType.VT_IMAGE);
                    }
                } else if (d.getMsg_type() == MessageType.INNER_MOVE.getNum()) {

                }
            }
        } else {
            if (this.fromCommunity) {
                if (d.getMsg_type() == 0) {
                    messageView = this.mMessageViewFactory.createMessageView(PersonType.RESPONSER, MessageViewFactory.ViewType.VT_TEXT);
                } else if (d.getMsg_type() == 1) {
                    messageView = this.mMessageViewFactory.createMessageView(PersonType.RESPONSER, MessageViewFactory.ViewType.VT_IMAGE);
                } else if (d.getMsg_type() == 2) {
                    messageView = this.mMessageViewFactory.createMessageView(PersonType.RESPONSER, MessageViewFactory.ViewType.VT_VIDEO);
                }
            } else {
                if (d.getMsg_type() == MessageType.TEXT.getNum()) {
                    messageView = this.mMessageViewFactory.createMessageView(PersonType.RESPONSER, MessageViewFactory.ViewType.VT_TEXT);
                } else if (d.getMsg_type() == MessageType.MISSION.getNum()) {
                    messageView = this.mMessageViewFactory.createMessageView(PersonType.RESPONSER, MessageViewFactory.ViewType.VT_MISSION);
                } else if (d.getMsg_type() == MessageType.ATTACH.getNum()) {
                    if ("image".equals(d.getAttach().getFile_type())) {
                        messageView = this.mMessageViewFactory.createMessageView(PersonType.RESPONSER, MessageViewFactory.ViewType.VT_IMAGE);
                    } else if ("video".equals(d.getAttach().getFile_type())) {
                        messageView = this.mMessageViewFactory.createMessageView(PersonType.RESPONSER, MessageViewFactory.ViewType.VT_VIDEO);
                    } else if ("camera".equals(d.getAttach().getFile_type())) {
                        messageView = this.mMessageViewFactory.createMessageView(PersonType.RESPONSER, MessageViewFactory.ViewType.VT_CAMERA);
                    } else {
                        messageView = this.mMessageViewFactory.createMessageView(PersonType.RESPONSER, MessageViewFactory.ViewType.VT_IMAGE);
                    }
                } else if (d.getMsg_type() == MessageType.INNER_MOVE.getNum()) {

                }
            }
        }

        // Types matched by no branch, including INNER_MOVE and community types above 2, fall back
        // to a plain text view on the other person's side, even for the user's own messages.
        if (messageView == null) {
            messageView = this.mMessageViewFactory.createMessageView(PersonType.RESPONSER, MessageViewFactory.ViewType.VT_TEXT);
        }

        // System messages replace msg_data with localized text built only from other fields, so
        // running this again on each redraw gives the same result. Types 2 to 5 share the
        // msbase_op8 header: 2 and 4 add msbase_op9, while 3 and 5 add msbase_op10. A score line
        // using msbase_op13 appears only when miss_score is not empty.
        if (d.getSystem_msg_type() == 1) {
            d.setMsg_data(this.mAcitivity.getString(R.string.msbase_op7));
        } else if (d.getSystem_msg_type() == 6) {
            d.setMsg_data(this.mAcitivity.getString(R.string.msbase_op7) + "\n" + d.getMessage_exp());
        } else if (d.getSystem_msg_type() == 2) {
            // miss_score must not be null here, since equals is called on it.
            if (d.getMiss_score().equals("")) {
                d.setMsg_data(this.mAcitivity.getString(R.string.msbase_op8) + "\n"
                        + this.mAcitivity.getString(R.string.msbase_op9) + "\n" + this.mAcitivity.getString(R.string.msbase_op11));
            } else {
                d.setMsg_data(this.mAcitivity.getString(R.string.msbase_op8) + "\n"
                        + this.mAcitivity.getString(R.string.msbase_op9) + "\n" + this.mAcitivity.getString(R.string.msbase_op13) + d.getMiss_score()
                        + "\n" + this.mAcitivity.getString(R.string.msbase_op11));
            }
        } else if (d.getSystem_msg_type() == 4) {
            // Unlike type 2, the last line here is the message explanation rather than a fixed
            // string.
            if (d.getMiss_score().equals("")) {
                d.setMsg_data(this.mAcitivity.getString(R.string.msbase_op8) + "\n" + this.mAcitivity.getString(R.string.msbase_op9) + "\n"
                        + d.getMessage_exp());
            } else {
                d.setMsg_data(this.mAcitivity.getString(R.string.msbase_op8) + "\n" + this.mAcitivity.getString(R.string.msbase_op9) + "\n"
                        + this.mAcitivity.getString(R.string.msbase_op13) + d.getMiss_score() + "\n" + d.getMessage_exp());
            }
        } else if (d.getSystem_msg_type() == 3) {
            if (d.getMiss_score().equals("")) {
                d.setMsg_data(this.mAcitivity.getString(R.string.msbase_op8) + "\n" + this.mAcitivity.getString(R.string.msbase_op10) + "\n"
                        + this.mAcitivity.getString(R.string.msbase_op12));
            } else {
                d.setMsg_data(this.mAcitivity.getString(R.string.msbase_op8) + "\n" + this.mAcitivity.getString(R.string.msbase_op10) + "\n"
                        + this.mAcitivity.getString(R.string.msbase_op13) + d.getMiss_score() + "\n" + this.mAcitivity.getString(R.string.msbase_op12));
            }
        } else if (d.getSystem_msg_type() == 5) {
            if (d.getMiss_score().equals("")) {
                d.setMsg_data(this.mAcitivity.getString(R.string.msbase_op8) + "\n" + this.mAcitivity.getString(R.string.msbase_op10) + "\n"
                        + d.getMessage_exp());
            } else {
                d.setMsg_data(this.mAcitivity.getString(R.string.msbase_op8) + "\n" + this.mAcitivity.getString(R.string.msbase_op10) + "\n"
                        + this.mAcitivity.getString(R.string.msbase_op13) + d.getMiss_score() + "\n" + d.getMessage_exp());
            }
        } else if (d.getSystem_msg_type() == 7) {

            // Types 7 and 8 differ only in the label string passed to getAttendanceMessage along
            // with the commute time.
            String inCommute = PelrolixUtil.getAttendanceMessage(this.mAcitivity, d.getCommute_time(), this.mAcitivity.getString(R.string.themef_op32),
                    1);

            d.setMsg_data(inCommute);
        } else if (d.getSystem_msg_type() == 8) {

            String outCommute = PelrolixUtil.getAttendanceMessage(this.mAcitivity, d.getCommute_time(), this.mAcitivity.getString(R.string.themef_op33),
                    1);

            d.setMsg_data(outCommute);
        }

        // The view is bound only after the system-message step, so it sees any rewritten msg_data.
        messageView.setMessageReceiver(d);
        messageView.setMessageReceivedTime(d);
        messageView.setMessage(d);

        // Bottom padding separates consecutive bubbles.
        messageView.setPadding(0, 0, 0, this.mAcitivity.getResources().getDimensionPixelOffset(R.dimen.h_120px));

        // Only attachment rows are recorded, using the same numbering rule as the view choice
        // above.
        if (this.fromCommunity) {
            if (d.getMsg_type() == 1 || d.getMsg_type() == 2) {
                this.mImageThumbnailViewMap.put(d.getAttach(), messageView);
            }
        } else {
            if (d.getMsg_type() == MessageType.ATTACH.getNum()) {
                this.mImageThumbnailViewMap.put(d.getAttach(), messageView);
            }
        }

        return messageView;
    }
}
