package app.constants;

/**
 *语音类型
 */

public enum VoiceType {

    /**
     * Two voice types: ordinal 0 is VOICE_AGORA, 1 is VOICE_HX.
     */
    VOICE_AGORA,
    VOICE_HX //环信

}
