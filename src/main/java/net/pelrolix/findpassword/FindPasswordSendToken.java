/*
 * First step of the password reset flow: it reads an email address and asks the server to issue a
 * reset token for it. onCreate chooses a layout by GUI style and binds the views. Either send view
 * calls sendData, which stores the trimmed address in a static field and posts it asynchronously.
 * When the reply's result is 0 the inner handler shows a toast and opens FindPasswordInputToken
 * with the address as the emailID extra; other codes become text on find_password_response.
 */
package net.pelrolix.findpassword;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import soldelix.apiclass.PelrolixConfig;
import soldelix.apiclass.MkCache;

import net.pelrolix.R;
import net.pelrolix.util.CLog;
import net.pelrolix.util.PelrolixUtil;

import org.apache.http.Header;
import org.json.JSONObject;

import picasso.Picasso;
import picasso.Target;

public class FindPasswordSendToken extends Activity implements View.OnClickListener {

	ImageButton find_password_back_button;
	
	Button find_password_back_button_new_gui_1;

	TextView find_password_send_token_text_view, find_password_response;
	
	Button find_password_send_token_button;
	
	ImageView iv_bg;
	
	/**
	 * Static, so it outlives this instance and is shared by every instance of this class; only
	 * sendData sets it, and the handler reads it back when the reply arrives.
	 */
	static String emailID;
	
	EditText find_password_id;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		overridePendingTransition(R.anim.anim_in_find_password, R.anim.anim_out_find_password);
		
		// GUI style 1 takes the new layout and pans the window above the keyboard, while other
		// styles resize the window; the keyboard starts hidden in both cases.
		if(PelrolixConfig.instance().getGUIStye() == 1) {
			setContentView(R.layout.find_password_send_token_new_gui_1);
			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN|WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		} else {
			setContentView(R.layout.find_password_send_token);
			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
		DisplayMetrics displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		
		initButton();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void setBackground() {
        Target mTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                iv_bg.setImageBitmap(bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };

        iv_bg.setTag(mTarget);
        // The drawable is loaded only for GUI style 1, and other styles keep the layout's own
        // background.
        if (PelrolixConfig.instance().getGUIStye() == 1) {
            MkCache.getMkCahceInstance(getApplicationContext())
                    .load(R.drawable.war_bg_main_theme)
                    .into(iv_bg);
        }
    }

    /**
     * Clearing on stop and reloading in onStart keeps the bitmap out of the view while the screen
     * is hidden.
     */
    private void clearBackground() {
        iv_bg.setImageDrawable(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        setBackground();
    }

    @Override
    public void onStop() {
        super.onStop();
        clearBackground();
    }
    
    /**
     * The reverse animations mirror the entry transition set in onCreate.
     */
    @Override
    public void finish() {
    	super.finish();
    	overridePendingTransition(R.anim.anim_in_find_password_reverse, R.anim.anim_out_find_password_reverse);
    }
	
	/**
	 * Each id must exist in whichever layout onCreate chose, because listeners are attached to the
	 * results right away.
	 */
	void initButton() {
		iv_bg = (ImageView) findViewById(R.id.iv_bg);
		
		find_password_send_token_text_view = (TextView)findViewById(R.id.find_password_send_token_text_view);
		find_password_send_token_text_view.setOnClickListener(this);
		
		find_password_send_token_button = (Button)findViewById(R.id.find_password_send_token_button);
		find_password_send_token_button.setOnClickListener(this);
		
		find_password_id = (EditText) findViewById(R.id.find_password_id);
		
		find_password_back_button = (ImageButton)findViewById(R.id.find_password_back_button);
		find_password_back_button.setOnClickListener(this);

		find_password_back_button_new_gui_1 = (Button)findViewById(R.id.find_password_back_button_new_gui_1);
		find_password_back_button_new_gui_1.setOnClickListener(this);

		find_password_response = (TextView)findViewById(R.id.find_password_response);
		find_password_response.setSelected(true);
	}
	
	/**
	 * A blank address after trimming shows find_password_op5 and stops; any other text is sent
	 * trimmed, so " a@b " goes out as "a@b".
	 */
	void sendData() {
		emailID = find_password_id.getText().toString().trim();
		
		if("".equals(emailID)) {
			Toast.makeText(getApplicationContext(), R.string.find_password_op5, Toast.LENGTH_SHORT).show();
			return;
		}
		
		RequestParams params = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();
		params.put("type", "makeFindPwdToken");
		params.put("user_email", emailID);
		
		// The POST returns at once; the outcome is handled later by JsonHttpResponseHandler.
		client.post(PelrolixUtil.jspConvertToDo(PelrolixConfig.instance().getPrefixURL() + "user/makeFindPwdToken.jsp"), params, new JsonHttpResponseHandler());
	}
	
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()) {
			case R.id.find_password_send_token_button:
			case R.id.find_password_send_token_text_view:
				sendData();
				break;
			case R.id.find_password_back_button:
			case R.id.find_password_back_button_new_gui_1:
				finish();
				break;
		}

	}

	//Handles the server response to the token request
    public class JsonHttpResponseHandler extends TextHttpResponseHandler {
        /**
         * Called on request errors and failing HTTP statuses; only the fixed text is shown.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
            find_password_response.setText("Fail!!");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String response) {
            // A malformed reply, or one missing the result, result_desc or type key, throws into
            // the empty catch and leaves the screen unchanged.
            try {
                JSONObject jsonObj = new JSONObject(response);
                int result = jsonObj.getInt("result");
                String resultDescription = jsonObj.getString("result_desc");
                String type = jsonObj.getString("type");
                CLog.d("ijk", "result is " + result + " resultDescription is " + resultDescription + " type is " + type);
                
            	switch(result) {
            	// The next screen starts without finishing this one, so this one stays below it in
            	// the task until finishAffinity on the change-password screen closes it.
            	case 0:
            		Toast.makeText(getApplicationContext(), R.string.find_password_op16, Toast.LENGTH_SHORT).show();
            		find_password_response.setText("");
            		Intent intent = new Intent(FindPasswordSendToken.this, FindPasswordInputToken.class);
            		intent.putExtra("emailID", emailID);
            		startActivity(intent);
            		break;
            	// Only 35 and 100 have their own messages; other codes show text such as "Error
            	// code is 42".
            	case 35:
            		find_password_response.setText(R.string.find_password_op17);
            		break;
            	case 100 :
            		find_password_response.setText(R.string.find_password_op18);
            		break;

            	default:
            		find_password_response.setText("Error code is "+result);
            		break;
            	}
            	
                
            } catch (Exception je) {

            }
        }
    }
}
