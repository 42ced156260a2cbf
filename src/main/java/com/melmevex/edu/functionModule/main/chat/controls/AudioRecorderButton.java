/*
 * Push-to-talk button driven by a small state machine, where NORMAL, RECORDING and WANT_TO_CANCEL
 * each set the button text. A down touch calls onInit and starts a MediaRecorder writing a new AMR
 * file. Moves switch between recording and cancelling based on finger position. On release, the
 * file is either reported through onFinish, or deleted when the gesture was cancelled or shorter
 * than MIN_SECONDS. A system cancel always discards the recording.
 */
package com.melmevex.edu.functionModule.main.chat.controls;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.util.FileUtils;
import com.melmevex.edu.util.AppConstants;

import java.io.File;
import java.util.UUID;

/**
 * 按住说话按钮：按下开始录音，松开结束并回调时长（秒）和文件路径；
 * 手指上滑离开按钮再松开则取消，不足一秒的录音丢弃。
 */
public class AudioRecorderButton extends Button {

    private static final int STATE_NORMAL = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_WANT_TO_CANCEL = 3;

    /**
     * Pixels the finger may move above the top or below the bottom before a release cancels. There
     * is no extra margin sideways.
     */
    private static final int DISTANCE_Y_CANCEL = 50;
    /**
     * Minimum accepted length. For example, a release after 0.8 s deletes the file and shows a
     * toast.
     */
    private static final float MIN_SECONDS = 1f;

    private int mCurState = STATE_NORMAL;
    private MediaRecorder mRecorder;
    private String mFilePath;
    private long mStartTime;

    private AudioFinishRecorderListener mListener;

    public interface AudioFinishRecorderListener {
        void onInit();

        void onFinish(float seconds, String filePath);
    }

    public AudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sets the idle text at creation. Only the two-argument constructor exists, which is the
        // one XML inflation uses.
        changeState(STATE_NORMAL);
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mListener != null) {
                    // onInit runs before recording starts, even if startRecord then fails.
                    mListener.onInit();
                }
                // If startRecord fails, the state stays NORMAL, so moves are ignored and the
                // release only resets the text.
                if (startRecord()) {
                    changeState(STATE_RECORDING);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurState != STATE_NORMAL) {
                    // Checked again on every move, so sliding back inside returns to recording.
                    changeState(wantToCancel(x, y) ? STATE_WANT_TO_CANCEL : STATE_RECORDING);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mCurState == STATE_RECORDING) {
                    // stopRecord returns 0 when stop fails, which is also below MIN_SECONDS, so
                    // that file is deleted too.
                    float seconds = stopRecord();
                    if (seconds < MIN_SECONDS) {
                        deleteFile();
                        Toast.makeText(getContext(), R.string.im_chat_recorder_too_short, Toast.LENGTH_SHORT).show();
                    } else if (mListener != null) {
                        mListener.onFinish(seconds, mFilePath);
                    }
                } else if (mCurState == STATE_WANT_TO_CANCEL) {
                    stopRecord();
                    deleteFile();
                }
                // Every release ends in NORMAL, whatever branch ran above.
                changeState(STATE_NORMAL);
                break;
            case MotionEvent.ACTION_CANCEL:
                // Another view took over the gesture, so any recording that started is dropped.
                if (mCurState != STATE_NORMAL) {
                    stopRecord();
                    deleteFile();
                }
                changeState(STATE_NORMAL);
                break;
        }
        // Always consumes the event, so this view keeps receiving the moves and the release of the
        // gesture.
        return true;
    }

    /**
     * 录到 RECORDER_AUDIO_DIR 下的新文件，成功开始返回true
     */
    private boolean startRecord() {
        // Each recording gets a random file name. getSDPath's result must end with a path
        // separator, because the name is appended to it directly.
        mFilePath = FileUtils.getSDPath(getContext(), AppConstants.RECORDER_AUDIO_DIR) + UUID.randomUUID().toString() + ".amr";
        mRecorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, format, encoder, output file, prepare,
            // start. Here AMR_NB is used for both the container and the encoder.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mFilePath);
            mRecorder.prepare();
            mRecorder.start();
            // The start time is taken only after start succeeds, so setup time is not counted.
            mStartTime = System.currentTimeMillis();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            mRecorder.release();
            mRecorder = null;
            return false;
        }
    }

    /**
     * 停止录音，返回录了多少秒
     */
    private float stopRecord() {
        // Wall-clock time since mStartTime. For example, 2350 ms gives 2.35 seconds.
        float seconds = (System.currentTimeMillis() - mStartTime) / 1000f;
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                // 录音太短时stop会抛异常，文件无效
                seconds = 0;
            }
            // Released even when stop threw, so the recorder's resources are freed either way.
            mRecorder.release();
            mRecorder = null;
        }
        return seconds;
    }

    private void deleteFile() {
        if (mFilePath != null) {
            new File(mFilePath).delete();
        }
    }

    private boolean wantToCancel(int x, int y) {
        // Leaving the button sideways by any amount, or vertically by more than 50 px, counts as
        // cancel. On a 100 px tall button, y = -60 or y = 151 cancels, but y = -40 does not.
        return x < 0 || x > getWidth() || y < -DISTANCE_Y_CANCEL || y > getHeight() + DISTANCE_Y_CANCEL;
    }

    private void changeState(int state) {
        mCurState = state;
        switch (state) {
            case STATE_NORMAL:
                setText(R.string.im_chat_recorder_normal);
                break;
            case STATE_RECORDING:
                setText(R.string.im_chat_recorder_recording);
                break;
            case STATE_WANT_TO_CANCEL:
                setText(R.string.im_chat_recorder_want_cancel);
                break;
        }
    }
}
