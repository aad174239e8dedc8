package speech.tts;

/**
 * Receives the result code of a speech synthesis run started through {@link TtsEngine}.
 */
public interface TtsResultCallback {
    void onTtsResultCodeCallback(int code);
}
