/*
 * Keeps one track's notes in a vector, along with its controller events, tied notes and playback
 * settings. In that vector each note's deltaTime is the tick gap to the next note's start, and
 * pitch 0 marks a rest. The editing methods (insertNote, removeRestsDuringNote, deleteNote,
 * addRests, removeNote) keep that chain of gaps consistent by adjusting neighbouring delta times
 * and adding or removing rests. They use the shared useful.theScore to split rests into
 * displayable pieces. The timing methods convert between ticks, note indexes and milliseconds by
 * reading the score's tempo track, and they leave that track's position moved when they return.
 */
package uk.co.norritec.intervalrecognition;

import java.util.Vector;

public class Track {

	/**
	 * A note's start tick is the sum of the delta times of all notes before it. A note with delta
	 * time 0 starts together with the next one, and a note's duration can differ from its delta
	 * time, so it may still sound over later notes.
	 */
	private Vector<Note> notes;
	private Vector controllerEvents;
	private Vector tiedNotes;
	private byte instrument;
	private byte channel;
	/**
	 * Set by getNoteFromMs to the start tick of the note it returns; it is public so callers read
	 * it directly.
	 */
	public int highlightedNoteDt;
	private byte clef;
	private boolean muted = false;
	private int audioLoadingIndex = 0;
	private int audioPlayingIndex = -1;
	private byte audioInstrumentPitchesIndex;
	
	private String trackName;
	
	public Track() {
		trackName = "new track";
		notes = new Vector<Note>();
		controllerEvents = new Vector();
		tiedNotes = new Vector();
		instrument = 0;
		channel = 0;
		clef = 0;
	}
	
	public Track(String name, byte channel) {
		trackName = name;
		notes = new Vector<Note>();
		controllerEvents = new Vector();
		tiedNotes = new Vector();
		this.channel = channel;
		instrument = 0;
		clef = 0;
	}
		
	public void setChannel(byte channel) {
		this.channel = channel;
	}
	
	public byte getChannel() {
		return channel;
	}
	public byte getAudioInstrumentPitchesIndex() {
		return audioInstrumentPitchesIndex;
	}
	
	public void setAudioInstrumentPitchesIndex(byte i) {
		audioInstrumentPitchesIndex = i;
	}
	
	public void setTrackName(String name) {
		trackName = name;
	}
	
	public String getTrackName() {
		return trackName;
	}
	public void setInstrument(byte i) {
		instrument = i;
	}
	
	public byte getInstrument() {
		return instrument;
	}
	
	public void setClef(byte clef) {
		this.clef = clef;
	}
	
	public byte getClef() {
		return clef;
	}
	
	public void addControllerEvent(ControllerEventBase event) {
		controllerEvents.add(event);
	}
	
	public Vector getControllerEvents() {
		return controllerEvents;
	}
	
	public void setNotes(Vector n) {
		notes = n;
	}
	
	/**
	 * Returns the backing vector itself, so callers that edit it edit this track; setNotes
	 * likewise stores the caller's vector without copying it.
	 */
	public Vector getNotes() {
		return notes;
	}
	
	public boolean getMuted() {
		return muted;
	}
	
	public void setMuted(boolean m) {
		muted = m;
	}
	
	public int getAudioLoadingIndex() {
		return audioLoadingIndex;
	}

	public void setAudioLoadingIndex(int i) {
		audioLoadingIndex=i;
	}
	
	public int getAudioPlayingIndex() {
		return audioPlayingIndex;
	}
	
	public void setAudioPlayingIndex(int i) {
		audioPlayingIndex = i;
	}
	
	public void addNote(Note note) {
		notes.addElement(note);		
	}
	
	public Note getNote(int index) {
		return notes.elementAt(index);
	}
	
	public void addNoteBeforeStart(Note note) {
		notes.insertElementAt(note, 0);
		// Every existing note now starts later by the new note's delta time, so the first
		// controller event is pushed back by the same amount to stay aligned with them.
		if(controllerEvents.size()>0)
			((ControllerEventBase)controllerEvents.get(0)).deltaTime+=
																note.getDeltaTime();
	}	
	public void printPitches() {
		System.out.print("pitches - ");
		for(int j=0; j<notes.size(); j++) {
			System.out.print(notes.get(j).getPitchString() + ", ");
		}
		System.out.println("");		
	}
	
	//inserts the note at deltaTimeFromStart and returns the index it was inserted at
	public int  insertNote(Note note, int deltaTimeFromStart)
	{
		System.out.println("note being inserted, p = " + note.getPitch() + 
				"dt = " + note.getDeltaTime() + " du = " + note.getDuration() + " insert at " + deltaTimeFromStart);
	    // Sums delta times until the running start passes the insert tick; afterwards prev (i - 1)
	    // is the note whose span contains that tick. E.g. gaps 480, 480, 480 with an insert at 600
	    // stop with i = 2, so prev is note 1, which starts at 480, and the offset is 120.
	    int thisNoteStartDt =0;
	    int prevNoteStartDt =0;
	    int i =0;
	    while((i < notes.size() && thisNoteStartDt <=deltaTimeFromStart))
		{
			prevNoteStartDt = thisNoteStartDt;
			thisNoteStartDt += getNote(i).getDeltaTime();
			i++;
		}	
  	
		//got i for the note afterwards, minus 1 to get actual note
		int prev = i - 1;
		int oldDt = getNote(prev).getDeltaTime();
		int offset = deltaTimeFromStart - prevNoteStartDt;//how far into that note the new one starts
		System.out.println("oldDt = " + oldDt);
		// A new note with no gap of its own is fitted inside prev: prev is cut to end at the
		// insert point and the new note takes the rest of prev's old gap, so later start times do
		// not move. In the example above, prev becomes 120 and the new note 360.
		if(note.getDeltaTime() <=0){
			getNote(prev).setDeltaTime(offset);
			System.out.println("just changed note, duration= " + getNote(prev).getDuration() + 
					"dt = " + getNote(prev).getDeltaTime() + "pitch = " + getNote(prev).getPitch());
			// A rest cut to zero length is dropped and the new note takes its index; a rest cut
			// shorter has its duration trimmed to match, so it no longer overlaps the new note.
			if(getNote(prev).getPitch() ==0)
			{
				if(getNote(prev).getDeltaTime() ==0)
					notes.removeElementAt(--i);	// the new note takes the rest's place
				else
					getNote(prev).setDuration(getNote(prev).getDeltaTime());
			}
			System.out.println("size = " + notes.size() + " and i = " + i);
			note.setDeltaTime(oldDt - offset);
			System.out.println("added one to i");
	    }
		else
		{
			// With a positive delta time the note goes in at prev's index without adjusting any
			// neighbour, so prev and everything after it start later by that delta time.
			i--;
			System.out.println("inserted at i, = " + i);
		}
		notes.insertElementAt(note, i);
		System.out.println("just inserted note... i = " + i +
				" duration = " + note.getDuration() + " and deltaTime = " + note.getDeltaTime() + 
				"and pitch = " + note.getPitch());
	   // Only pitched notes clear the rests lying under them.
	   if(note.getPitch()>0)
			removeRestsDuringNote(i, deltaTimeFromStart);
		return i;
	}

	/**
	 * Walks forward from the note at startI, counting the ticks covered by its duration, and folds
	 * each rest inside that span into the preceding note's gap. startI holds the pitched note just
	 * inserted, so every rest met has a note at i - 1 to absorb its ticks; deltaTimeFromStart is
	 * that note's start tick.
	 */
	public void removeRestsDuringNote(int startI, int deltaTimeFromStart) {
		//get note duration, go through and remove any rest notes for its duration...
		int totalDt =0;
		int gapToFill = getNote(startI).getDuration();
			for(int i=startI; i< notes.size() && ((gapToFill - totalDt) > 0) ; i++)
			{

				if(getNote(i).getPitch() ==0)
				{
					System.out.println("in while loop, pitch =0, i = " + i + ", pitch = " + getNote(i).getPitch() +
							 " dt = " + getNote(i).getDeltaTime() + " and duration = " +
							getNote(i).getDuration());
					//if the rest reaches past the end of the note
					if(getNote(i).getDeltaTime() + totalDt > gapToFill)
					{
						System.out.println("need to remove part of the rest but not all of it...");
						
						// The rest crosses the note's end, so the preceding gap grows by the
						// overlap and the rest now starts at the note's end, shorter by that much.
						// E.g. duration 480, 240 ticks already covered and a 480 rest give an
						// overlap of 240, leaving a 240 rest.
						getNote(i-1).setDeltaTime(getNote(i-1).getDeltaTime() + (gapToFill-totalDt));
						
						//shorten the rest to what is left after the note and split it into displayable notes
						getNote(i).setDuration(getNote(i).getDuration()  - (gapToFill - totalDt));
						getNote(i).setDeltaTime(getNote(i).getDuration());
						
						// The shortened rest is split into displayable pieces. The first piece
						// replaces it in place, and each further piece is inserted through
						// insertNote at the tick where the previous piece ends, counting from the
						// note's end (tempDt).
						Queue q = useful.theScore.makeNoteDisplayable(getNote(i)); 
						
						Note n =(Note)q.dequeue();
						System.out.println("1st note dequeued= " + n);
						getNote(i).setDuration(n.getDuration());
						getNote(i).setDeltaTime(n.getDeltaTime());
						int tempDt = deltaTimeFromStart + gapToFill;
						int runningTotal = tempDt + getNote(i).getDeltaTime();
						while(!q.isEmpty())
						{
							n  = (Note)q.dequeue();
							System.out.println("next note dequeued = " + n);
							insertNote(n, runningTotal);
							runningTotal += n.getDuration();
						}	

						// Ends the loop, because the rest now begins exactly where the note's span
						// ends.
						totalDt = gapToFill;
						
					}
					else
					{
						System.out.println("need to remove the whole rest...");
						//remove whole rest add this rest's dt to previous note's dt
						getNote(i-1).setDeltaTime(getNote(i-1).getDeltaTime() 
								+ getNote(i).getDeltaTime());
						totalDt += getNote(i).getDeltaTime();
						notes.removeElementAt(i);
						// Removal shifted the next note into slot i, so the index steps back to
						// keep the loop's i++ from skipping it.
						i--;//move back a bit for the next loop
					}
				}
				else
				{
					totalDt +=getNote(i).getDeltaTime();
				}
			}
		System.out.println("end of removeRests during note...");

	}
	
	public void addTiedNote(TiedNote n) {
		tiedNotes.addElement(n);
	}
	
	public TiedNote getTiedNote(int index) {
		return (TiedNote)tiedNotes.elementAt(index);
	}
	
	public int getSize() {
		return notes.size();
	}
	
	public int getTiedNotesSize() {
		return tiedNotes.size();
	}
	
	public void transpose(int no) {
		for(int i=0; i<getSize(); i++) {
			// Rests (pitch 0) are left alone, and raised pitches are capped at 127.
			if(getNote(i).getPitch()>0) 
				getNote(i).setPitch((byte)Math.min(getNote(i).getPitch()+no, 127));
		}
	}
	
	public void setVelocity(byte velocity) {
		for(int i=0; i<getSize(); i++) {
			if(getNote(i).getPitch()>0)
				getNote(i).setVelocity(velocity);
		}
	}
	
	public TiedNote findTiedNote(int pitch) {
		// If no tied note has the pitch, a fresh TiedNote(0, 0, 0) that is not in the list is
		// returned. A match is removed as it is returned, so each tied note can be found once.
		TiedNote retVal = new TiedNote(0,0,0);
		for(int i=0; i<tiedNotes.size(); i++) {
			TiedNote temp = getTiedNote(i);
			if(temp.getPitch()==pitch) {
				retVal = temp;
				tiedNotes.removeElementAt(i);
				break;
			}
		}
		return retVal;
	}
	
	public void clearTiedNotes() {
		tiedNotes.removeAllElements();
	}

	/**
	 * Deletes the note at selectedNote and fills with rests the silence its removal would leave,
	 * both in its own gap and in the part of its duration that ran past the next notes. Here
	 * duration holds the note's delta time and startDurationNote holds its duration.
	 */
	public void deleteNote(int selectedNote, int totalDt) {
		Note noteToDel = getNote(selectedNote);
		int startDurationNote = noteToDel.getDuration();
		int duration = noteToDel.getDeltaTime();
		System.out.println ("in remove note...");
		int startOfBarIndex = selectedNote;// don't want to change selected note in this loop
		int startOfBarTotalDt = totalDt;// don't want to change totalDt in this loop
		// Subtracts earlier delta times from totalDt until the result goes negative or index 0 is
		// reached. The step forward below then lands on the first note starting at or after the
		// tick that lies totalDt before the selected note.
		while(startOfBarIndex >0 && startOfBarTotalDt >=0)
		{
					startOfBarIndex --;
					startOfBarTotalDt -= getNote(startOfBarIndex).getDeltaTime();
		}
		
		if(startOfBarTotalDt <0)
			startOfBarIndex++;
		System.out.println("startofBarindex = " + startOfBarIndex);
		int remainingBar = 0;
		
		//longest duration still sounding from the notes before the selected one
		while(startOfBarIndex < (selectedNote))
		{
			// E.g. a note with duration 960 and delta time 480 just before the selected one leaves
			// remainingBar at 480: the ticks it still sounds past the selected note's start.
			if(getNote(startOfBarIndex).getDuration() > remainingBar)
				remainingBar = getNote(startOfBarIndex).getDuration();
			remainingBar -= getNote(startOfBarIndex).getDeltaTime();
			startOfBarIndex++;
		}
		System.out.println("maxDuration = " + remainingBar);
		
		int remaining = remainingBar - duration;		
			// If earlier notes stop sounding before the deleted note's gap ends, a rest as long as
			// the uncovered part takes its place (gap 480 with 120 still sounding gives a 360
			// rest), and selectedNote then points past that rest.
			if(remaining <0)
			{
				notes.insertElementAt(new Note((byte)0, (byte)112, (duration - remainingBar), (duration - remainingBar)),
						selectedNote + 1);
				notes.removeElementAt(selectedNote);
				selectedNote++;
			}
			else
			{
			notes.removeElementAt(selectedNote);
			}
			
			// These are the ticks the deleted note sounded beyond its own gap. The loop walks the
			// following notes over that span, tracking in remaining how long anything still
			// sounds. Where a note's gap outlasts all of that, it cuts the note's gap back to its
			// duration and puts a rest after it.
			int remainingDuration = startDurationNote -duration;
			System.out.println("remainingDuration = " + remainingDuration);			
			while(remainingDuration >0)
			{
				//insert a rest part way through if needed
				if(getNote(selectedNote).getDeltaTime() - getNote(selectedNote).getDuration() >0 &&
						(remaining -  getNote(selectedNote).getDeltaTime()) <0)
					{
					System.out.println("inserting another rest part way through");
						notes.insertElementAt(new Note((byte)0, (byte)112, getNote(selectedNote).getDeltaTime() - remaining,
								getNote(selectedNote).getDeltaTime() - remaining), selectedNote + 1);
						getNote(selectedNote).setDeltaTime(getNote(selectedNote).getDuration());
				 	}
				if(getNote(selectedNote).getDuration() > remaining)
					remaining = getNote(selectedNote).getDuration();
				remainingDuration -= getNote(selectedNote).getDeltaTime();
				remaining -= getNote(selectedNote).getDeltaTime();
				selectedNote++;

			}

	}

	/**
	 * When the selected note's gap exceeds its duration, checks with the same earlier-note scan as
	 * deleteNote whether earlier notes still sound across the silence. If they don't, it shortens
	 * the gap to the duration and inserts rests for what remains.
	 */
	public void addRests(int selectedNote, int totalDt, int selectedNoteDownKey) {
		System.out.println("adding rests!!!");
		if(getNote(selectedNote).getDeltaTime() >  getNote(selectedNote).getDuration())
		{
			
				System.out.println("going to insert a rest...");
				int duration = getNote(selectedNote).getDuration();
				int deltaTime = getNote(selectedNote).getDeltaTime();
				int startOfBarIndex = selectedNote;// don't want to change selected note in this loop
				int startOfBarTotalDt = totalDt;// don't want to change totalDt in this loop
				while(startOfBarIndex >0 && startOfBarTotalDt >=0)
				{
							startOfBarIndex --;
							startOfBarTotalDt -= getNote(startOfBarIndex).getDeltaTime();
				}
				
				if(startOfBarTotalDt <0)
					startOfBarIndex++;
				System.out.println("startofBarindex = " + startOfBarIndex);
				int remainingBar = 0;
				
				//longest duration still sounding from the notes before the selected one
				while(startOfBarIndex < selectedNote)
				{
					if(getNote(startOfBarIndex).getDuration() > remainingBar)
						remainingBar = getNote(startOfBarIndex).getDuration();
					remainingBar -= getNote(startOfBarIndex).getDeltaTime();
					startOfBarIndex++;
				}
				// E.g. gap 960, duration 480 and nothing earlier sounding: the note's gap becomes
				// 480, and a 480-tick rest follows. That rest is split into displayable pieces,
				// which are placed one after another right after the note.
				if(remainingBar < deltaTime)
				{
					System.out.println("remainding duration =" + remainingBar);
					getNote(selectedNote).setDeltaTime(duration);
					int remaining = deltaTime - duration;
					Note n = new Note((byte)0, (byte)112, remaining, remaining);
					System.out.println("made a rest " + remaining);
				
					Queue q = useful.theScore.makeNoteDisplayable(n); 
					
					while(!q.isEmpty())
					{
						n  = (Note)q.dequeue();
						System.out.println("next note off stack, duration = " + n.getDuration()  +
								" and delta time = " + n.getDeltaTime() + " and tieBackwards = "
								+ n.getTieBackwards() + " and tie forwards = " + n.getTieForwards());
						selectedNote++;
						notes.insertElementAt(n, selectedNote);
					}
				}
		}
	}
	/**
	 * Turns the selected note into silence. Returns the previous note's old delta time only when
	 * the note is folded into it, and 0 in every other case.
	 */
	public int removeNote(int selectedNote, int totalDt)
	{		
		Note noteToDel = getNote(selectedNote);
		
		int startDurationNote = noteToDel.getDuration();
		int duration = noteToDel.getDeltaTime();
		int  prevNoteLen =0;
		int startOfBarIndex = selectedNote;// don't want to change selected note in this loop
		int startOfBarTotalDt = totalDt;// don't want to change totalDt in this loop
		while(startOfBarIndex >0 && startOfBarTotalDt >=0)
		{
					startOfBarIndex --;
					startOfBarTotalDt -= getNote(startOfBarIndex).getDeltaTime();
		}
		
		if(startOfBarTotalDt <0)
			startOfBarIndex++;
		
		int remainingBar = 0;
		
		//longest duration still sounding from the notes before the selected one
		while(startOfBarIndex < (selectedNote))
		{
			if(getNote(startOfBarIndex).getDuration() > remainingBar)
				remainingBar = getNote(startOfBarIndex).getDuration();
			remainingBar -= getNote(startOfBarIndex).getDeltaTime();
			startOfBarIndex++;
		}
		
		//if rest before or need to add a rest	
		
		if(remainingBar == 0)
		{
			// Nothing earlier sounds into this note. A note whose duration equals its gap becomes
			// a rest in place, and a chord member with delta time 0 is removed outright.
			if(getNote(selectedNote).getDuration() == getNote(selectedNote).getDeltaTime())
			{
				getNote(selectedNote).setPitch((byte)0);
				getNote(selectedNote).setTieBackwards(false);
				getNote(selectedNote).setTieForwards(false);
			}
			else if (getNote(selectedNote).getDeltaTime() == 0)
				notes.removeElementAt(selectedNote);
			else
			{
				// The note becomes a rest filling its own gap. The loop then walks the notes that
				// followed during its old duration and inserts a rest wherever remaining goes
				// negative, e.g. -120 gives a 120-tick rest.
				getNote(selectedNote).setPitch((byte)0);
				getNote(selectedNote).setDuration(duration);
				getNote(selectedNote).setTieBackwards(false);
				getNote(selectedNote).setTieForwards(false);
				int restStart = totalDt + getNote(selectedNote).getDeltaTime();
				int endTime = totalDt + startDurationNote;
				selectedNote++;
				int remaining = 0;
				while(restStart < endTime)
				{
					if(remaining < getNote(selectedNote).getDuration())
						remaining = getNote(selectedNote).getDuration();
					remaining -= getNote(selectedNote).getDeltaTime();
					if(remaining <0)//then need to add a rest	
					{
						int restLength = -remaining;
						insertNote(new Note((byte)0, (byte)70, restLength, restLength),
								restStart + getNote(selectedNote).getDeltaTime());
					}
					restStart += getNote(selectedNote).getDeltaTime();
					selectedNote++;
				}	
			}
		}
		else if(remainingBar >= duration)
		{
			// Earlier notes cover the whole gap, so the previous note absorbs it and no rest is
			// needed; its delta time from before the change is kept as the return value.
			int last = selectedNote - 1;
			prevNoteLen = getNote(last).getDeltaTime();
			getNote(selectedNote - 1).setDeltaTime(getNote(selectedNote - 1).getDeltaTime() 
					+ duration);
			notes.removeElementAt(selectedNote);
		}
		else
		{
			if(getNote(selectedNote).getDeltaTime() == 0)
				notes.removeElementAt(selectedNote);
			else
			{
				// Earlier notes cover only the first remainingBar ticks. The previous gap grows by
				// that much and the note becomes a rest for the remainder, keeping the total
				// unchanged: gap 480 with 120 covered gives the previous note 120 more and a 360
				// rest.
				getNote(selectedNote).setPitch((byte)0);
				getNote(selectedNote).setTieBackwards(false);
				getNote(selectedNote).setTieForwards(false);
				getNote(selectedNote).setDuration(duration - remainingBar);
				getNote(selectedNote).setDeltaTime(duration - remainingBar);
				getNote(selectedNote - 1).setDeltaTime(getNote(selectedNote - 1).getDeltaTime()
						+remainingBar);
				
				int restStart = totalDt + remainingBar;
				int endTime = totalDt + startDurationNote;
				selectedNote++;
				int remaining = 0;
				while(restStart < endTime)
				{
					if(remaining < getNote(selectedNote).getDuration())
						remaining = getNote(selectedNote).getDuration();
					remaining -= getNote(selectedNote).getDeltaTime();
					if(remaining <0)//then need to add a rest	
					{
						int restLength = -remaining;
						insertNote(new Note((byte)0, (byte)70, restLength, restLength),
								restStart + getNote(selectedNote).getDeltaTime());
					}
					restStart += getNote(selectedNote).getDeltaTime();
					selectedNote++;
				}	
			}	
		}

		return prevNoteLen;

	}
	/**
	 * Converts a span of totalDt ticks, starting at note selectedNote, into milliseconds,
	 * honouring tempo changes inside the span. Tempo is treated as microseconds per crotchet and
	 * divided by ticksPerCrotchet with integer division before multiplying. E.g. tempo 500000 with
	 * 480 ticks gives 1041 per tick, so 960 ticks yield 999360 microseconds, returned as 999.
	 */
	public long getDurationMillisFromDeltaTime(int selectedNote, int totalDt) {
		
		int ticksPerCrotchet = useful.theScore.getTicksPerCrotchet();
		int startTime =0;
		for(int i=0; i<selectedNote; i++) {
			startTime += notes.get(i).getDeltaTime();
		}
		//setup for tempo checking
		useful.theScore.tempoTrack.setDeltaTime(startTime);
		
		// The tempo track has just been moved to the selected note's start tick, and it stays
		// moved afterwards. A negative distance to the next 0x51 event ends the loop below, and so
		// does a change that lies beyond the span.
		int tempo = useful.theScore.tempoTrack.getCurrentTempo().getTempo();
		int dtToNextTempo = useful.theScore.tempoTrack.getDeltaTimeToNextEvent((byte)0x51);
		System.out.println("---ah dtToNextTempo=" + dtToNextTempo);
		long retVal =0;
		//total up durations and find tempo changes and use them to get an overall millis figure:
		while(dtToNextTempo >-1 && dtToNextTempo < totalDt)
		{			
			// Each segment up to a tempo change is charged at the tempo in force before it; the
			// track is then moved to the change to pick up the new tempo.
			totalDt -= dtToNextTempo;
			retVal += (tempo/ticksPerCrotchet) * dtToNextTempo;
			// move on to the tempo change and take its tempo
			startTime += dtToNextTempo;
			useful.theScore.tempoTrack.setDeltaTime(startTime);
			tempo = useful.theScore.tempoTrack.getCurrentTempo().getTempo();
							
			dtToNextTempo = useful.theScore.tempoTrack.getDeltaTimeToNextEvent((byte)0x51);
		}
		retVal += (tempo/ticksPerCrotchet) * (totalDt);
		retVal /= 1000;// to get to millis from microseconds
		return retVal;
		
		
	}
	


	/**
	 * Finds the note sounding at ms milliseconds from the track start and leaves that note's start
	 * tick in highlightedNoteDt. At the last note it returns -1 unless addIfNotEnough is set, in
	 * which case it appends 50 half-crotchet rests so the walk can continue. E.g. tempo 500000,
	 * 480 ticks and gaps of 480: ms 600 is 600000, the first gap uses 499680, and note 1 is
	 * returned with highlightedNoteDt 480.
	 */
	public int  getNoteFromMs(long ms, boolean addIfNotEnough)
	{
		ms *= 1000;// to microseconds
		highlightedNoteDt = 0;
		int ticksPerCrotchet = useful.theScore.getTicksPerCrotchet();
			useful.theScore.tempoTrack.setDeltaTime(0);
			
			int tempo = useful.theScore.tempoTrack.getCurrentTempo().getTempo();
		
		int currentDt = getNote(0).getDeltaTime();
		
		int tickAdjustedTempo = tempo /ticksPerCrotchet;
		int note = 0;			
		while(ms > (tickAdjustedTempo * currentDt))
		{			
			if(note == notes.size() -1)
			{
				if(addIfNotEnough ==false)
					return -1;				
				else
					//add a whole load of rests	
					for(int j =0; j<50; j++)
						addNote(new Note((byte)0, (byte)70, useful.theScore.getTicksPerCrotchet() /2,
								useful.theScore.getTicksPerCrotchet() /2));
			}
			highlightedNoteDt +=  currentDt;
			ms -=  (tickAdjustedTempo) * currentDt;
			useful.theScore.tempoTrack.incrementDeltaTime(currentDt);
			if(useful.theScore.tempoTrack.hasTempoChanged())
				tickAdjustedTempo = (useful.theScore.tempoTrack.getCurrentTempo().getTempo()) / 
					(ticksPerCrotchet);
			note ++;
			currentDt = getNote(note).getDeltaTime();
		}
		return note;
	}	

	/**
	 * Hands remaining to each note's setDeselected in turn, which returns the count still left,
	 * and stops once that count reaches 0 or the notes run out.
	 */
	public void deselectAllNotes(int remaining) {
		int t = 0;
		while(remaining > 0 && t < notes.size())
		{
			remaining = getNote(t).setDeselected(remaining);
			t++;
		}
	}

	public int getNumSelectedNotes() {
		int count = 0;
		for(int i=0; i<notes.size(); i++)
			if(getNote(i).selected)
				count++;
		return count;
	}
	
	/**
	 * Returns the index of the note whose gap contains the given tick; this parameter hides the
	 * field of the same name. E.g. gaps 480, 480 and tick 500: subtracting 480 leaves 20 at index
	 * 1, and since 20 < 480, 1 is returned.
	 */
	public int getHighlightedNoteFromDt(int highlightedNoteDt) {
		int count =0;
		while(highlightedNoteDt >=	getNote(count).getDeltaTime())
		{		
			highlightedNoteDt -= 	getNote(count).getDeltaTime();		
			count++;
			// Running off the end appends 50 half-crotchet rests, so the walk can continue past
			// the old last note.
			if(count ==notes.size())
			{
				for(int j =0; j<50; j++)
					addNote(new Note((byte)0,(byte)70,useful.theScore.getTicksPerCrotchet() /2, 
							useful.theScore.getTicksPerCrotchet() /2));
							
			}
		} 
		return count;
	}
}
