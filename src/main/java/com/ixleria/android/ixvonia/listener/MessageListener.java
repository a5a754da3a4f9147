/*
 * Receives speech synthesis and playback callbacks and turns them into log lines. Start, finish
 * and error events all funnel through sendMessage(String, boolean), which subclasses can override
 * to forward the text elsewhere; progress events are only logged. On an error the shared
 * application play flags are cleared. When playback of an utterance finishes, the optional
 * PlayFinish callback registered through SetFinishListener is run.
 */
package com.ixleria.android.ixvonia.listener;

import android.util.Log;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.ixleria.android.ixvonia.IxvoNiaApplication;

public class MessageListener implements SpeechSynthesizerListener,
        MainHandlerConstant {
    private static final String TAG = "MessageListener";
    public MessageListener() {
        super();
    }

    @Override
    public void onSynthesizeStart(String utteranceId) {
        sendMessage("准备开始合成,序列号:" + utteranceId);
    }

    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress) {
        // Only logged, never routed through sendMessage, so subclasses see nothing here unless
        // they override this method.
        Log.i(TAG,"合成进度回调, progress：" + progress + ";序列号:" +
                utteranceId+"===="+new String(audioData));

    }

    @Override
    public void onSynthesizeFinish(String utteranceId) {
        sendMessage("合成结束回调, 序列号:" + utteranceId);
    }

    @Override
    public void onSpeechStart(String utteranceId) {
        sendMessage("播放开始回调, 序列号:" + utteranceId);
    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
        Log.i(TAG,"播放进度回调, progress："+ progress + ";序列号:" + utteranceId );
    }

    @Override
    public void onSpeechFinish(String utteranceId) {
        sendMessage("播放结束回调, 序列号:" + utteranceId);
        // Null when no listener was registered, in which case finishing playback only logs.
        if (mPlayFinish != null) {
            mPlayFinish.finish();
        }
    }
    private PlayFinish mPlayFinish;
    public void SetFinishListener(PlayFinish mPlayFinish) {
        this.mPlayFinish = mPlayFinish;
    }

    public	interface	PlayFinish	{
        void finish();
    }

    @Override
    public void onError(String utteranceId, SpeechError error) {
        sendErrorMessage("错误发生：" + error.description + "，错误编码："
                + error.code + "，序列号:" + utteranceId);
    }

    private void sendErrorMessage(String message) {
        sendMessage(message,true);
    }

    private void sendMessage(String message) {
        sendMessage(message,false);
    }

    /**
     * The one-argument helpers call this overridable method, so a subclass override receives every
     * start, finish and error message.
     */
    protected void sendMessage(String message,boolean isError) {
        if(isError){
            IxvoNiaApplication.ISPlayFinish=false;
            IxvoNiaApplication.IsPlay=false;
            Log.e(TAG, message);
        }else{
            Log.i(TAG, message);
        }

    }
}
