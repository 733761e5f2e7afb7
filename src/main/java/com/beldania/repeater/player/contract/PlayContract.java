/*
 * Defines the callbacks a player screen implements for PlayPresenter. They cover title and mode
 * text, reset and start-marker updates, play state, completion and progress events, toasts, and
 * lookup of the Words entry around a time.
 */
package com.beldania.repeater.player.contract;

import com.beldania.repeater.model.Words;

public interface PlayContract {

    interface PlayView {

        /**
         * 设置windows的标题。默认的
         *
         * @param title
         */
        void setTitle(String title);

        /**
         * 设置windows的标题。一般是播放模式的提示。
         *
         * @param title
         */
        void setTitle(int title);

        /**
         * 设置windows的标题，一般是循环播放，或者复读中的次数等内容。
         *
         * @param title
         * @param index
         * @param count
         */
        void setTitle(int title, int index, int count);

        void reset(int title);

        /**
         * PlayPresenter calls reset(R.string.normal, true) once the media is prepared, and
         * reset(R.string.normal) when it leaves a replay mode.
         */
        void reset(int title, boolean setDefaultStart);

        /**
         * 不同于seekTo,这里直接跟新开始位置的UI显示，而不需要从presenter进行移动
         *
         * @param position
         */
        void setDefaultStart(int position);

        boolean getPlay();

        void setPlay(boolean play);

        /**
         * Receives the pattern set through setCirculationPattern; it is PLAY_MODEL_ABREPLAY until
         * that is called.
         */
        void onPlayCompletion(int circulationPattern);

        void onPlayTrackProgress(long progress);

        void onRecordCompletion();

        /**
         * Receives the media duration from onPrepared, cast to int.
         */
        void initMusicWord(Integer audioPosition);

        void onFirstPrepared();

        void showToast(String message);

        /**
         * The replay loop uses the returned entry's from and to times as the new replay bounds
         * without a null check, so a null result would throw there.
         */
        Words getRecentlyWords(int lastTime);

        Words getNextWords(int lastTime);

    }

}
