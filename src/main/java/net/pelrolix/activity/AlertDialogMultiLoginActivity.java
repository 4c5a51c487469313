/*
 * Shows a one-button dialog chosen by the gcm_type extra: 444 warns of a login elsewhere and quits
 * the app, 98 opens event_url in a viewer, and 99 only shows gcm_message. The same type picks the
 * button's action, and all three known types make the dialog non-cancelable.
 */
package net.pelrolix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import net.pelrolix.R;

public class AlertDialogMultiLoginActivity extends Activity
{
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		
		final String gcm_message = getIntent().getStringExtra("gcm_message");
		final String gcm_type = getIntent().getStringExtra("gcm_type");
		final String event_url = getIntent().getStringExtra("event_url");
		
		AlertDialog.Builder alert = new AlertDialog.Builder(AlertDialogMultiLoginActivity.this);
		//ì½œìš”ì²­ì—ì„œ ë‹¤ì¤‘ê³„ì • ë¡œê·¸ì¸ ë©”ì‹œì§€ê°€ ë“¤ì–´ì˜¨ ê²½ìš° ì˜ˆì™¸ì²˜ë¦¬ë¥¼ í•œë‹¤.
		if( gcm_type.equals("444") )
		{
			alert.setTitle( R.string.war_61 );
			alert.setMessage(R.string.war_58);
		}
		else if( gcm_type.equals( "98" ) )
		{
			alert.setTitle( R.string.gcm_op6 );
			alert.setMessage( gcm_message );
		}
		else if( gcm_type.equals("99") )
		{
			alert.setTitle( R.string.gcm_op6 );
			alert.setMessage( gcm_message );
		}

		alert.setNegativeButton( R.string.log_op3, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Type 444 ends every activity in the task with finishAffinity, then exits the
				// process.
				if( gcm_type.equals("444") )
				{
					dialog.dismiss();
					finishAffinity();
					System.exit( 0 );
				}
				else if( gcm_type.equals( "98") )
				{
					// If parsing fails or no app can open event_url, a war_84 toast shows and the
					// activity still finishes.
					try{
						Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( event_url ) );
						startActivity( intent );
						finish();
					}catch(Exception e){
						Toast.makeText( getApplicationContext(), getString(R.string.war_84), Toast.LENGTH_LONG ).show();
						finish();
					}
				}
				else if( gcm_type.equals("99") )
				{
					finish();
				}
			}
		});
		
		// Any other type leaves the title, message and cancelable flag unset, and its button only
		// dismisses the dialog.
		if( gcm_type.equals("444") )
		{
			alert.setCancelable( false );
		}
		else if( gcm_type.equals( "98" ) )
		{
			alert.setCancelable( false );
		}
		else if( gcm_type.equals("99") )
		{
			alert.setCancelable( false );
		}
		alert.show();
	}

}
