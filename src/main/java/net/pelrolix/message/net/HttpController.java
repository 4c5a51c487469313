/*
 * Gives static helpers for an MD5 hex digest and for simple alert dialogs. A single Context stored
 * in a static field by the one-argument constructor is shared by every instance, and the
 * one-argument-less DialogAlert variant uses that Context. getInstance lazily creates one shared
 * instance through the no-argument constructor, which sets no context.
 */
package net.pelrolix.message.net;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.pelrolix.R;

public class HttpController {

	private static Context context;
	public HttpController(){}
	public HttpController(Context context)
	{
		// Writes the static field, so the newest constructed instance decides the context for
		// every caller.
		this.context = context;
	}
	public static HttpController _instance;
	public static HttpController getInstance()
	{
		if (_instance!=null) return _instance;
		_instance = new HttpController();
		return _instance;
	}
	public static AlertDialog.Builder d;

	/**
	 * Hashes the platform-default bytes of arg and returns 32 lowercase hex characters.
	 */
	public static String getMD5Hash(String arg)
	{
		MessageDigest msgDigest = null;
		String hashText=null;
		try {
			msgDigest = MessageDigest.getInstance("MD5");
			msgDigest.update(arg.getBytes());
			hashText = new BigInteger(1, msgDigest.digest()).toString(16);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// BigInteger drops leading zeros, so a digest whose first byte is 0x0f prints as 31
		// characters and gets one "0" prepended.
		while (hashText.length() < 32){
			hashText = "0" + hashText;
		}
		return hashText;
	}






	public static void DialogAlert(int type, String message)
	{
		// Does nothing until a context has been stored by the constructor.
		if (context==null) return;
		d = new AlertDialog.Builder(context);
		// Type 1 adds the title, message and OK button. Any other type shows a builder with none
		// of them set.
		if (type==1){ // Message DIalog
			d.setTitle(R.string.quick_op9);
			d.setMessage(message);
			d.setPositiveButton(R.string.quick_op10,  new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
				}
			};
			d.setOnCancelListener(cancelListener);
		}
		d.show();
	}

	/**
	 * Same dialog, but built on the given context instead of the stored one.
	 */
	public static void DialogAlert(Context fcontext, int type, String message)
	{
		d = new AlertDialog.Builder(fcontext);
		if (type==1){ // Message DIalog
			d.setTitle(R.string.quick_op9);
			d.setMessage(message);
			d.setPositiveButton(R.string.quick_op10,  new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
				}
			};
			d.setOnCancelListener(cancelListener);
		}
		d.show();
	}

}
