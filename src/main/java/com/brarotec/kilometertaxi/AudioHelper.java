/*
 * Reads a text message aloud with the platform text-to-speech engine, but only when the chosen
 * flag in the app's pusher setting is on. Both public methods pass a getter of that setting as a
 * predicate to speakOut, which builds a new engine for each message. Once the engine reports
 * ready, it sets US English, speaks, and shuts itself down when the utterance finishes or fails.
 */
package com.brarotec.kilometertaxi;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.brarotec.kilometertaxi.core.App;
import com.brarotec.kilometertaxi.remote.dao.PusherSetting;

import java.util.Locale;
import java.util.function.Predicate;

/** Speaks the group notifications the pusher setting enables. */
public class AudioHelper {

    public static void speakOutTripStart(Context context, String message) {
        speakOut(context, message, PusherSetting::isEnableTripStartNoti);
    }

    public static void speakOutTripEnd(Context context, String message) {
        speakOut(context, message, PusherSetting::isEnableTripEndNoti);
    }

    private static void speakOut(Context context, String message, Predicate<PusherSetting> isEnabled) {
        PusherSetting setting = ((App) context.getApplicationContext()).getPusherSetting();

        if (!isEnabled.test(setting))
            return;

        // A one-element array lets the init listener reach the engine assigned after the
        // constructor returns, since a lambda may only capture effectively final locals.
        TextToSpeech[] holder = new TextToSpeech[1];

        holder[0] = new TextToSpeech(context.getApplicationContext(), status -> {
            // Null when the engine answers from inside the constructor.
            TextToSpeech textToSpeech = holder[0];

            if (textToSpeech == null)
                return;

            if (status != TextToSpeech.SUCCESS) {
                // A failed start releases the engine at once and nothing is spoken.
                textToSpeech.shutdown();
                return;
            }

            textToSpeech.setLanguage(Locale.US);
            textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                }

                @Override
                public void onDone(String utteranceId) {
                    textToSpeech.shutdown();
                }

                @Override
                public void onError(String utteranceId) {
                    textToSpeech.shutdown();
                }
            });
            // QUEUE_FLUSH drops anything still queued on this engine; the utterance id is what
            // makes the engine report onDone or onError, which release it.
            textToSpeech.speak(message, TextToSpeech.QUEUE_FLUSH, null, "AudioHelper");
        });
    }
}
