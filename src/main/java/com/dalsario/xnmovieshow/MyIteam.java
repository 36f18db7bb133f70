/*
 * A movie tile that inflates movie_item into itself and shows a name and a poster loaded from a
 * URL. Focus and click listeners set on the tile are stored, not attached. The inner item_main
 * view receives those events and forwards them, passing itself as the view.
 */
package com.dalsario.xnmovieshow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.tsz.afinal.FinalBitmap;

public class MyIteam extends LinearLayout {
	private View mView;
	private TextView name;
	private ImageView img;
	private OnFocusChangeListener focusChangeListener;
	private OnClickListener onClickListener;
	private FinalBitmap bitMap;

	public MyIteam(Context context, AttributeSet attrs) {
		super(context, attrs);
		mView = LayoutInflater.from(context).inflate(R.layout.movie_item, this, true)
				.findViewById(R.id.item_main);
		// Posters are loaded through FinalBitmap and limited to at most 300 wide by 425 high.
		bitMap=FinalBitmap.create(context);
		bitMap.configBitmapMaxHeight(425);
		bitMap.configBitmapMaxWidth(300);
		name = (TextView) findViewById(R.id.movie_name);
		img = (ImageView) this.findViewById(R.id.movie_img);
		mView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Both listeners must be set before the inner view can gain focus or be clicked,
				// since they are called without a null check.
				focusChangeListener.onFocusChange(v, hasFocus);
			}
		});
		mView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickListener.onClick(v);
			}
		});
	}

	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener l) {
		focusChangeListener = l;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		onClickListener = l;
	}
	
	public void setMes(String movieName,String imgUrl){
		name.setText(movieName);
		// The name is set at once, while FinalBitmap fetches imgUrl into img.
		bitMap.display(img, imgUrl);
	}
}
