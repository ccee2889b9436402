/*
 * A MIDI key-signature meta event: sf counts sharps when positive and flats when negative, and
 * minor is 1 for a minor key. returnBytes writes the meta header FF 59 02 followed by those two
 * bytes.
 */
package uk.co.norritec.intervalrecognition;

public class KeySigEvent {

	private byte sf, minor;
	
	public KeySigEvent(byte sfs, byte min){
		sf=sfs;
		minor=min;
		
	}
	
	/**
	 * Takes sf from b[0] and minor from b[1], so the array needs at least two entries.
	 */
	public KeySigEvent(byte[] b){
		
		sf=b[0];
		minor=b[1];
		System.out.println("made key sig... sf = "+sf);
	}
	public void setSf(byte sf)
	{
		this.sf=sf;
	}
	
	public byte getSf(){
		return sf;
	}
	
	public void setMinor(byte minor){
		this.minor=minor;
	}
	public byte getMinor(){
		return minor;
	}
	
	public byte[] returnBytes(){
		byte[] b=new byte[5];
		b[0]=(byte)0xFF;
		b[1]=(byte)0x59;
		b[2]=(byte)0x02;
		b[3]=sf;
		b[4]=minor;
		
		return b;
	}
	
	public String toString(){
		
		String[] sharp={"C", "G", "D", "A", "E", "B", "F#", "C#"};
		String[] flat={"F", "Bb", "Eb", "Ab", "Db", "Gb", "Cb"};
		String[] sharpMin = {"A", "E", "B", "F#", "C#", "G#", "D#", "A#"};
		String[] flatMin = {"D", "G", "C", "F", "Bb", "Eb", "Ab"};
		String s;
		
		// Example: sf -2 with minor 0 gives flat[1], "Bb major"; sf 3 with minor 1 gives
		// sharpMin[3], "F# minor".
		if (minor==1){
			if (sf>=0)
				s=""+sharpMin[sf];
			else
				s=""+flatMin[Math.abs(sf)-1];
			return s+" minor";
		}else{
			if (sf>=0)
				s=""+sharp[sf];
			else
				s=""+flat[Math.abs(sf)-1];
			return s+" major";
		}
	}
	
}
