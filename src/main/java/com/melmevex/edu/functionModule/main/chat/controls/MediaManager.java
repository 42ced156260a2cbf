/*
 * Plays voice messages through one shared static MediaPlayer. playSound reuses the player or
 * creates it. pause and resume track a paused flag, so resume restarts only audio that pause
 * stopped. release frees the player, and the next playSound then builds a new one.
 */
package com.melmevex.edu.functionModule.main.chat.controls;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 语音消息播放：整个聊天界面共用一个MediaPlayer
 */
public class MediaManager {

    private static MediaPlayer mMediaPlayer;
    private static boolean isPause;

    /**
     * 播放音频文件，播完回调onCompletionListener；正在播放的先停掉
     */
    public static void playSound(String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        } else {
            // reset stops any current clip and returns the player to the idle state, so a new data
            // source can be set.
            mMediaPlayer.reset();
        }
        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.setDataSource(filePath);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            isPause = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 界面不可见时暂停
     */
    public static void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            isPause = true;
        }
    }

    /**
     * 回到界面时继续播放暂停的语音
     */
    public static void resume() {
        if (mMediaPlayer != null && isPause) {
            mMediaPlayer.start();
            isPause = false;
        }
    }

    public static void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            isPause = false;
        }
    }
}
