// Stand-in for net.gotev:speech's Speech (not served by any registry here): reads text aloud through the
// platform's android.speech.tts.TextToSpeech. Callers use getInstance() without setting it up first, so the
// engine is made on first use from the running application.
package net.gotev.speech;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.UUID;

public class Speech {

    private static final String TAG = "Speech";
    private static Speech instance;

    private final TextToSpeech textToSpeech;
    private boolean ready;
    private float rate = 1.0f;
    private String pendingText;

    private Speech(Context context) {
        textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                onEngineReady(status);
            }
        });
    }

    /**
     * No init call is needed in this stub, while the real Speech throws from getInstance until
     * Speech.init has been given a context.
     */
    public static synchronized Speech getInstance() {
        if (instance == null) {
            instance = new Speech(currentApplication());
        }
        return instance;
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no running application to speak from", e);
        }
    }

    private synchronized void onEngineReady(int status) {
        if (status != TextToSpeech.SUCCESS) {
            Log.e(TAG, "TextToSpeech engine could not start: " + status);
            return;
        }
        ready = true;
        textToSpeech.setSpeechRate(rate);
        if (pendingText != null) {
            speak(pendingText);
            pendingText = null;
        }
    }

    public synchronized void setTextToSpeechRate(float rate) {
        this.rate = rate;
        if (ready) {
            textToSpeech.setSpeechRate(rate);
        }
    }

    /**
     * Speaks the text, replacing what is being spoken; before the engine is ready the text waits for it.
     */
    public synchronized void say(String text) {
        if (ready) {
            speak(text);
        } else {
            pendingText = text;
        }
    }

    public synchronized void stopTextToSpeech() {
        pendingText = null;
        if (ready) {
            textToSpeech.stop();
        }
    }

    private void speak(String text) {
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, UUID.randomUUID().toString());
    }
}
