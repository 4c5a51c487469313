/*
 * Builds a text-style panel: a grid of color swatches and a preview TextView inflated from a
 * layout, with the chosen size and color forwarded to a PhotoSortrView. The constructor that takes
 * a PhotoSortrView and DisplayMetrics sets the target view, metrics and default size and color,
 * then calls Init, which reads all of them. Init sends the defaults to the view once, and each
 * swatch tap sends the updated color.
 */
package net.pelrolix.EditorItemView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvarel.editor.PhotoSortrView;
import com.belvarel.editor.PhotoSortrViewWrapper;

import net.pelrolix.R;
import net.pelrolix.adapter.Editor_GridView_Adapter;

public class KeyBoardView extends RelativeLayout {
	RadioGroup rg;
	GridView gv;
	TextView tv,title;
	Button btn;
	Context mContext;
	PhotoSortrView psView;
	DisplayMetrics metrics;
	PhotoSortrViewWrapper mWrapper;
	/**
	 * Passed to the grid adapter; nothing shown here changes it, so it keeps its value (0 by
	 * default).
	 */
	int old_position;
	/**
	 * Index i here matches grid position i, since the click handler indexes this array by
	 * position.
	 */
	public final String[] colorInt = {"#ff0000", "#ff7f00", "#ffe400", "#00ff00", "#0000ff", "#7f007f", "#ff7fff",
			"#ffffff", "#000000"};
	/**
	 * Size and color last sent to psView; only the color changes after construction.
	 */
	int text_size;
	int text_color;
    /*-----------------------------------------------------------------------------------
     * KeyBoardView()
     * 
     * @param Context context
     * generator
     *-----------------------------------------------------------------------------------*/
	public KeyBoardView(Context context) {
		super(context);
		// This constructor never calls Init, so no layout is inflated.
		rg = null;
		gv = null;
		tv = null;
		btn = null;
		mContext = null;
		psView = null;
		metrics = null;
		old_position = 0;
	}
	
	/*-----------------------------------------------------------------------------------
     * KeyBoardView()
     * 
     * @param Context context
     * @param AttributeSet attrs
     * generator
     *-----------------------------------------------------------------------------------*/
	public KeyBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/*-----------------------------------------------------------------------------------
     * KeyBoardView()
     * 
     * @param Context context
     * @param AttributeSet attrs
     * @param int defStyle
     * generator
     *-----------------------------------------------------------------------------------*/
	public KeyBoardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/*-----------------------------------------------------------------------------------
     * KeyBoardView()
     * 
     * @param Context context
     * @param PhotoSortrView ps_view
     * @param DisplayMetrics met
     * generator
     *-----------------------------------------------------------------------------------*/
	public KeyBoardView(Context context, PhotoSortrView ps_view, DisplayMetrics met) {
		super(context);
		psView = ps_view;
		metrics = met;
		text_size = PhotoSortrView.FONT_SIZE_1;
		text_color = Color.BLACK;
		// Must come after psView and metrics are set, since Init passes metrics to the adapter and
		// calls psView.
		Init(context);
	}
	
	/*-----------------------------------------------------------------------------------
     * Init()
     * 
     * @param Context context
     * 텍스트 색상 팔레트 초기화
     *-----------------------------------------------------------------------------------*/
	public void Init(Context context){
		mContext = context;
		// Inflated without attaching so it can be wired up first, then added as a child at the end
		// of Init.
		View v = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.text_lay, this, false);
		
		gv = (GridView) v.findViewById(R.id.text_color_gv);
		tv = (TextView) v.findViewById(R.id.text_width_tv);
		Editor_GridView_Adapter ga = new Editor_GridView_Adapter(mContext, metrics, old_position);
		gv.setAdapter(ga);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// white text is previewed in gray so it stays visible
				if (colorInt[position].equals("#ffffff")) {
					tv.setTextColor(Color.GRAY);
					text_color = Color.WHITE;
				} else {
					// Position 0, for example, parses "#ff0000" to opaque red for both the preview
					// and the stored color.
					tv.setTextColor(Color.parseColor(colorInt[position]));
					text_color = Color.parseColor(colorInt[position]);
				}
				psView.setTextEdit(text_size, text_color);
			}
			
		});
		// Pushes the defaults (FONT_SIZE_1, black) so the view has a style before any swatch is
		// tapped.
		psView.setTextEdit(text_size, text_color);
		addView(v);
	}

}
