package uk.co.norritec.intervalrecognition;

public class TiedNote {	// a note held over a tie, found again by its pitch
	private int pitch;
	private int velocity;
	private int deltaTime;
	
	public TiedNote(int pitch, int velocity, int deltaTime) {
		this.pitch = pitch;
		this.velocity = velocity;
		this.deltaTime = deltaTime;
	}
	
	public int getPitch() {
		return pitch;
	}
}
