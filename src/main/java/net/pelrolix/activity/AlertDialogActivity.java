/*
 * Shows a push-message dialog over a bare window, built from the gcm_message, gcm_type, room_code
 * and room_title extras, and finishes itself when the dialog closes. For chat and list types the
 * confirm button routes on: to Intro when the global session code is "0", otherwise straight to
 * MessageActivity or ParentNameListActivity. Both gcm_type and gcm_message must be present,
 * because equals is called on them directly.
 */
package net.pelrolix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import soldelix.apiclass.PelrolixConfig;

import net.pelrolix.R;
import net.pelrolix.intro.Intro;
import net.pelrolix.message.act.MessageActivity;
import net.pelrolix.util.CLog;

public class AlertDialogActivity extends Activity 
{
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		requestWindowFeature( Window.FEATURE_NO_TITLE );		
		
		final String gcm_message = getIntent().getStringExtra("gcm_message");
		final String gcm_type = getIntent().getStringExtra("gcm_type");
		
		final String room_code = getIntent().getStringExtra("room_code");
		final String room_title = getIntent().getStringExtra("room_title");
		
		AlertDialog.Builder alert = new AlertDialog.Builder(AlertDialogActivity.this);
		
		// Type 99 gets the gcm_op6 title, and every other type gets gcm_op2.
		if( gcm_type.equals( "99" ) )
			alert.setTitle( R.string.gcm_op6 );
		else
			alert.setTitle( R.string.gcm_op2 );
		
		// An empty message falls back to the log_op2 string.
		if( gcm_message.equals("") )
			alert.setMessage( R.string.log_op2 );
		else
			alert.setMessage( gcm_message );
	
		// Only types 6, 7, 9, 11, 301 and 302 get a confirm and cancel pair; any other type gets a
		// single close button.
		if( gcm_type.equals( "6" ) || gcm_type.equals( "7" ) || gcm_type.equals( "9" ) || gcm_type.equals( "11" ) || gcm_type.equals( "301" ) || gcm_type.equals( "302" ) )
		{
			alert.setPositiveButton( R.string.gcm_op13, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					dialog.dismiss();
					// The activity finishes before starting the next screen, so this dialog host
					// does not stay on the back stack.
					finish();
					
					String session_code = PelrolixConfig.instance().getGlobalUC().g_session_code ;
					CLog.d("ijk", "AlertDialog and g_session_code is " + session_code);
					
					// A session code of "0" sends the user through Intro; within this button the
					// type is always one of the six, so the push type and room are always
					// attached.
					if( session_code.equals("0") )
					{
						Intent intent = new Intent(getApplicationContext(), Intro.class);
						
						if( gcm_type.equals( "6" ) || gcm_type.equals( "7" ) || gcm_type.equals( "9" ) || gcm_type.equals( "11" ) || gcm_type.equals( "301" ) || gcm_type.equals( "302" ) )
						{
							intent.putExtra("push_type", gcm_type);

							intent.putExtra("room_code", room_code);
							intent.putExtra("room_title", room_title);
						}
						
						startActivity(intent);
					}
					else // 로그인되어 있으면
					{
						if( gcm_type.equals( "6" ) || gcm_type.equals( "7" ) || gcm_type.equals( "9" ) )
						{
							Intent intent = new Intent(getApplicationContext(), MessageActivity.class);
							
							intent.putExtra("room_code", room_code);
							intent.putExtra("room_title", room_title);
							
							intent.putExtra("type", "true");
							intent.putExtra("fromCommunity", false); 
			        		// REORDER_TO_FRONT brings an already running MessageActivity forward
			        		// instead of stacking a new one.
			        		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);	
			        		startActivity(intent);
						}
						else if( gcm_type.equals( "11" ) )
						{
							Intent intent = new Intent(getApplicationContext(), ParentNameListActivity.class);

							intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							startActivity(intent);
						}
						else if( gcm_type.equals( "301" ) || gcm_type.equals( "302" ) )
						{
							Intent intent = new Intent(getApplicationContext(), MessageActivity.class);
							
							intent.putExtra("room_code", room_code);
							intent.putExtra("room_title", room_title);
							
							intent.putExtra("type", "true");
							// Types 301 and 302 open the same chat screen, but with fromCommunity
							// set to true.
							intent.putExtra("fromCommunity", true); 
			        		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			        		startActivity(intent);
						}
					}
				}
			} )	.setNegativeButton( R.string.gcm_op14, new DialogInterface.OnClickListener()
			{	
				@Override
				public void onClick( DialogInterface dialog, int which )
				{
					dialog.dismiss();
					finish();
				}
			} );
		}
		else
		{
			alert.setNegativeButton( R.string.log_op3, new DialogInterface.OnClickListener()
			{	
				@Override
				public void onClick( DialogInterface dialog, int which )
				{
					dialog.dismiss();
					finish();
				}
			} );
		}
		
		//AlertDialog 백버튼 이벤트 설정		
		alert.setOnKeyListener( new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event )
			{
				// The back key still closes the dialog: this listener dismisses it, finishes the
				// activity and consumes the key.
				if( keyCode == KeyEvent.KEYCODE_BACK )
				{
					dialog.dismiss();
					finish();
					return true;
				}
				
				return false;
			}
		} );
		
		// 백버튼으로 AlertDialog 취소 불가능하게
		alert.setCancelable( false );
		// With setCancelable(false), touching outside or pressing back cannot cancel the dialog,
		// so closing is left to the buttons and the key listener.
		alert.show();
	}
}
