/*
 * Popup panel with pause/resume, stop and a yusu slider for read-aloud playback. setPanelInfo must
 * give it the activity and root first: show_ inflates the layout into that root only when an
 * activity is set, then shows it and sets IxvoNiaApplication.PauseIsShow, while hide_ clears that
 * flag. Button and slider handlers call the activity's playback methods, keep IsPause, the pause
 * label and the icon in step, and read or write the shared IxvoNiaApplication fields.
 */
package com.ixleria.android.ixvonia;

import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixleria.klibrary.core.application.ZLApplication;
import com.ixleria.klibrary.ui.android.R;
import com.ixleria.ixvonia.ixvonia.IxvoNiaApp;

public class HeadSetTextPop extends ZLApplication.PopupPanel {
	final static String ID = "HeadTextPop";
	private NavigationWindow myWindow;
	
    private RelativeLayout myRoot;
    private SeekBar navigation_slider_yusu;
    private TextView pre_yusu,next_yusu;
    
    private TextView yusu_tv;
	private ImageView pause_iv;
	private TextView tv_pause;
	private LinearLayout ll_pause;
	private LinearLayout ll_stop;
	
	private IxvoNiaApp myIxvoNia;
	/**
	 * The field is static, so every instance of the panel shares the activity last passed to
	 * setPanelInfo.
	 */
	private static IxvoNia myActivity;
	
	/**
	 * True while playback is paused by the pause button; the stop button and a slider release
	 * reset it to false.
	 */
	private boolean IsPause;
	/**
	 * Last slider value dragged by the user, copied into IxvoNiaApplication.yusu only on release.
	 */
	private int progressSize;
	
	protected HeadSetTextPop(ZLApplication application) {
		super(application);
	}
	
	HeadSetTextPop(final IxvoNiaApp ixvoNia) {
		super(ixvoNia);
		myIxvoNia = ixvoNia;
	}
	
	public void setPanelInfo(IxvoNia activity, RelativeLayout root) {
	    myActivity = activity;
	    myRoot = root;
	}
	
	public void runNavigation() {
		// A null window means the panel was never built, and a GONE one is built but hidden; both
		// cases ask Application to show the popup registered under ID.
		if (myWindow == null || myWindow.getVisibility() == View.GONE) {
			Application.showPopup(ID);
		}
	}
	
	@Override
    public void hide_() {
		if (myWindow != null) {
			IxvoNiaApplication.PauseIsShow = false;
			myWindow.hide();
		}
	}
	
	@Override
	protected void show_() {
		if (myActivity != null) {
			myActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		    createPanel(myActivity, myRoot);
		}
		if (myWindow != null) {
			IxvoNiaApplication.PauseIsShow = true;
			myWindow.show();
			
		}
	}

	@Override
	protected void update() {
		
	}

	@Override
	public String getId() {
		return ID;
	}
	private void createPanel(final IxvoNia activity, RelativeLayout root) {
        // Returns early when the layout is already inflated for this same activity, so repeated
        // show_ calls do not inflate it a second time; a different activity gets a new inflate
        // into its root.
        if (myWindow != null && activity == myWindow.getContext()) {
            return;
        }

        // Passing root attaches the inflated views to it, which is why head_text_P is then found
        // through root.
        activity.getLayoutInflater().inflate(R.layout.headset_layout, root);
        myWindow = (NavigationWindow)root.findViewById(R.id.head_text_P);
        
        
        pre_yusu = (TextView)myWindow.findViewById(R.id.pre_yusu);
        next_yusu = (TextView)myWindow.findViewById(R.id.next_yusu);
        navigation_slider_yusu = (SeekBar)myWindow.findViewById(R.id.navigation_slider_yusu);
        yusu_tv = (TextView)myWindow.findViewById(R.id.yusu_tv);
        ll_pause = (LinearLayout)myWindow.findViewById(R.id.ll_pause);
        ll_stop = (LinearLayout)myWindow.findViewById(R.id.ll_stop);
        
        tv_pause = (TextView)myWindow.findViewById(R.id.tv_pause);
        pause_iv = (ImageView)myWindow.findViewById(R.id.pause_iv);
        ll_pause.setOnClickListener(new View.OnClickListener() {
        	 
        	
 			@Override
 			public void onClick(View view) {

 				// Example: with IsPause false, a tap sets it true, pauses through
 				// myActivity.instance and shows the 播放 label with the play icon; the next tap
 				// resumes and restores 暂停 and the pause icon.
 				if (!IsPause) {
 					IsPause =! IsPause;
 					
 					 myActivity.instance.pause();
 					 tv_pause.setText("播放");
 					 pause_iv.setBackgroundResource(R.drawable.play_im);
 				}
 				else {
 					 IsPause =! IsPause;
 					 
 					 myActivity.instance.resume();
 					 tv_pause.setText("暂停");
 					 pause_iv.setBackgroundResource(R.drawable.pause_im);
 				}

 			}
 		});
        
        ll_stop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stop hides the panel and resets the shared progress and finish flags and the pause
				// state. It then clears the selection, destroys playback and ends read-aloud.
				hide_();
				IsPause = false;
				tv_pause.setText("暂停");
				pause_iv.setBackgroundResource(R.drawable.pause_im);
				IxvoNiaApplication.CurrentProgress = 0;
				IxvoNiaApplication.ISPlayFinish = false ;
				Application.runAction("selectionClear");
				myActivity.Destory();
				myActivity.stop();
			}
		});
        
        
        // The slider and its label start from the stored IxvoNiaApplication.yusu.
        navigation_slider_yusu.setProgress(IxvoNiaApplication.yusu);
        progressSize = IxvoNiaApplication.yusu;
        yusu_tv.setText(IxvoNiaApplication.yusu+"");
        
        
        navigation_slider_yusu.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
				// The value is stored only when the finger is released. Playback is then torn down
				// and started again through Destory and speak, so a pause ends there too.
				IxvoNiaApplication.yusu = progressSize;
				yusu_tv.setText(IxvoNiaApplication.yusu+"");
				IsPause = false;
				tv_pause.setText("暂停");
				pause_iv.setBackgroundResource(R.drawable.pause_im);
				myActivity.Destory();
				myActivity.speak();
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
				// Only user drags are recorded. The setProgress call made during panel creation is
				// not from the user; progressSize starts from yusu there instead.
				if (fromUser) {
					progressSize = progress;
				}
				

			}
		});

    }
}
