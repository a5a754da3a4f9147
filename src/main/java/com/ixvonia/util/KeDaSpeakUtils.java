/*
 * Reads a text aloud sentence by sentence and, while each sentence is spoken, reports where its
 * characters sit on screen so a listener can underline them. setText splits the text into
 * sentences and creates a synthesizer, and the synthesizer's init listener applies the voice
 * settings and starts speaking the current sentence. Progress callbacks map the spoken range onto
 * IxvoNiaApplication.readBeenList, find where the range wraps to new lines and pass one segment
 * per line to the registered PlayFinish. When a sentence completes, a Handler message moves to the
 * next sentence and creates a fresh synthesizer; after the last sentence the listener is told to
 * finish. The singleton, the offset readIndex and the static fields in IxvoNiaApplication are the
 * state shared along this chain.
 */
package com.ixvonia.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.ixleria.android.ixvonia.IxvoNiaApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Speaks text one sentence at a time through the iFlytek synthesizer. It reports the spoken range
 * to a PlayFinish as highlight coordinates, using the character layout in
 * IxvoNiaApplication.readBeenList.
 */
public class KeDaSpeakUtils {

    /**
     * Receives the highlight segments and the end notice. While it is null, onCompleted does
     * nothing at all, so the next sentence is never started and no teardown runs.
     */
    private PlayFinish mPlayFinish;

    /**
     * Set to true whenever playback is torn down: after the last sentence, on empty text, or in
     * onDestroy.
     */
    private boolean ISdes;

    /**
     * Callbacks for drawing the underline of the sentence being spoken. Every coordinate is a
     * screen point whose y already includes IxvoNiaApplication.textAreaHeight.
     */
    public interface PlayFinish {
        /**
         * One segment, used when the spoken range stays on a single line; it is also called with
         * all zeros during teardown.
         */
        void drawLine(int startX, int startY, int endX, int endY);

        /**
         * Two segments: from the range start to the end of its first line, then from the first
         * wrapped character to the range end.
         */
        void drawLine(int startX, int startY, int line1EndX, int line1EndY, int line2StartX, int line2StartY, int endX, int endY);

        /**
         * The longer overloads follow the same pattern, adding one start/end pair per extra
         * wrapped line, up to seven segments for six line breaks.
         */
        void drawLine(int startX, int startY, int line1EndX, int line1EndY, int line2StartX, int line2StartY, int line2EndX, int line2EndY, int line3StartX, int line3StartY, int endX, int endY);

        void drawLine(int startX, int startY, int line1EndX, int line1EndY, int line2StartX, int line2StartY, int line2EndX, int line2EndY, int line3StartX, int line3StartY, int line3EndX, int line3EndY, int line4StartX, int line4StartY, int endX, int endY);

        void drawLine(int startX, int startY, int line1EndX, int line1EndY, int line2StartX, int line2StartY, int line2EndX, int line2EndY, int line3StartX, int line3StartY, int line3EndX, int line3EndY, int line4StartX, int line4StartY, int line4EndX, int line4EndY, int line5StartX, int line5StartY, int endX, int endY);

        void drawLine(int startX, int startY, int line1EndX, int line1EndY, int line2StartX, int line2StartY, int line2EndX, int line2EndY, int line3StartX, int line3StartY, int line3EndX, int line3EndY, int line4StartX, int line4StartY, int line4EndX, int line4EndY, int line5StartX, int line5StartY, int line5EndX, int line5EndY, int line6StartX, int line6StartY, int endX, int endY);

        void drawLine(int startX, int startY, int line1EndX, int line1EndY, int line2StartX, int line2StartY, int line2EndX, int line2EndY, int line3StartX, int line3StartY, int line3EndX, int line3EndY, int line4StartX, int line4StartY, int line4EndX, int line4EndY, int line5StartX, int line5StartY, int line5EndX, int line5EndY, int line6StartX, int line6StartY, int line6EndX, int line6EndY, int line7StartX, int line7StartY, int endX, int endY);

        /** The mark just drawn ends at (x, y); (0, 0) once it is cleared. */
        void drawLineend(int x, int y);

        /**
         * Called after the last sentence completes, or when setText receives empty text.
         */
        void finish();
    }


    /**
     * Call this before setText. Completion handling skips both advancing and teardown while no
     * listener is set, and onDestroy uses the listener without checking it.
     */
    public void setOnPlayFinish(PlayFinish playFinish) {
        this.mPlayFinish = playFinish;
    }

    /**
     * Runs once for each created synthesizer, and setText and the Handler create a new one per
     * sentence. On success it applies the voice settings and starts speaking TextContent; a failed
     * init only shows its error code in a toast.
     */
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            System.out.println("code=====" + code);
            if (code != ErrorCode.SUCCESS) {
                Toast.makeText(mContext, code + "", Toast.LENGTH_SHORT).show();
            } else {
                // Parameters are set on every new synthesizer, so a change to
                // IxvoNiaApplication.yusu takes effect from the next sentence.
                set_mTts();
                // 开始合成播放
                int result = mTts.startSpeaking(TextContent, mTtsListener);

                System.out.println("code=====" + result);
                // A failed start is only logged here.
                if (result != ErrorCode.SUCCESS) {
                    if (result == ErrorCode.ERROR_COMPONENT_NOT_INSTALLED) {
                        System.out.println("语音合成失败,错误码: " + result);
                    } else {
                        System.out.println("语音合成失败,错误码: " + result);
                    }
                }
            }

        }
    };

    /**
     * Character offset of the current sentence within readBeenList. The next sentence is looked
     * up in the text from the end of the finished one.
     */
    private int readIndex = 0;

    /**
     * A single listener is shared by every synthesizer this class creates, so its fields carry
     * over from one sentence to the next.
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        // Each of these flags marks that the matching line break was found in the current range.
        // first through sixed hold the index of the first character on each wrapped line, with 0
        // meaning not found.
        private boolean sixIS;
        private boolean fiveIS;
        private boolean fourIS;
        private boolean thiredIS;
        private boolean secondIS;
        private boolean firstIS;
        // Starts at -1 so that the first progress report always draws. It is compared with the
        // page-relative begin index.
        private int lastBeginPos = -1;

        int first = 0;
        int second = 0;
        int thired = 0;
        int foured = 0;
        int fiveed = 0;
        int sixed = 0;
        @Override
        public void onSpeakBegin() {
            System.out.println("开始播放");
        }

        @Override
        public void onSpeakPaused() {
            System.out.println("停止播放");
        }

        @Override
        public void onSpeakResumed() {

        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

        }

        // Called repeatedly while speaking; beginPos and endPos are offsets inside the current
        // sentence. The layout pass runs only when the begin index changes, so repeated reports
        // for the same range draw nothing new.
        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            // Stored before the shift below, so CurrentProgress stays an offset within the current
            // sentence rather than the page.
            IxvoNiaApplication.CurrentProgress = beginPos;
            // 换成页上的位置：readBeenList 的下标
            beginPos += readIndex;
            // Example: with readIndex 3 and a report of 0..4, the range becomes readBeenList
            // indices 3..7.
            endPos += readIndex;

            // Drops the break indices and shared coordinates of the previous range before the new
            // one is measured.
            if (lastBeginPos != beginPos) {
                firstIS = false;
                secondIS = false;
                thiredIS = false;
                fourIS = false;
                fiveIS = false;
                sixIS = false;
                first = 0;
                second = 0;
                thired = 0;
                foured = 0;
                fiveed = 0;
                sixed = 0;
                clearHighlight();
                System.out.println("IxvoNiaApplication.textAreaHeight===" + IxvoNiaApplication.textAreaHeight);
                lastBeginPos = beginPos;
                // 找出当前句子中每次换行的起始字符位置（最多六行）
                for (int charIndex = beginPos; charIndex <= endPos; charIndex++) {
                    // A character starts a new line when its y is below the line above it. first
                    // is the first character lower than beginPos, second is the first character
                    // lower than first, and so on up to six breaks; each level is checked only
                    // after the previous one was found. Example: in a range 10..25 whose
                    // characters from 18 on sit one row lower, first becomes 18 and the rest stay
                    // 0.
                    if (IxvoNiaApplication.readBeenList.get(beginPos).getY() + IxvoNiaApplication.textAreaHeight < IxvoNiaApplication.readBeenList.get(charIndex).getY() + IxvoNiaApplication.textAreaHeight) {
                        // Only the first matching character is kept. Later characters on the same
                        // or lower lines keep the flag set but leave the index unchanged.
                        if (!firstIS) {
                            first = charIndex;
                            System.out.println("first===" + first);
                        }
                        firstIS = true;
                        if (IxvoNiaApplication.readBeenList.get(first).getY() + IxvoNiaApplication.textAreaHeight < IxvoNiaApplication.readBeenList.get(charIndex).getY() + IxvoNiaApplication.textAreaHeight) {
                            if (!secondIS) {
                                second = charIndex;
                                System.out.println("second===" + second);
                            }
                            secondIS = true;
                            if (IxvoNiaApplication.readBeenList.get(second).getY() + IxvoNiaApplication.textAreaHeight < IxvoNiaApplication.readBeenList.get(charIndex).getY() + IxvoNiaApplication.textAreaHeight) {
                                if (!thiredIS) {
                                    thired = charIndex;
                                    System.out.println("second===" + thired);
                                }
                                thiredIS = true;
                                if (IxvoNiaApplication.readBeenList.get(thired).getY() + IxvoNiaApplication.textAreaHeight < IxvoNiaApplication.readBeenList.get(charIndex).getY() + IxvoNiaApplication.textAreaHeight) {
                                    if (!fourIS) {
                                        foured = charIndex;
                                    }
                                    fourIS = true;
                                    if (IxvoNiaApplication.readBeenList.get(foured).getY() + IxvoNiaApplication.textAreaHeight < IxvoNiaApplication.readBeenList.get(charIndex).getY() + IxvoNiaApplication.textAreaHeight) {
                                        if (!fiveIS) {
                                            fiveed = charIndex;
                                        }
                                        fiveIS = true;
                                        if (IxvoNiaApplication.readBeenList.get(fiveed).getY() + IxvoNiaApplication.textAreaHeight < IxvoNiaApplication.readBeenList.get(charIndex).getY() + IxvoNiaApplication.textAreaHeight) {
                                            if (!sixIS) {
                                                sixed = charIndex;
                                            }
                                            sixIS = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // A range whose first character has x 0 draws no segment. Otherwise the branch is
                // chosen by the deepest break found. Each found index is larger than beginPos, so
                // a value of 0 means that break did not occur, and k breaks give k+1 segments.
                if (IxvoNiaApplication.readBeenList.get(beginPos).getX() == 0) {

                } else if (first != 0 && second != 0 && thired != 0 && foured != 0 && fiveed != 0 && sixed != 0) {
                    // Six breaks give seven segments, passed to the largest drawLine overload.
                    if (sixIS) {
                        mPlayFinish.drawLine(IxvoNiaApplication.readBeenList.get(beginPos).getX(), IxvoNiaApplication.readBeenList.get(beginPos).getY() + IxvoNiaApplication.textAreaHeight, IxvoNiaApplication.readBeenList.get(first - 1).getX(), IxvoNiaApplication.readBeenList.get(first - 1).getY() + IxvoNiaApplication.textAreaHeight, IxvoNiaApplication.readBeenList.get(first).getX(), IxvoNiaApplication.readBeenList.get(first).getY() + IxvoNiaApplication.textAreaHeight, IxvoNiaApplication.readBeenList.get(second - 1).getX(), IxvoNiaApplication.readBeenList.get(second - 1).getY() + IxvoNiaApplication.textAreaHeight, IxvoNiaApplication.readBeenList.get(second).getX(), IxvoNiaApplication.readBeenList.get(second).getY() + IxvoNiaApplication.textAreaHeight, IxvoNiaApplication.readBeenList.get(thired - 1).getX(), IxvoNiaApplication.readBeenList.get(thired - 1).getY() + IxvoNiaApplication.textAreaHeight, IxvoNiaApplication.readBeenList.get(thired).getX(), IxvoNiaApplication.readBeenList.get(thired).getY() + IxvoNiaApplication.textAreaHeight, IxvoNiaApplication.readBeenList.get(foured - 1).getX(), IxvoNiaApplication.readBeenList.get(foured - 1).getY() + IxvoNiaApplication.textAreaHeight, IxvoNiaApplication.readBeenList.get(foured).getX(), IxvoNiaApplication.readBeenList.get(foured).getY() + IxvoNiaApplication.textAreaHeight, IxvoNiaApplication.readBeenList.get(fiveed - 1).getX(), IxvoNiaApplication.readBeenList.get(fiveed - 1).getY() + IxvoNiaApplication.textAreaHeight, IxvoNiaApplication.readBeenList.get(fiveed).getX(), IxvoNiaApplication.readBeenList.get(fiveed).getY() + IxvoNiaApplication.textAreaHeight, IxvoNiaApplication.readBeenList.get(sixed - 1).getX(), IxvoNiaApplication.readBeenList.get(sixed - 1).getY() + IxvoNiaApplication.textAreaHeight, IxvoNiaApplication.readBeenList.get(sixed).getX(), IxvoNiaApplication.readBeenList.get(sixed).getY() + IxvoNiaApplication.textAreaHeight, IxvoNiaApplication.readBeenList.get(endPos).getX(), IxvoNiaApplication.readBeenList.get(endPos).getY() + IxvoNiaApplication.textAreaHeight);
                    }
                } else if (first != 0 && second != 0 && thired != 0 && foured != 0 && fiveed != 0) {
                    // Five breaks give six segments. Each segment ends at getEndx of the character
                    // just before the next break, and the next segment starts at getX of the break
                    // character.
                    if (fiveIS) {
                        mPlayFinish.drawLine(IxvoNiaApplication.readBeenList.get(beginPos).getX(), IxvoNiaApplication.readBeenList.get(beginPos).getY() + IxvoNiaApplication.textAreaHeight, IxvoNiaApplication.readBeenList.get(first - 1).getEndx(), IxvoNiaApplication.readBeenList.get(first - 1).getY() + IxvoNiaApplication.textAreaHeight, IxvoNiaApplication.readBeenList.get(first).getX(), IxvoNiaApplication.readBeenList.get(first).getY() + IxvoNiaApplication.textAreaHeight, IxvoNiaApplication.readBeenList.get(second - 1).getEndx(), IxvoNiaApplication.readBeenList.get(second - 1).getY() + IxvoNiaApplication.textAreaHeight, IxvoNiaApplication.readBeenList.get(second).getX(), IxvoNiaApplication.readBeenList.get(second).getY() + IxvoNiaApplication.textAreaHeight, IxvoNiaApplication.readBeenList.get(thired - 1).getEndx(), IxvoNiaApplication.readBeenList.get(thired - 1).getY() + IxvoNiaApplication.textAreaHeight, IxvoNiaApplication.readBeenList.get(thired).getX(), IxvoNiaApplication.readBeenList.get(thired).getY() + IxvoNiaApplication.textAreaHeight, IxvoNiaApplication.readBeenList.get(foured - 1).getEndx(), IxvoNiaApplication.readBeenList.get(foured - 1).getY() + IxvoNiaApplication.textAreaHeight, IxvoNiaApplication.readBeenList.get(foured).getX(), IxvoNiaApplication.readBeenList.get(foured).getY() + IxvoNiaApplication.textAreaHeight, IxvoNiaApplication.readBeenList.get(fiveed - 1).getEndx(), IxvoNiaApplication.readBeenList.get(fiveed - 1).getY() + IxvoNiaApplication.textAreaHeight, IxvoNiaApplication.readBeenList.get(fiveed).getX(), IxvoNiaApplication.readBeenList.get(fiveed).getY() + IxvoNiaApplication.textAreaHeight, IxvoNiaApplication.readBeenList.get(endPos).getEndx(), IxvoNiaApplication.readBeenList.get(endPos).getY() + IxvoNiaApplication.textAreaHeight);
                    }
                } else if (first != 0 && second != 0 && thired != 0 && foured != 0) {
                    if (fourIS) {
                        mPlayFinish.drawLine(IxvoNiaApplication.readBeenList.get(beginPos).getX(), IxvoNiaApplication.readBeenList.get(beginPos).getY() + IxvoNiaApplication.textAreaHeight, IxvoNiaApplication.readBeenList.get(first - 1).getEndx(), IxvoNiaApplication.readBeenList.get(first - 1).getY() + IxvoNiaApplication.textAreaHeight, IxvoNiaApplication.readBeenList.get(first).getX(), IxvoNiaApplication.readBeenList.get(first).getY() + IxvoNiaApplication.textAreaHeight, IxvoNiaApplication.readBeenList.get(second - 1).getEndx(), IxvoNiaApplication.readBeenList.get(second - 1).getY() + IxvoNiaApplication.textAreaHeight, IxvoNiaApplication.readBeenList.get(second).getX(), IxvoNiaApplication.readBeenList.get(second).getY() + IxvoNiaApplication.textAreaHeight, IxvoNiaApplication.readBeenList.get(thired - 1).getEndx(), IxvoNiaApplication.readBeenList.get(thired - 1).getY() + IxvoNiaApplication.textAreaHeight, IxvoNiaApplication.readBeenList.get(thired).getX(), IxvoNiaApplication.readBeenList.get(thired).getY() + IxvoNiaApplication.textAreaHeight, IxvoNiaApplication.readBeenList.get(foured - 1).getEndx(), IxvoNiaApplication.readBeenList.get(foured - 1).getY() + IxvoNiaApplication.textAreaHeight, IxvoNiaApplication.readBeenList.get(foured).getX(), IxvoNiaApplication.readBeenList.get(foured).getY() + IxvoNiaApplication.textAreaHeight, IxvoNiaApplication.readBeenList.get(endPos).getEndx(), IxvoNiaApplication.readBeenList.get(endPos).getY() + IxvoNiaApplication.textAreaHeight);
                    }
                } else if (first != 0 && second != 0 && thired != 0) {
                    if (thiredIS) {
                        mPlayFinish.drawLine(IxvoNiaApplication.readBeenList.get(beginPos).getX(), IxvoNiaApplication.readBeenList.get(beginPos).getY() + IxvoNiaApplication.textAreaHeight, IxvoNiaApplication.readBeenList.get(first - 1).getEndx(), IxvoNiaApplication.readBeenList.get(first - 1).getY() + IxvoNiaApplication.textAreaHeight, IxvoNiaApplication.readBeenList.get(first).getX(), IxvoNiaApplication.readBeenList.get(first).getY() + IxvoNiaApplication.textAreaHeight, IxvoNiaApplication.readBeenList.get(second - 1).getEndx(), IxvoNiaApplication.readBeenList.get(second - 1).getY() + IxvoNiaApplication.textAreaHeight, IxvoNiaApplication.readBeenList.get(second).getX(), IxvoNiaApplication.readBeenList.get(second).getY() + IxvoNiaApplication.textAreaHeight, IxvoNiaApplication.readBeenList.get(thired - 1).getEndx(), IxvoNiaApplication.readBeenList.get(thired - 1).getY() + IxvoNiaApplication.textAreaHeight, IxvoNiaApplication.readBeenList.get(thired).getX(), IxvoNiaApplication.readBeenList.get(thired).getY() + IxvoNiaApplication.textAreaHeight, IxvoNiaApplication.readBeenList.get(endPos).getEndx(), IxvoNiaApplication.readBeenList.get(endPos).getY() + IxvoNiaApplication.textAreaHeight);
                    }
                } else if (first != 0 && second != 0) {
                    if (secondIS) {
                        mPlayFinish.drawLine(IxvoNiaApplication.readBeenList.get(beginPos).getX(), IxvoNiaApplication.readBeenList.get(beginPos).getY() + IxvoNiaApplication.textAreaHeight, IxvoNiaApplication.readBeenList.get(first - 1).getEndx(), IxvoNiaApplication.readBeenList.get(first - 1).getY() + IxvoNiaApplication.textAreaHeight, IxvoNiaApplication.readBeenList.get(first).getX(), IxvoNiaApplication.readBeenList.get(first).getY() + IxvoNiaApplication.textAreaHeight, IxvoNiaApplication.readBeenList.get(second - 1).getEndx(), IxvoNiaApplication.readBeenList.get(second - 1).getY() + IxvoNiaApplication.textAreaHeight, IxvoNiaApplication.readBeenList.get(second).getX(), IxvoNiaApplication.readBeenList.get(second).getY() + IxvoNiaApplication.textAreaHeight, IxvoNiaApplication.readBeenList.get(endPos).getEndx(), IxvoNiaApplication.readBeenList.get(endPos).getY() + IxvoNiaApplication.textAreaHeight);
                    }
                } else if (first != 0) {
                    if (firstIS) {
                        // One break gives two segments. For range 10..25 with first 18, this draws
                        // from x of 10 to endx of 17 on the upper row, then from x of 18 to endx
                        // of 25 on the lower row.
                        mPlayFinish.drawLine(IxvoNiaApplication.readBeenList.get(beginPos).getX(), IxvoNiaApplication.readBeenList.get(beginPos).getY() + IxvoNiaApplication.textAreaHeight, IxvoNiaApplication.readBeenList.get(first - 1).getEndx(), IxvoNiaApplication.readBeenList.get(first - 1).getY() + IxvoNiaApplication.textAreaHeight, IxvoNiaApplication.readBeenList.get(first).getX(), IxvoNiaApplication.readBeenList.get(first).getY() + IxvoNiaApplication.textAreaHeight, IxvoNiaApplication.readBeenList.get(endPos).getEndx(), IxvoNiaApplication.readBeenList.get(endPos).getY() + IxvoNiaApplication.textAreaHeight);
                    }
                } else {
                    // With no break, a single segment runs from the start of the first character
                    // to the end of the last.
                    mPlayFinish.drawLine(IxvoNiaApplication.readBeenList.get(beginPos).getX(), IxvoNiaApplication.readBeenList.get(beginPos).getY() + IxvoNiaApplication.textAreaHeight, IxvoNiaApplication.readBeenList.get(endPos).getEndx(), IxvoNiaApplication.readBeenList.get(endPos).getY() + IxvoNiaApplication.textAreaHeight);
                }
                // Reports the end point of the range after whichever segments were drawn,
                // including the x-0 case that drew nothing.
                mPlayFinish.drawLineend(IxvoNiaApplication.readBeenList.get(endPos).getEndx(), IxvoNiaApplication.readBeenList.get(endPos).getY() + IxvoNiaApplication.textAreaHeight);
            }
        }

        // Ends one sentence. If more remain, readIndex moves past the finished text and a message
        // to mHandler advances to the next sentence. After the last sentence the synthesizer is
        // released, the shared flags and highlight are reset, and PlayFinish.finish is called.
        @Override
        public void onCompleted(SpeechError error) {
            System.out.println("会话结束回调接口，没有错误时error为空");
            int next_num = 0;
            if (mPlayFinish != null) {
                // CurrentListIndexPlay is the index of the sentence just spoken. Comparing it with
                // size - 1 makes sure at least one sentence remains for the Handler to pick.
                if (IxvoNiaApplication.CurrentListIndexPlay < sentenceList.size() - 1) {
                    Message message = Message.obtain();
                    // Moves to the end of the finished sentence. The Handler then searches forward
                    // from here, so delimiters between sentences are skipped.
                    readIndex = readIndex + TextContent.length();
                    message.what = next_num;
                    mHandler.sendMessage(message);

                } else {
                    mTts.stopSpeaking();
                    mTts.destroy();
                    IxvoNiaApplication.IsPlay = true;
                    IxvoNiaApplication.ISPlayFinish = false;
                    clearHighlight();
                    // Zero coordinates are sent together with the cleared shared fields.
                    mPlayFinish.drawLine(0, 0, 0, 0);
                    mPlayFinish.drawLineend(0, 0);

                    mPlayFinish.finish();
                    ISdes = true;
                    nextNum = 0;
                }
            }
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {
            System.out.println("onEvent=====i" + i + "=======i1" + "========" + i1 + "=============" + i2);
        }
    };

    private int lastNum;
    private int nextNum;

    /**
     * Zeroes the shared highlight coordinates held in IxvoNiaApplication.
     */
    private void clearHighlight() {
        // Called before each new range is measured and on every teardown, so no segment from an
        // earlier range remains in these shared fields.
        IxvoNiaApplication.i1X = 0;
        IxvoNiaApplication.i1Y = 0;
        IxvoNiaApplication.f_1X = 0;
        IxvoNiaApplication.f_1Y = 0;
        IxvoNiaApplication.fX = 0;
        IxvoNiaApplication.fY = 0;
        IxvoNiaApplication.s_1X = 0;
        IxvoNiaApplication.s_1Y = 0;
        IxvoNiaApplication.sX = 0;
        IxvoNiaApplication.sY = 0;
        IxvoNiaApplication.t_1X = 0;
        IxvoNiaApplication.t_1Y = 0;
        IxvoNiaApplication.tX = 0;
        IxvoNiaApplication.tY = 0;
        IxvoNiaApplication.foX = 0;
        IxvoNiaApplication.foY = 0;
        IxvoNiaApplication.fo_1X = 0;
        IxvoNiaApplication.fo_1Y = 0;
        IxvoNiaApplication.fifX = 0;
        IxvoNiaApplication.fifY = 0;
        IxvoNiaApplication.fif_1X = 0;
        IxvoNiaApplication.fif_1Y = 0;
        IxvoNiaApplication.sixX = 0;
        IxvoNiaApplication.sixY = 0;
        IxvoNiaApplication.six_1X = 0;
        IxvoNiaApplication.six_1Y = 0;
        IxvoNiaApplication.i2X = 0;
        IxvoNiaApplication.i2Y = 0;

    }


    /**
     * Private, so getInstance is the only way to get the object. The field initializers, including
     * mHandler, run here.
     */
    private KeDaSpeakUtils() {

    }


    /**
     * Every call replaces the static context, even when the instance already exists, and later
     * toasts and synthesizers use the latest one. The first call must happen on a thread with a
     * Looper, because mHandler is built with the no-argument Handler constructor during
     * construction.
     */
    public static KeDaSpeakUtils getInstance(Context context) {
        mContext = context;
        if (ourInstance == null) {
            ourInstance = new KeDaSpeakUtils();
        }
        return ourInstance;
    }

    /**
     * Registers the application with the iFlytek service. The synthesizers later created by
     * setText and the Handler depend on this registration.
     */
    public void initData() {
        // 初始化讯飞语音服务
        SpeechUtility.createUtility(mContext, SpeechConstant.APPID + "=" + "YOUR_APP_ID");
    }

    private SpeechSynthesizer mTts;

    /**
     * The sentence currently being spoken; its length advances readIndex in onCompleted.
     */
    private String TextContent;

    /**
     * The whole text given to setText. The Handler searches it to place each next sentence.
     */
    private String mContent;

    /**
     * The sentences of mContent in order, indexed by IxvoNiaApplication.CurrentListIndexPlay.
     */
    private List<String> sentenceList = new ArrayList<>();

    /**
     * StringTokenizer treats each of '!', space, '。' and '?' as a delimiter, so runs of them
     * produce no empty sentences; for "AB。CD?" the list is [AB, CD]. Text made only of these
     * characters leaves the list empty and starts nothing, with no finish callback. Empty text
     * instead stops any synthesizer and runs the same teardown as the end of playback.
     */
    public void setText(String content) {
        sentenceList.clear();
        mContent = content;
        if (!"".equals(content)) {
            StringTokenizer st = new StringTokenizer(content, "! 。?");
            try {
                while (st.hasMoreTokens()) {
                    String token = st.nextToken();
                    System.out.println("st.nextToken()===" + token);
                    sentenceList.add(token);

                }
            } catch (Exception e) {
            }
            if (sentenceList.size()>0){
                IxvoNiaApplication.CurrentListIndexPlay = 0;
                TextContent = sentenceList.get(0);
                // 跳过页首的分隔符
                readIndex = content.indexOf(TextContent);
                // Speaking starts later, in mTtsInitListener, once this synthesizer reports its
                // init result.
                mTts = SpeechSynthesizer.createSynthesizer(mContext, mTtsInitListener);

            }

        } else {
            if (mTts != null) {
                mTts.stopSpeaking();
                mTts.destroy();
            }
            IxvoNiaApplication.IsPlay = true;
            IxvoNiaApplication.ISPlayFinish = false;
            clearHighlight();
            if (mPlayFinish != null) {
                mPlayFinish.drawLine(0, 0, 0, 0);
                mPlayFinish.drawLineend(0, 0);

              mPlayFinish.finish();
           }

            ISdes = true;
            nextNum = 0;
        }

    }

    /**
     * Must run after the synthesizer is created and before startSpeaking, so the settings apply to
     * this sentence.
     */
    private void set_mTts() {
        mTts.setParameter(SpeechConstant.VOICE_NAME, "xujiu");
        mTts.setParameter(SpeechConstant.SPEED, IxvoNiaApplication.yusu + "");
        mTts.setParameter(SpeechConstant.PITCH, "50");
        mTts.setParameter(SpeechConstant.VOLUME, "100");
        mTts.setParameter(SpeechConstant.STREAM_TYPE, "3");
    }

    /**
     * pause and resume act on the synthesizer of the current sentence, so setText must have run
     * first; before that mTts is null.
     */
    public void pause() {
        mTts.pauseSpeaking();
    }

    public void resume() {
        mTts.resumeSpeaking();
    }

    /**
     * Stops and releases the current synthesizer and resets the shared highlight. It needs both a
     * prior setText and a registered PlayFinish, because neither field is checked here, and unlike
     * the end of playback it does not call finish.
     */
    public void onDestroy() {
        mTts.stopSpeaking();
        mTts.destroy();
        clearHighlight();
        mPlayFinish.drawLineend(0, 0);
        ISdes = true;
    }

    /**
     * Static, so it outlives instances and is replaced on each getInstance call.
     */
    private static Context mContext;
    private static KeDaSpeakUtils ourInstance;

    /**
     * Runs on the Looper of the thread that built the singleton. It acts only on what 0: it
     * advances to the next sentence, finds it in mContent from readIndex on, and creates a new
     * synthesizer whose init listener starts it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                IxvoNiaApplication.CurrentListIndexPlay++;
                if (IxvoNiaApplication.CurrentListIndexPlay < sentenceList.size()) {
                    TextContent = sentenceList.get(IxvoNiaApplication.CurrentListIndexPlay);
                    // 跳过句子之间的分隔符
                    readIndex = mContent.indexOf(TextContent, readIndex);
                    mTts = SpeechSynthesizer.createSynthesizer(mContext, mTtsInitListener);
                    System.out.println("续播=============");
                }
            }


        }
    };


}
