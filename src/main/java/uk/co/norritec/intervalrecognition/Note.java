/*
 * Represents one note by its pitch, velocity, delta time, duration and tie flags, plus a public
 * selection flag. The selection methods take the caller's count of selected notes and return it
 * adjusted, so the caller must store the returned value to keep the count right. The copy
 * constructor copies every field except the selection flag, so a copy starts unselected.
 */
package uk.co.norritec.intervalrecognition;

public class Note {
	public boolean selected = false;
	private byte pitch;
	private byte velocity;
	private int duration;
	private int deltaTime;
	private boolean tieForwards, tieBackwards;
	
	public Note() {
		
	}
	
	/**
	 * deltaTime stays 0 and both tie flags stay false by Java field defaults.
	 */
	public Note(byte pitch, byte velocity, int duration) {
		this.pitch = pitch;
		this.velocity = velocity;
		this.duration = duration;
	}
	
	public Note(byte pitch, byte velocity, int deltaTime, int duration) {
		this.pitch = pitch;
		this.velocity = velocity;
		this.deltaTime = deltaTime;
		this.duration = duration;
		tieForwards = false;
		tieBackwards = false;
	}
	
	public Note(Note n) {	// copy constructor
		pitch = n.getPitch();
		velocity = n.getVelocity();
		deltaTime = n.getDeltaTime();
		duration = n.getDuration();
		tieBackwards = n.getTieBackwards();
		tieForwards = n.getTieForwards();
	}
	
	public void setPitch(byte pitch) {
		this.pitch = pitch;
	}
	
	public byte getPitch() {
		return pitch;
	}
	
	/**
	 * Pitch 60 gives index 60 % 12 = 0 into useful.noteNames, followed by octave 60 / 12 - 1 = 4.
	 */
	public String getPitchString() {
		return useful.noteNames[pitch % 12] + String.valueOf((pitch / 12) - 1);
	}
	
	public void setVelocity(byte velocity) {
		this.velocity = velocity;
	}
	
	public byte getVelocity() {
		return velocity;
	}
	
	public void setDeltaTime(int deltaTime) {
		this.deltaTime = deltaTime;
	}
	
	public int getDeltaTime() {
		return deltaTime;
	}
	
	public void setDuration(int duration) {
		this.duration = duration;
	}
	
	public int getDuration() {
		return duration;
	}
	
	public void incrementDuration(int x) {
		duration += x;	
	}
	
	public void incrementDeltaTime(int x) {
		deltaTime += x;	
	}
	
	public void setTieForwards(boolean tie) {
		tieForwards = tie;
	}
	
	public boolean getTieForwards() {
		return tieForwards;
	}
	
	public void setTieBackwards(boolean tie) {
		tieBackwards = tie;
	}
	
	public boolean getTieBackwards() {
		return tieBackwards;
	}
	
	public int toggleSelected(int selectedNotes) {
		// The assignment flips the flag and the if tests the new value, so selecting adds one to
		// the count and deselecting takes one off.
		if (selected ^= true) {
			return(selectedNotes + 1);
		} else {
			return(selectedNotes - 1);
		}
	}
	
	/**
	 * Unlike toggleSelected, this leaves the count unchanged when the note is already selected, so
	 * repeated calls never count the same note twice.
	 */
	public int setSelected(int selectedNotes) {
		if (selected) {	// already selected
			return(selectedNotes);
		} else {	// select and increase count
			selected = true;
			return(selectedNotes + 1);
		}
	}
	
	/**
	 * Mirrors setSelected, taking one off the count only when the note was actually selected.
	 */
	public int setDeselected(int selectedNotes) {
		if (!selected) {	// already de-selected
			return(selectedNotes);
		} else {	// deselect and decrease count
			selected = false;
			return(selectedNotes - 1);
		}
	}

	public String toString() {
		return "Note, pitch = " + pitch + " velocity = " + velocity + " deltaTime = " + deltaTime
		+ " and duration = " + duration + " and tf = " + tieForwards + ", tb = " + tieBackwards + " ...";
	}
}
