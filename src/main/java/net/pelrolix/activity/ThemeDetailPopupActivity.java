/*
 * Shows a theme's name and description in a dimmed, blurred popup sized by the device type from
 * the global config. displayEduInfoDefault reads the "themecode" extra and fetches the detail on a
 * background thread with a GET request, passing the raw response to the handler in a Bundle under
 * "response". The handler splits it at the first colon into name and description, stamps the name
 * with the current time, and wraps the description into lines that fit a width chosen by device
 * type. The OK button just finishes.
 */
package net.pelrolix.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import soldelix.apiclass.PelrolixConfig;
import soldelix.apiclass.Network;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.pelrolix.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ThemeDetailPopupActivity extends Activity {

	TextView mTheme_name;
	TextView mTheme_desc;
	Button	mDetail_Btn;
    public int mDeviceType =	PelrolixConfig.instance().getGlobalCP().g_DeviceType;	// device type

    /**
     * Created on the main thread along with the activity, so handleMessage runs there and may
     * update views.
     */
    final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle responseData = msg.getData();
			String themeDetailInfo = responseData.getString("response");
						
			String themeName = null;
			String themeDesc = null;
			int endOffset;
			//theme_name, Theme_desc
			
			int theme_name_end = themeDetailInfo.indexOf(":");
			// Text before the first colon is the name; everything after it, further colons
			// included, is the description.
			themeName = themeDetailInfo.substring(0, theme_name_end);
			themeDesc = themeDetailInfo.substring(theme_name_end+1, themeDetailInfo.length());
		
			Date now = new Date();
		
			// hh gives a 12-hour clock with no AM/PM marker.
			String time = DateFormat.format("yyyy-MM-dd hh:mm:ss", now).toString();
			
			mTheme_name.setText(" "+themeName + "\n (" + time+ ")");
			
			Paint paint = mTheme_desc.getPaint();
			float textWidth = 0;
			
			// The wrap width is 300, 480 or 540 for device types 1, 2 and 3; any other type leaves
			// it 0.
			if(mDeviceType == 1)
				{ textWidth =300;}
			else if(mDeviceType == 2)
				{ textWidth = 480;}
			else if(mDeviceType == 3)
			{ textWidth=540;}
			
			// breakText returns how many leading characters fit in textWidth, measuring forward;
			// that first chunk gets a trailing newline.
			endOffset = paint.breakText(themeDesc, true, textWidth, null);
			String outText = themeDesc.substring(0, endOffset)+"\n";
			
			int startOffset=0;
			int newEndOffset=0;
			// Each pass measures the rest of the text from endOffset and appends the next chunk
			// plus a newline. A 25-character description with 10 fitting per line yields chunks
			// 0-10, 10-20 and 20-25.
			while(endOffset <= themeDesc.length()-1)
			{
				startOffset = endOffset;
				newEndOffset = paint.breakText(themeDesc.substring(endOffset, themeDesc.length()), true, textWidth, null);
				outText += themeDesc.substring(startOffset, startOffset+newEndOffset)+"\n";
				endOffset = startOffset + newEndOffset;
			}
			
			char[] arChar = outText.toCharArray();

			mTheme_desc.setText(arChar, 0, outText.length());			
		}
	};
    
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_theme_detail_popup);		
		Init();
	}
	

	public void Init()
	{
		// Views are looked up before the fetch starts, so mTheme_name and mTheme_desc are set by
		// the time the handler runs.
		configActivityScreen();

		mTheme_name = (TextView) findViewById(R.id.detail_theme_name);
		mTheme_desc = (TextView) findViewById(R.id.detail_theme_desc);
		
		mDetail_Btn = (Button) findViewById(R.id.btn_theme_detail_ok);
		mDetail_Btn.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				finish();
			}
		});
	
		//테마 상세 보기
		displayEduInfoDefault();
	}
	
	
	public String displayEduInfoDefault()
	{
		Intent intent = getIntent();
		final String themeCode = intent.getStringExtra("themecode");

		
		Thread t = new Thread(new Runnable()
		{
		    @Override public void run()
		    {
		        Network		network = new Network();
				network.nAPI = 18;
				String bResult = null;
				
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("type", "themeDetail"));
				params.add(new BasicNameValuePair("session", PelrolixConfig.instance().getGlobalUC().g_session_code));
				params.add(new BasicNameValuePair("theme_code", themeCode.toString()));
				params.add(new BasicNameValuePair("theme_type", "0"));
				
				bResult = network.requestGet(PelrolixConfig.instance().getPrefixURL() + "Category/getThemeDetail.jsp", params);
				
				// The result goes back through the handler because this runs off the main thread,
				// where views must not be changed.
				Message msg = handler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("response", bResult);
				msg.setData(bundle);
				
				handler.sendMessage(msg);
		    }
		});
		t.start(); // spawn thread 
		
	    // Returns the theme code at once; the detail arrives later through the handler.
	    return themeCode;
	}
	
	public void configActivityScreen()
	{
		// keep screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// blur behind
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		
		WindowManager.LayoutParams params = getWindow().getAttributes();
		Display grabDisplay = getWindowManager().getDefaultDisplay();
		
	    params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
	    params.dimAmount = 0.4f;
	    
	    params.x = 0;
	    
	    // Types 1 and 2 get 60% of the display width by 50% of its height with y offset -50; type
	    // 3 gets 80% by 80% with offset -40; other types keep the window's existing size. A
	    // 1080-wide display with type 3 gives width 864.
	    if(mDeviceType == 1 || mDeviceType == 2)
	    {
	    	params.width = (int)(grabDisplay.getWidth()*0.6);
		    params.height = (int)(grabDisplay.getHeight()*0.5);
		    params.y = -50;
	    }
	    if(mDeviceType == 3)
	    {
	    	params.width = (int)(grabDisplay.getWidth()*0.8);
		    params.height = (int)(grabDisplay.getHeight()*0.8);
		    params.y = -40;
	    }
	    
		getWindow().setAttributes(params);
	}
}
