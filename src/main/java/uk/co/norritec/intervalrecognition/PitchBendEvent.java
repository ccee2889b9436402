package uk.co.norritec.intervalrecognition;

public class PitchBendEvent extends ControllerEventBase {

	private int pitchBendValue;	// 14-bits, 0 to 16383
	
	public PitchBendEvent(int deltaTime, int pitchBendValue) {
		this.deltaTime = deltaTime;
		this.pitchBendValue = pitchBendValue;
	}
	
	public byte[] returnBytes(byte channelNum) {
		// header is 0xE0 plus channel
		// pitch bend value comes in two bytes, each with most significant bit set to zero
		byte[] temp = new byte[3];
		// channelNum is ORed into the low nibble, so it needs to be 0 to 15 to keep the 0xE0
		// status.
		temp[0] = (byte) (0xE0 | channelNum);
		// The low 7 bits go first, then the high 7 bits. For example, 8192 gives 0x00 then 0x40,
		// and 16383 gives 0x7F then 0x7F.
		temp[1] = (byte) (pitchBendValue & 0x007F);
		temp[2] = (byte) ((pitchBendValue >> 7) & 0x007F);
		return temp;	
	}
	
	private int getPitchBendValue() {
		return pitchBendValue;
	}
	
	public String toString() {
		return "Pitch Bend Event - " + pitchBendValue + ".  dt = " + deltaTime;
	}
}
