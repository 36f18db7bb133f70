/*
 * Opens the movie list after a remote key sequence: left, right, left, right builds "1234" and
 * starts MainActivity. A background thread empties the typed sequence every 2.5 s, so the keys
 * must be entered quickly.
 */
package com.dalsario.xnmovieshow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

public class Login extends Activity{
	private String str="";
	private Thread clearThread;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passload);
		clearThread=new Thread(new Runnable() {
			
			@Override
			public void run() {
				while(true){
					try {
						Thread.sleep(2500);
						str="";
					} catch (InterruptedException e) {
						return;
					}
				}
				
			};
		});
		clearThread.start();
	}

	@Override
	protected void onDestroy() {
		clearThread.interrupt();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// With nothing typed, left starts over with "1"; otherwise it appends "3". Right
			// appends "2" to fewer than two characters, else "4". For example, left, right, right
			// gives "124", which cannot match.
			if(str.length()>=1){
				str+="3";
			}else{
				str="1";
			}
			
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if(str.length()>=2){
				str+="4";
			}else{
				str+="2";
			}
			break;

		default:
			break;
		}
		if(str.equals("1234")){
			startActivity(new Intent(this,MainActivity.class));
		}
		return super.onKeyDown(keyCode, event);
	}
}
