/*
 * Empty interface; TtsController keeps a field of this type, set to null in its constructor.
 */
package com.jaltelio.SingleReader.tts;

public interface TtsListener {
}
