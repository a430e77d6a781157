/*
 * Holds one block of 16-bit samples and the timestamp the player records for it.
 */
package app.audio;

public class AudioChunk {
	public short[] samples;
	public long timestamp;
}
