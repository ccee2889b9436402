/*
 * Holds playback data for one sounding note: its stream ID, volume, fade rate, pitch and tie flag.
 * A note stays in state 0 until nextStateTime, then moves to state 1, where updateFadeOutVolume
 * derives the volume from the time left until nextStateTime.
 */
package uk.co.norritec.intervalrecognition;

public class AudioInfo {	// contains information about sound ID and length of time is to be played
	
	private int streamID;
	private float volume;
	float fadePerMS;
	/**
	 * In state 0 this is when the note ends; in state 1 it is when the fade reaches zero.
	 */
	private long nextStateTime;	// time when state changes
	private int state = 0;		// 0 - note playing, 1 - fading out
	private boolean tiedForward;
	private byte pitch;
	
	public AudioInfo(int streamID, float volume, float fadePerMS, long nextStateTime, byte pitch, boolean tiedForward) {
		super();
		this.streamID = streamID;
		this.volume = volume;
		this.fadePerMS = fadePerMS;
		this.nextStateTime = nextStateTime;
		this.pitch = pitch;
		this.tiedForward = tiedForward;
	}

	public int getStreamID() {
		return streamID;
	}
	
	public void setStreamID(int streamID) {
		this.streamID = streamID;
	}
	
	public float getVolume() {
		return volume;
	}
	
	public void setVolume(float volume) {
		this.volume = volume;
	}

	/**
	 * The volume is recomputed from the time left, not reduced step by step: with fadePerMS 0.001
	 * and 300 ms left it becomes 0.3, and at or after nextStateTime it becomes 0.
	 */
	public float updateFadeOutVolume(long tempTimeMillis) {
		// reduces the volume by "fadePerMS" amount
		long remainingTime = this.nextStateTime - tempTimeMillis;
		if(remainingTime <= 0) {
			this.volume = 0;
		} else {
			this.volume = remainingTime * fadePerMS;
		}
		return this.volume;
	}
	
	public int getState() {
		return state;
	}
	
	public void setState(int state) {
		this.state = state;
	}
	
	public boolean getTiedForward() {
		return tiedForward;
	}
	
	public void setTiedForward(boolean tiedForward) {
		this.tiedForward = tiedForward;
	}
	
	public long getNextStateTime() {
		return nextStateTime;
	}
	
	public void setNextStateTime(long nextStateTime) {
		this.nextStateTime = nextStateTime;
	}
	
	public byte getPitch() {
		return pitch;
	}
	
	public void setPitch(byte pitch) {
		this.pitch = pitch;
	}
}
