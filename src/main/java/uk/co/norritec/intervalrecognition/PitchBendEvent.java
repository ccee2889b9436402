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
		int pbValue = pitchBendValue;
		byte[] temp = new byte[3];
		byte header = (byte)0xE0;
		header = (byte) (header | channelNum);
		temp[0] = header;
		temp[1] = (byte) (pbValue & 0x007F);
		temp[2] = (byte) ((pbValue >> 7) & 0x007F);
		return temp;	
	}
	
	private int getPitchBendValue() {
		return pitchBendValue;
	}
	
	public String toString() {
		String s = "Pitch Bend Event - " + pitchBendValue + ".  dt = " + deltaTime;
		return s;
	}
}
