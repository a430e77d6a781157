/*
 * Plays queued 16-bit PCM chunks through a streaming AudioTrack on its own thread. Other threads
 * append AudioChunk objects to the queue, and run takes them oldest first. For each chunk it
 * records the timestamp in playbackPosition, then writes the samples. It polls every 5 ms while
 * the queue is empty, and setting stopped ends the loop once the current write returns.
 */
package app.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AudioPlayerThread extends Thread
{
	public volatile boolean stopped = false;
	public List<AudioChunk> queue; 
	public AudioTrack track;
	public long playbackPosition = 0;

	public int sampleRate = 44100;
	public int channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
	public int audioFormat = AudioFormat.ENCODING_PCM_16BIT;


	public AudioPlayerThread(){
		// Synchronized because producer threads add chunks while run removes them.
		queue = Collections.synchronizedList( new ArrayList<AudioChunk>() );
		
		track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig,
		        audioFormat, AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat),
		        AudioTrack.MODE_STREAM);

		// The track is started here, so the samples run writes are played as soon as they are
		// written.
		track.play();
	}
	
	@Override
	public void run(){
		while( !stopped ){
			if(queue.size() > 0){
				AudioChunk chunk = queue.remove(0);
				
				// The position is updated before the write, so it names the chunk being written
				// rather than the one before it.
				playbackPosition = chunk.timestamp;
				track.write(chunk.samples, 0, chunk.samples.length);
			}else{
				try {
					sleep(5);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	

}
