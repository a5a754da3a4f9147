/*
 * Extends the logging listener to drive the reading view. Synthesis and playback progress are
 * posted to the main Handler as messages carrying the progress in arg1. Playback progress also
 * draws a marker on the widget, using the position list held by the application. Text messages go
 * through the three-argument sendMessage, which logs first and then posts the text with a trailing
 * newline.
 */
package com.ixleria.android.ixvonia.listener;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixleria.android.ixvonia.IxvoNiaApplication;
import com.ixleria.klibrary.ui.android.view.ZLAndroidWidget;
import com.ixvonia.util.ReadBean;

/**
 * UI控制的Listener
 *
 */
public class UiMessageListener extends MessageListener {
    private static final String TAG = "UiMessageListener";
    private Handler mainHandler;
    private ZLAndroidWidget	myMainView;
    public UiMessageListener(Handler mainHandler,ZLAndroidWidget myMainView) {
    	this.myMainView = myMainView;
        this.mainHandler = mainHandler;
    }

    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress) {
        // Progress goes in arg1, and arg2 is zero.
        mainHandler.sendMessage(mainHandler.obtainMessage(UI_CHANGE_SYNTHES_TEXT_SELECTION, progress, 0));
    }
    boolean ISline = false;
    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
    	System.out.println("progress==="+progress);
        // Progress is used as an index into the position list; out-of-range values skip drawing
        // but still post the progress message below.
        if(progress<IxvoNiaApplication.readBeenList.size()){
            ReadBean readBean = IxvoNiaApplication.readBeenList.get(progress);
            if(progress<IxvoNiaApplication.readBeenList.size()){
                ReadBean nextBean = IxvoNiaApplication.readBeenList.get(progress);
                if(progress>0){
                	// Index 0 draws nothing. For example, progress 3 with Y 120 after a previous Y
                	// of 100 counts as a new line, so drawLineend gets its X and then drawLine
                	// gets its end X.
                	if(nextBean.getY() > IxvoNiaApplication.readBeenList.get(progress-1).getY()){
            			//换行
                    	ISline = false;
            			myMainView.drawLineend(nextBean.getX(),nextBean.getY());
            			myMainView.drawLine(nextBean.getEndx(), nextBean.getY());
            		}else{
            			ISline = true;
            			ReadBean readBean2 = IxvoNiaApplication.readBeenList.get(progress);
            			myMainView.drawLine(readBean2.getX(), readBean2.getY());
            		}
                }
                
            }
        }
        mainHandler.sendMessage(mainHandler.obtainMessage(UI_CHANGE_INPUT_TEXT_SELECTION, progress, 0));
    }

    protected void sendMessage(String message) {
        sendMessage(message, false);
    }

    @Override
    protected void sendMessage(String message, boolean isError) {
        sendMessage(message, isError, PRINT);
    }

    protected void sendMessage(String message, boolean isError, int what) {
        super.sendMessage(message, isError);

        // Without a handler the message is only logged by the superclass.
        if (mainHandler != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = message + "\n";
            mainHandler.sendMessage(msg);
            Log.i(TAG, message);
        }
    }
    
    private UIPlayFinish mUIPlayFinish;
    public void SetUIFinishListener(UIPlayFinish mUIPlayFinish) {
        this.mUIPlayFinish = mUIPlayFinish;
    }

    public	interface	UIPlayFinish	{
        void finish();
    }
}
