package uk.co.norritec.intervalrecognition;

import java.util.HashMap;

// This class assigns which hashmap (containing the audio files loaded in) is used for each instrument
public class AudioInstrumentPitches {
	
	private byte instrument;
	private HashMap<Byte,Integer> pitchSoundID;	// the integer is the soundID
	
	/**
	 * The Byte is unboxed here, so null throws.
	 */
	public AudioInstrumentPitches(Byte instrument) {
		super();
		this.instrument = instrument;
		pitchSoundID = new HashMap<Byte,Integer>();
	}

	public byte getInstrument() {
		return instrument;
	}
	
	/**
	 * Returns null for a pitch not yet loaded for this instrument, which AudioHandler uses to
	 * decide whether to load it.
	 */
	public Integer getSoundID(byte pitch) {
		return pitchSoundID.get(pitch);
	}
	public void putSoundID(byte pitch, int ID) {
		pitchSoundID.put(pitch, ID);
	}
}
