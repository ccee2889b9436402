package uk.co.norritec.intervalrecognition;

import java.util.List;
import java.util.Stack;
import java.util.Vector;

public class ScoreIR {
	
	public String path = "";
	public String fileName;
	public List fileList;
	private int fileAction;
	private int threadTask;
	private int playStopIndex;
	private int collectiveMaximum, correctRootCollectiveMaximum, maxTranspose;
	private int transposeMethod;
	private int trackNum;
	
	private AudioHandler ah;
	private int ticksPerCrotchet;
	private int[] drawableNotes;	// durations of notes that the display system can show
	
	private String scoreName;
	public TempoTrack tempoTrack;
	public KeySigHandler keySigHandler;
	public Vector tracks;	// vector of Melody tracks (including name, clef...)
	public MidiHandler mh;
	
	public ScoreIR() {
		// This is set first, so the global reference points at this score while the members below
		// are still being built.
		useful.theScore = this;
		ticksPerCrotchet = 120;	// default is 120 ticks per crotchet
		drawableNotes = new int[11];	// 11 durations, from 1 bar down to a demisemiquaver
		// The array must exist before it is filled.
		this.setDrawableNotes();
		scoreName = "my song";
		tempoTrack = new TempoTrack(this);
		keySigHandler = new KeySigHandler();
		tracks = new Vector();
		mh = new MidiHandler(this);
		System.out.println("hello - I'm Score...");
		// ah is still null here, so building a score never stops the sound pool.
		newScore();
	}
	
	public void setAudioHandler(AudioHandler ah) {
		this.ah = ah;
	}
	
	public void setTicksPerCrotchet(int t) {
		ticksPerCrotchet = t;
		setDrawableNotes();
	}
	
	/**
	 * This depends on drawableNotes being in descending order, so the first match is the largest
	 * fit. Anything below the smallest value is returned whole, which lets the splitting loops
	 * end.
	 */
	private int getBiggestUsefulNote(int maxLength) {
		// returns largest note value that is not longer than max length parameter
		for (int j = 0; j < drawableNotes.length; j++) {
			if (drawableNotes[j] <= maxLength) {	// found biggest note that will fit
				return drawableNotes[j];
			}
		}
		return maxLength;	// shorter than the smallest value: what is left
	}
	
	/**
	 * Counts the tracks that have at least one controller event.
	 */
	public int getNumControllerEventTracks() {
		// returns the number of tracks that contain controller events
		int cet = 0;
		for (int i = 0; i < tracks.size(); i++) {
			Track t = getTrack(i);
			if (t.getControllerEvents().size() > 0) {
				cet++;
			}
		}
		return(cet);
	}
	
	/**
	 * At 120 ticks, a 210-tick note becomes 180 tied to 30. The pieces' deltaTimes always add up
	 * to the original. With deltaTime 250 the pieces get 180 and 70, and with deltaTime 100 they
	 * get 100 and 0. Inner pieces are tied both ways. The first piece keeps the original backward
	 * tie and the last keeps the forward tie. A duration of 0 or less gives an empty queue.
	 */
	public Queue makeNoteDisplayable(Note note) {
		// takes note with any size duration and turns it into a Queue of rhythmically displayable notes
		// e.g. an eighth note will be returned unchanged...
		// a dotted dotted crotchet could be returned as a dotted quaver with a tied dotted sixteenth note
		Queue u = new Queue();
		int durationRemaining = note.getDuration();
		int currentBiggestUseful;
		int thisDeltaTime = note.getDeltaTime();
		int newDeltaTime;
		
		while(durationRemaining > 0) {
			currentBiggestUseful = getBiggestUsefulNote(durationRemaining);
			// use the largest note that will fit to take off durationRemaining
			durationRemaining -= currentBiggestUseful;
			if (thisDeltaTime == 0) {	// note has no deltaTime - all its children will not either
				newDeltaTime = 0;
			} else if (thisDeltaTime >= currentBiggestUseful) {	// note will fit into largest useful
				newDeltaTime = thisDeltaTime - currentBiggestUseful;
				thisDeltaTime = currentBiggestUseful;
			} else {
				newDeltaTime = 0;
			}
			// create new notes
			Note newNote = new Note(note.getPitch(), note.getVelocity(), thisDeltaTime, currentBiggestUseful);
			if (u.isEmpty()) {	// first note
				newNote.setTieBackwards(note.getTieBackwards());	// tie backwards if original tied backwards
			} else {
				newNote.setTieBackwards(true);	// must be tied if not first note
			}
			if (durationRemaining == 0) {	// last note
				newNote.setTieForwards(note.getTieForwards());	// tie forwards if original tied forwards
				newNote.setDeltaTime(newNote.getDeltaTime() + newDeltaTime);	// add remainder of deltaTime to last note
			} else {
				newNote.setTieForwards(true);		// must be tied if not last note
			}
			// add this new, displayable note to the queue
			u.enqueue(newNote);
			thisDeltaTime = newDeltaTime;
		}
		return(u);
	}
	
	/**
	 * Rests are split like notes and get no ties. They are pushed onto a stack, so popping returns
	 * the pieces in reverse order, smallest first.
	 */
	public Stack makeRestDisplayable(Note r) {
		// takes rest with any size duration and turns it into stack of rhythmically displayable rests
		// e.g. an eighth note will be returned unchanged...
		// a dotted dotted crotchet could be returned as a dotted quaver with a dotted sixteenth note
		Stack u = new Stack();
		int durationRemaining = r.getDuration();
		int currentBiggestUseful;
		int thisDeltaTime = r.getDeltaTime();	// deltaTime left for use in note
		int newDeltaTime; // deltaTime left to be used by next note
		while(durationRemaining > 0) {
			currentBiggestUseful = getBiggestUsefulNote(durationRemaining);
			durationRemaining -= currentBiggestUseful;
			if (thisDeltaTime == 0) {	// rest has no deltaTime - all its children will not either
				newDeltaTime = 0;
			} else if (thisDeltaTime >= currentBiggestUseful) {	// rest will fit into currentBiggestUseful
				newDeltaTime = thisDeltaTime - currentBiggestUseful;
				thisDeltaTime = currentBiggestUseful;
			} else {
				newDeltaTime = 0;
			}
			// create new rests
			Note newRest = new Note(r.getPitch(), r.getVelocity(), thisDeltaTime, currentBiggestUseful);
			// add this new, displayable rest to the stack
			u.push(newRest);
			thisDeltaTime = newDeltaTime;
		}
		return(u);
	}
	
	public int getTicksPerCrotchet() {
		return ticksPerCrotchet;
	}
	
	/**
	 * Values must stay in descending order. Integer division truncates, so 120 ticks gives 21 for
	 * the dotted demisemiquaver. The 1.5 cast also truncates, so 121 gives 181.
	 */
	private void setDrawableNotes() {
		// sets values into array according to current number of ticks per crotchet
		drawableNotes[0] = ticksPerCrotchet * 4;	// 1 bar
		drawableNotes[1] = ticksPerCrotchet * 3;	// dotted minim
		drawableNotes[2] = ticksPerCrotchet * 2;	// minim
		drawableNotes[3] = (int) (ticksPerCrotchet * 1.5);	// dotted crotchet
		drawableNotes[4] = ticksPerCrotchet;	// crotchet
		drawableNotes[5] = (ticksPerCrotchet / 4) * 3;	// dotted quaver
		drawableNotes[6] = ticksPerCrotchet / 2;	// quaver
		drawableNotes[7] = (ticksPerCrotchet / 8) * 3;	// dotted semiquaver
		drawableNotes[8] = ticksPerCrotchet / 4;	// semiquaver
		drawableNotes[9] = (ticksPerCrotchet / 16) * 3;	// dotted demisemiquaver
		drawableNotes[10] = ticksPerCrotchet / 8;	// demisemiquaver
	}
	
	public void setScoreName(String n) {
		scoreName = n;
		fileName = n;
	}
	
	/**
	 * One char is made per byte. Bytes above 0x7F sign-extend, so 0xE9 becomes U+FFE9.
	 */
	public void setScoreName(byte[] n) {
		scoreName = "";
		for (int i = 0; i < n.length; i++) {
			scoreName += (char)n[i];
		}
		fileName = scoreName;
	}
	
	public String getScoreName() {
		return scoreName;
	}
	
	/**
	 * An index outside 0 to size-1 throws ArrayIndexOutOfBoundsException.
	 */
	public Track getTrack(int trackNum) {
		return (Track) tracks.elementAt(trackNum);
	}
	
	public void addNewTrack() {
		// add a new track - defaults are channel = 0, instrument = 0
		Track t = new Track();
		t.setTrackName("New track");
		t.setChannel((byte)0);
		t.setInstrument((byte)0);
		tracks.addElement(t);
	}

	/**
	 * The tempo track is reset with no key signature, 120 bpm and 4/4, all at tick 0.
	 */
	public void newScore() {
		if (ah != null) {
			ah.stopSoundPool();
		}
		
		tempoTrack.clearMetaEvents();
		// set initial key signature (none) & tempo in tempo track
		KeySigEvent kse = new KeySigEvent((byte)0, (byte)0);
		tempoTrack.addKeySigEvent(kse, 0);
		TempoEvent te = new TempoEvent();
		te.setBPM(120);
		tempoTrack.addTempoEvent(te, 0);
		TimeSigEvent tse = new TimeSigEvent((byte)4, (byte)2);	// 4/4
		tempoTrack.addTimeSigEvent(tse, 0);
		// remove tracks from score
		tracks.removeAllElements();
		scoreName = "New score";
		// This also recomputes drawableNotes for 120 ticks.
		setTicksPerCrotchet(120);
		addNewTrack();		// starts with one blank track
		
		
		fileName = scoreName;
	}
	
	/**
	 * Every note is duplicated, so editing the copy leaves the original's notes alone. The copy
	 * goes right after the original, so later tracks move up one index.
	 */
	public void copyTrack(int t) {
		// copies notes from chosen track to new track
		Track newTrack = new Track();
		newTrack.setChannel(getTrack(t).getChannel());
		newTrack.setClef(getTrack(t).getClef());
		newTrack.setInstrument(getTrack(t).getInstrument());
		newTrack.setTrackName("Copy of " + getTrack(t).getTrackName());
		for (int y = 0; y < getTrack(t).getSize(); y++) {
			newTrack.addNote(new Note(getTrack(t).getNote(y)));
		}
		if ((t + 1) == tracks.size()) {	// original is last track
			tracks.addElement(newTrack);
		} else {
			tracks.insertElementAt(newTrack, t + 1);
		}
	}
	
}
