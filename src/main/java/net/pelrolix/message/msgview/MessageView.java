/*
 * Abstract base for every message bubble. Both constructors call makeLayout, so subclasses bind
 * their child views before any setter runs; the abstract setters define how a bubble is filled
 * from a MessageDto. It also loads thumbnails: displayThumb prefers the locally stored thumbnail
 * and falls back to the server thumbnail path, and the displayImage overloads load a file, a URL
 * string or a resource into an ImageView.
 */
package net.pelrolix.message.msgview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import soldelix.apiclass.MkCache;

import java.io.File;

import net.pelrolix.message.dto.AttachmentDto;
import net.pelrolix.message.dto.MessageDto;

import picasso.Picasso;

public abstract class MessageView extends RelativeLayout {
	public MessageView(Context context) {
		super(context);
		// makeLayout runs before subclass constructors and field initializers. A subclass field
		// given an initializer would overwrite the view that makeLayout assigned to it.
		makeLayout(context);
	}

	public MessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		makeLayout(context);
	}

	protected abstract void makeLayout(Context context);

	public abstract void setMessage(MessageDto msg);

	public abstract void setMessageReceiver(MessageDto msg);

	public abstract void setMessageReceivedTime(MessageDto msg);

	public abstract void setProgress(int progress);

	public abstract void setMessageFailVisibility(int visibility);

	public abstract void setMessageAttachState(AttachViewState attachState);

	public enum AttachViewState {
		None, play, Upload, Download,
	}

	/**
	 * Does nothing for a null ImageView. attach and its local thumbnail path must be non-null,
	 * since new File(null) throws NullPointerException.
	 */
	public void displayThumb(Context context, ImageView imageView, AttachmentDto attach) {
		if (imageView == null) {
			return;
		}
		File file = new File(attach.getLocal_thumb_path());
		if (file.exists()) {
			displayImage(context, imageView, file);
		} else {
			displayImage(context, imageView, attach.getServer_thumb_path());
		}

	}

	private void displayImage(Context context, ImageView imageView, File file) {
		// 이미지 View 가 없을경우 return
		if (imageView == null)
			return;

		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, which halves bitmap memory.
		// Setting inJustDecodeBounds to false means pixels are actually decoded, not just
		// measured.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inDither = true;

		MkCache.getMkCahceInstance(context.getApplicationContext());
		Picasso.with(context).load(file).skipMemoryCache().withoptions(options).into(imageView);
	}

	protected void displayImage(Context context, ImageView imageView, String imageURL) {
		// 이미지 View 가 없을경우 return
		if (imageView == null)
			return;

		// Same decoding options as the File overload; only the source differs.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inDither = true;

		MkCache.getMkCahceInstance(context.getApplicationContext());
		Picasso.with(context).load(imageURL).skipMemoryCache().withoptions(options).into(imageView);
	}

	/**
	 * Applies no decoding options and has no null check, so imageView must be non-null.
	 */
	public void displayImage(Context context, ImageView imageView, int resource) {
		Picasso mkCache = MkCache.getMkCahceInstance(context.getApplicationContext());
		mkCache.load(resource).into(imageView);
	}
}
