package uk.co.norritec.intervalrecognition;

public class TempoEvent {

	private int tempo;	// value in microseconds per crotchet
	
	public TempoEvent() {	// initial default
		tempo = 600000;	// = 100bpm
	}
	
	public TempoEvent(int tempo) {
		this.tempo = tempo;
	}
	
	public int getTempo() {
		return tempo;
	}
	
	public TempoEvent(byte[] b) {
		// constructor for byte array read in from file
		// 'data' is a 3byte value
		tempo = useful.fix2sCompliment(b[0]) << 16;	// most significant byte
		tempo += useful.fix2sCompliment(b[1]) << 8;	// bit shift by 8
		tempo += useful.fix2sCompliment(b[2]);
		System.out.println("Tempo = " + tempo + " and bpm = " + this.getBPM());
	}
	
	public void setBPM(int bpm) {
		// Integer division, so bpm 0 throws ArithmeticException. For example, 120 gives 500000 and
		// 7 gives 8571428.
		tempo = 60000000 / bpm;
	}
	
	public int getBPM() {
		// A tempo of 0 throws. The result truncates, so 857142 gives 70.
		return 60000000 / tempo;
	}
	
	/**
	 * This writes FF 51 03 and then three tempo bytes, without any delta time.
	 */
	public byte[] returnBytes() {
		// returns byte array of MetaEvent That sets tempo
		// 3 byte value
		byte[] b = new byte[6];
		int i = 0;
		
		b[i] = (byte)0x0FF;	// meta event indicator
		i++;
		b[i] = 0x51;	// event type = set tempo
		i++;
		b[i] = 0x03;	// length of setTempo event = 3 bytes
		i++;
		// Only 24 bits are kept, so bpm of 3 or less (20000000 µs or more) loses its top bits. bpm
		// 4 (15000000) still fits.
		b[i] = (byte) ((tempo >> 16) & 0x0FF);	// most significant byte of tempo
		i++;
		b[i] = (byte) ((tempo >> 8) & 0x0FF);
		i++;
		b[i] = (byte) (tempo & 0x0FF);
		
		return b;
	}
	
	public String toString() {
		return String.valueOf(this.getBPM()) + "bpm";
	}
}
