package com.snda.tts.service;

/**
 * Stand-in for the TTS engine app's broadcast names: the actions it sends and the "type" extra's
 * values (speaking started, finished, stopped).
 */
public final class d {
    public static final String a = "com.snda.tts.service.type.start";
    public static final String b = "com.snda.tts.service.type.stop";
    public static final String d = "com.snda.tts.service.type.done";
    public static final String e = "com.snda.tts.service.action.interrupt";
    public static final String f = "com.snda.tts.service.action.state";
}
