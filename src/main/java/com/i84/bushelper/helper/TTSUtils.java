/*
 * Lazily created singleton around one TextToSpeech engine on the application Context. The engine
 * starts asynchronously, and onInit sets Chinese only when start-up succeeded.
 */
package com.i84.bushelper.helper;

import android.speech.tts.TextToSpeech;

import com.i84.bushelper.global.MyApplication;

import java.util.Locale;

/**
 * 中文语音播报
 */
public class TTSUtils implements TextToSpeech.OnInitListener {

    private static TTSUtils instance;
    private final TextToSpeech textToSpeech;

    private TTSUtils() {
        textToSpeech = new TextToSpeech(MyApplication.getContext(), this);
    }

    public static synchronized TTSUtils getInstance() {
        if (instance == null) {
            instance = new TTSUtils();
        }
        return instance;
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            textToSpeech.setLanguage(Locale.CHINA);
        }
    }

    public void speak(String text) {
        // QUEUE_FLUSH drops any speech still playing or queued, so a newer message cuts off an
        // older one; the text also serves as the utterance id.
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, text);
    }
}
