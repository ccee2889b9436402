package uk.co.norritec.intervalrecognition;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Stack;
import java.util.Vector;

/**
 * Constructed directly with a score rather than started as an Activity, so ctx and assets must be
 * assigned before any load, play, stop or file write. midiData and pointer are shared by the
 * reader and the writer, so only one parse or build may run at a time.
 */
public class MidiHandler extends Activity {
	private MediaPlayer mp;        
	public Context ctx; // needed to get internal app data directory
	public AssetManager assets; // used to load midi files from assets

	public byte[] midiData;
	public int pointer; // to point to current place in midi data
	private InputStream is;
	
	public long totalTime;
	private int unquantisedDtTotal;
	private int quantisedDtTotal;
	private int ignoredDt = 0;
	
	public float volumeLevel;
	
	// FLAGS TO INDICATE HOW WE ARE WRITING. intervalFileName is name to write to.
	public boolean lastWriteToInternalStorage = false;
	public String intervalFileName = "interval.mid";
	
	public String exceptionMessage = "";
	
	private ScoreIR theScore;
	
	public int rsIDPlayed;
	// Array of notes currently being played. This will be used to calculate delta time.
	// Note class reused with pitch, velocity, and duration set to the track index of the note.
	public Vector playingNotes; 
	
	public MidiHandler(ScoreIR s) {
		super();

		volumeLevel = 1.0f;
		
		theScore = s;

		rsIDPlayed = -1;
		
		playingNotes = new Vector();
	}
	
	// Reads in string of length length from midiData bytes starting at pointer
	// Moves pointer accordingly
	private String readString(int length) {	
		String s = "";
		for (int i=0; i<length; i++) {
			// Each byte becomes one char, which is enough to compare against the ASCII chunk tags.
			s = s + (char)midiData[pointer];
			pointer++;
		}
		return s;
	}
	
	/**
	 * Splits notes and rests at beat boundaries into tied pieces of at most one beat, then
	 * reshapes each into displayable values. tpb and tpbt are ticks per bar and per beat for the
	 * current time signature.
	 */
	private void fixLongNotes() {
		try {
			
			Vector carried = new Vector();
			
			// for all tracks...
			for (int tracknum=0; tracknum<theScore.tracks.size(); tracknum++) {
				Track track = theScore.getTrack(tracknum);
				
				// Rewinding the tempo track makes each track walk the time signatures from the
				// start.
				theScore.tempoTrack.setDeltaTime(0);
				int tpb = theScore.tempoTrack.getCurrentTimeSig().getTicksPerBar(theScore.getTicksPerCrotchet());
				int tpbt = theScore.tempoTrack.getCurrentTimeSig().getTicksPerBeat(theScore.getTicksPerCrotchet());
				
				// carried is used to hold any truncated notes created to continue into next beat.
				carried.removeAllElements();
				
				// total delta time within beat...
				int dttot = 0;
				
				// total delta time within bar...
				int bartot = 0;
				
				// total delta time since start of track
				int tottotdt = 0;
				// used to decide on clef
				int tb = 0;
				for (int i=0; i<track.getSize(); i++) {
	
					Note thisnote = track.getNote(i);
					
					// Pitch 60 is MIDI middle C. Rests have pitch 0 and count toward the bass
					// side.
					if (thisnote.getPitch() >= 60) {
						tb++;
					} else {
						tb--;
					}
					
					// Example with tpbt 480 and dttot 240: a note of 480 becomes 240, and a tied
					// copy of 240 is carried into the next beat.
					if (thisnote.getDuration() + dttot > tpbt) {
						// split off the part of the note overflowing the beat
						Note n = new Note(thisnote.getPitch(), thisnote.getVelocity(), thisnote.getDeltaTime(), thisnote.getDuration());
						// Only real notes get tie flags. A split rest is just two rests.
						if (thisnote.getPitch()>0) {
							thisnote.setTieForwards(true);
							n.setTieBackwards(true);
						}
						carried.addElement(n);
						
						// modify note duration
						((Note)carried.elementAt(carried.size()-1)).setDuration(thisnote.getDuration()-(tpbt-dttot));					
						thisnote.setDuration(tpbt-dttot);
						
						// modify note deltatime
						int thisnotedt = thisnote.getDeltaTime();
						if (thisnote.getDeltaTime() > thisnote.getDuration()) {
							thisnote.setDeltaTime(thisnote.getDuration());
							// add remaining delta time to temp note as well
							((Note)carried.elementAt(carried.size()-1)).setDeltaTime(thisnotedt-thisnote.getDeltaTime());
						} else {
							((Note)carried.elementAt(carried.size()-1)).setDeltaTime(0);
						}
					}
					
					// split note or rest into separate displayable ones...
					if (thisnote.getPitch() > 0) {
						// Notes come back as a queue and rests as a stack. The first item reshapes
						// thisnote and the rest are inserted after it. If that throws, thisnote
						// keeps its split values.
						Queue stack = theScore.makeNoteDisplayable(thisnote);
						// take first element of queue and modify 'thisnote' with it
						try {
							Note n = (Note)stack.dequeue();
							thisnote.setDuration(n.getDuration());
							thisnote.setDeltaTime(n.getDeltaTime());
							thisnote.setTieForwards(n.getTieForwards());
						
							// add remaining notes to track...
							int ttdt = tottotdt + thisnote.getDuration();
							while (!stack.isEmpty()) {
								n = (Note)stack.dequeue();
								if (n.getPitch() > 0) {
									track.insertNote(n,ttdt);
								} else {
									track.getNotes().insertElementAt(new Note(n), i+1);
								}
								ttdt = ttdt + n.getDuration();
							}
						} catch (Exception e) {
							System.out.println("doh... can't pop off stack...");
						}
					} else {
						Stack stack = theScore.makeRestDisplayable(thisnote);
						// take first element of stack and modify 'thisnote' with it
						try {
							Note n = (Note)stack.pop();
							thisnote.setDuration(n.getDuration());
							thisnote.setDeltaTime(n.getDeltaTime());
							thisnote.setTieForwards(n.getTieForwards());
						
							// add remaining notes to track...
							int ttdt = tottotdt + thisnote.getDuration();
							while (stack.size()>0) {
								n = (Note)stack.pop();
								if (n.getPitch() > 0) {
									track.insertNote(n,ttdt);
								} else {
									track.getNotes().insertElementAt(new Note(n), i+1);
								}
								ttdt = ttdt + n.getDuration();
							}
						} catch (Exception e) {
							System.out.println("doh... can't pop off stack...");
						}
					}
					
					
					// increment delta time
					int dt = thisnote.getDeltaTime();
					// Any delta running past the beat end is dropped, so the next element starts
					// on the beat boundary.
					if (dttot+dt > tpbt) {
						// delta time overflows the beat, so keep only
						// the part up to the end of the beat...
						int dttakeoff = tpbt - dttot;
						dttot = tpbt;
						tottotdt = tottotdt + dttakeoff;
						
						thisnote.setDeltaTime(dttakeoff);
						
					} else {
						dttot = dttot + thisnote.getDeltaTime();
						tottotdt = tottotdt + thisnote.getDeltaTime();
					}
					
					// if new beat...
					if (dttot == tpbt) {
						// At a beat boundary the carried pieces are inserted right after the
						// current element, so the outer loop visits them next as track size grows.
						dttot = 0;
						bartot = bartot + tpbt;
						
						// check to see if we are at end of bar...
						if (bartot == tpb) {
							// increment tempo track...
							theScore.tempoTrack.incrementDeltaTime((tpbt));
							
							// change time signature to signature for new bar...
							bartot = 0;
							tpb = theScore.tempoTrack.getCurrentTimeSig().getTicksPerBar(theScore.getTicksPerCrotchet());
							tpbt = theScore.tempoTrack.getCurrentTimeSig().getTicksPerBeat(theScore.getTicksPerCrotchet());
						}
						
						// position after the current note to insert carried notes at
						int insertOffset = 1;
						// A piece longer than a beat emits one beat tied forward and stays carried
						// with the remainder. Otherwise it is emitted whole and removed, and j--
						// keeps the index on the next piece.
						for (int j=0; j<carried.size(); j++) {
							
							Note n = (Note)carried.elementAt(j);
							Note a2 = new Note(n.getPitch(), n.getVelocity(), n.getDeltaTime(), n.getDuration());
							
							// if this note is not rest (ie valid note)...
							if (a2.getPitch()!=0) {
								a2.setTieBackwards(true);
							}
							
							// only keep carrying a note if it is longer than a full beat
							if (a2.getDuration() > tpbt) {
								n.setDuration(a2.getDuration()-(tpbt));
								n.setDeltaTime(n.getDeltaTime()-(tpbt));
								if (n.getDeltaTime() < 0) {
									n.setDeltaTime(0);
								}
		
								a2.setDuration(tpbt);
								
								
								if (a2.getPitch()!=0) {
									a2.setTieForwards(true);
								}
							} else {
								carried.removeElementAt(j);
								j--;
							}
								
							track.getNotes().insertElementAt(a2,i+insertOffset);
							insertOffset++;
						}
					}
				}
				
				while (carried.size()>0) {
					for (int j=0; j<carried.size(); j++) {
						Note n = (Note)carried.elementAt(j);
						Note a2 = new Note(n.getPitch(), n.getVelocity(), n.getDeltaTime(), n.getDuration());
						
						// if this note is not rest (ie valid note)...
						if (a2.getPitch()!=0) {
							a2.setTieBackwards(true);
						}

						// only transfer a note if it is larger than a full bar!!!
						if (a2.getDuration() > tpb) {
							n.setDuration(a2.getDuration()-tpb);
							n.setDeltaTime(n.getDeltaTime()-tpb);
							
							if (n.getDeltaTime() < 0) {
								n.setDeltaTime(0);
							}
							
							a2.setDuration(tpb);

							if (a2.getPitch()!=0) {
								a2.setTieForwards(true);
							}
							
						} else {
							carried.removeElementAt(j);
							j--;
						}
						
						
					}
					
					theScore.tempoTrack.incrementDeltaTime(tpb);
					tpb = theScore.tempoTrack.getCurrentTimeSig().getTicksPerBar(theScore.getTicksPerCrotchet());
					tpbt = theScore.tempoTrack.getCurrentTimeSig().getTicksPerBeat(theScore.getTicksPerCrotchet());
				}
										
				// find clef...
				if (tb < 0) {
					// Clef 1 is bass. It is chosen only when elements below pitch 60 outnumber the
					// rest.
					track.setClef((byte)1); // bass clef					
				}
			}
			
		} catch (Exception e) {
			System.out.println("doh an exception has happened in fixLongNotes()...");
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}
		
	// Quantise code.
	// Just chooses the nearest one from NUM_DIVS_CROTCHET, i.e. the smallest discernible using ticksPerCrotchet.
	private int quantise(int dt) {
		// Snaps a delta to a multiple of ticksPerCrotchet/8. With 480 ticks per crotchet the step
		// is 60 and the half step is 30. Ticks per crotchet must be at least 8, or the step is
		// zero and the modulo below throws ArithmeticException.
		int quantisedDt = 0;
		int NUM_DIVS_CROTCHET = theScore.getTicksPerCrotchet()/8;
		int DISCERNIBLE_DIFFERENCE = NUM_DIVS_CROTCHET/2;
		int tempDt = dt;
		// A nonzero delta below one step becomes a full step while notes are sounding, and 0
		// otherwise. Example: 20 becomes 60 with a note held, or 0 with none.
		if (tempDt == 0) {
			quantisedDt = 0;
		} else if (tempDt < NUM_DIVS_CROTCHET) {
			// set to minimum value if playing note (i.e. take to epitomise staccato:
			if (playingNotes.size() > 0) {
				quantisedDt = NUM_DIVS_CROTCHET;
			} else {
				// must be note to terminate previous one by being pressed... must have 0 length...
				quantisedDt = 0;
			}
		} else {
			// Remainders at or above half a step round up, smaller ones round down. Example with a
			// step of 60: 100 has remainder 40 and becomes 120, while 70 has remainder 10 and
			// becomes 60.
			tempDt = dt%NUM_DIVS_CROTCHET;
			if (tempDt == 0) {
				quantisedDt = dt;
			} else if (tempDt >= DISCERNIBLE_DIFFERENCE) {
				quantisedDt = dt+(NUM_DIVS_CROTCHET-tempDt);				
			} else { // tempdt < DISCERNIBLE_DIFFERENCE
				quantisedDt = dt-tempDt;
			}
		}
		

		// The running totals limit accumulated drift. Once the quantised total is a full step
		// ahead of or behind the raw total, deltas longer than one step are moved back a step at a
		// time. The totals are reset at the start of each track.
		unquantisedDtTotal = unquantisedDtTotal + dt;
		quantisedDtTotal = quantisedDtTotal + quantisedDt;
		
		// limit value, not looking for off beats here...
		while (quantisedDtTotal-unquantisedDtTotal >= NUM_DIVS_CROTCHET && quantisedDt > NUM_DIVS_CROTCHET) {
			quantisedDt = quantisedDt - NUM_DIVS_CROTCHET;
			quantisedDtTotal = quantisedDtTotal - NUM_DIVS_CROTCHET;
		}
		while (quantisedDtTotal-unquantisedDtTotal <= 0-NUM_DIVS_CROTCHET && quantisedDt > NUM_DIVS_CROTCHET) {
			// add dt
			quantisedDt = quantisedDt + NUM_DIVS_CROTCHET;
			quantisedDtTotal = quantisedDtTotal + NUM_DIVS_CROTCHET;
		}		
		
		return quantisedDt;
	}
	
	/**
	 * Returns 0 on success, 2 for a bad MThd tag, 3 when the file is not format 1, and 4 when the
	 * first chunk is not MTrk. The score's tracks and meta events are cleared before parsing
	 * starts.
	 */
	public int parseMidiData() {
		
		Date d = new Date();
		
		// remove all meta events and tracks currently stored in memory to allocate data to new structure.
		theScore.tempoTrack.clearMetaEvents();
		theScore.tracks.removeAllElements();
		theScore.setScoreName("untitled");
		
		pointer = 0;
		
		if (!readString(4).equals("MThd")) {
			//invalid midi header signature
			return 2;
		}
		// Reading continues straight after the division field, so the header must be the standard
		// 6 bytes.
		int headerLength = readInt(4);
		
		if (readInt(2) != 1) {
			// invalid file type. Can't read
			return 3;
		}
		
		int trackCount = readInt(2);
		theScore.setTicksPerCrotchet(readInt(2));
		
		if (!readString(4).equals("MTrk")) {
			//invalid midi header signature for trackChunk
			return 4;
		}
		
		int trackChunkLength = readInt(4);
		
		// read tempo track meta-events...
		// this primarily involves abstracting out tempo events, and the timesig meta event.
		// there could be other events in here, for example a copyright
		ignoredDt = 0;
		
		int delta = quantise(readVarLen());
		
		// -16 is 0xF0 (sysex) and 47 is 0x2F (end of track) as signed bytes. This first track must
		// contain only meta and sysex events, because every other byte is read as a meta type.
		byte midiEvent = midiData[pointer++];
		// skip all sysex events...
		while (midiEvent == -16) {
			int len = readVarLen();
			pointer = pointer + len;
			
			// update delta time in prep. for unabstracted meta.
			delta = quantise(readVarLen());
			
			midiEvent = midiData[pointer++];
		}
		// meta event type follows the meta status byte
		byte eventTypeByte = midiData[pointer++];
		// placed here since addMetaEventFromBytes() doesn't increment pointer...
		byte[] bits = getVariableLengthAsBytes();
		int length = readVarLen();
		byte[] eventBytes = readBytes(length);
		// read until end of track meta event
		while (eventTypeByte != 47) {
			
			// assign score name
			if (eventTypeByte == 3) {
				theScore.setScoreName(eventBytes);
			} else {
				// add the meta event
				theScore.tempoTrack.addMetaEventFromBytes(delta,eventTypeByte,length,eventBytes,bits);
			}
			
			delta = quantise(readVarLen());
			
			// skip all sysex events...
			midiEvent = midiData[pointer++];
			while (midiEvent == -16) {
				int len = readVarLen();
				pointer = pointer + len;
				
				// update delta time in prep. for unabstracted meta.
				delta = quantise(readVarLen());
				
				// increment pointer and get next byte.
				midiEvent = midiData[pointer++];
			}
			eventTypeByte = midiData[pointer++];
			bits = getVariableLengthAsBytes();
			length = readVarLen();
			eventBytes = readBytes(length);
		}
		
		theScore.tempoTrack.checkMetaEventsLoaded();
		
		playingNotes.removeAllElements();
			
		//parse each track event
		// eventTypeByte now holds the running status
		byte pitch = 0;
		// The first chunk was read as the tempo track, so trackCount-1 note tracks follow. Each
		// chunk's tag is read but not checked.
		for (int i=0; i<trackCount-1; i++) {
			ignoredDt = 0;
			quantisedDtTotal = 0;
			unquantisedDtTotal = 0;
			
			Track track = new Track();
			
			// set to default channel...
			track.setChannel((byte)0);
			
			// set instrument to piano by default...
			track.setInstrument((byte)0);
			
			String s = readString(4);
			trackChunkLength = readInt(4);
			// trackEnd is an absolute offset into midiData. Events are parsed until the pointer
			// reaches or passes it.
			int trackEnd = pointer + trackChunkLength;
			int tt = 0, sinceLast = 0, rt = 0;
			while (pointer < trackEnd) {
				// quantise dt
				int dt = quantise(readVarLen());

				// total time since start of track
				tt = tt + dt;
				
				// time since last note on
				sinceLast = sinceLast + dt;
				
				// add rest to hold delta time if gap in music and no notes playing...
				if (playingNotes.size() == 0 && dt != 0) {
					// add delta to last element in track if at least one note added...
					if (track.getSize() != 0) {
						// With nothing sounding and a nonzero gap, the last element's delta is set
						// to its duration so the next element starts where it ends.
						int dt2 = ((Note)track.getNotes().elementAt(track.getSize()-1)).getDuration();
						((Note)track.getNotes().elementAt(track.getSize()-1)).setDeltaTime(dt2);
					}
					
					// to add dt for next note...
					if (track.getSize() > 0) {
						rt = rt + track.getNote(track.getSize()-1).getDeltaTime();
					}
					
					if (playingNotes.size() == 0) {
						// extend last element in track up to the start of this gap...
						if (track.getSize()>0) {
							// rt is the sum of deltas already laid down. If the gap began after
							// rt, the last element is stretched so the rest starts at tt-dt.
							if (tt-dt>rt) {
								track.getNote(track.getSize()-1).incrementDeltaTime((tt-dt)-rt);
								rt = tt-dt;
							}
						}
					}
					
					// The rest has delta and duration both equal to the gap.
					Note addedRest = new Note((byte)0,(byte)127,dt,dt);
					track.addNote(addedRest);
					sinceLast = 0;
				}
				
				midiEvent = midiData[pointer++];
				
				// unabstracted meta information
				if (midiEvent == -1) {
					
					// midiEvent -1 is status 0xFF as a signed byte. A track-name meta (type 3)
					// becomes the track name, and other meta data is skipped.
					byte metaType = midiData[pointer++];
					
					// skip all meta text, etc...
					length = readVarLen();
					
					// set name if that's what it was...
					if (metaType == 3) {
						track.setTrackName(readString(length));
					} else {
						pointer = pointer + length;
					}
					
					// -1 & 0xF0 is 0xF0, which matches none of the command branches below, so the
					// meta event is consumed here and nothing else runs.
					eventTypeByte = -1; // just to say skip the event handling below
				} else if ((midiEvent>>7)==-1) {
					// status byte
					track.setChannel((byte)(midiEvent & 0xF));
					// Only note on and note off read their pitch here. Other commands read their
					// data bytes in their own branch below.
					if ((midiEvent&0xF0)==0x80||(midiEvent&0xF0)==0x90) {
						pitch = midiData[pointer++];
					}
					eventTypeByte = midiEvent;
				} else {
					// running status: this byte is data for the previous command
					if ((eventTypeByte&0xF0)==0x80||(eventTypeByte&0xF0)==0x90) {
						pitch = midiEvent;
					} else {
						// For running status on any other command, step back so the data byte is
						// read again by that command's handler.
						pointer--;
					}
				}
				
				int command = eventTypeByte & 0xF0;
					
				// note on
				if (command==0x90) {
					byte vol = midiData[pointer++];
					// A velocity of 0 counts as a note off. Otherwise the previous note's delta
					// becomes sinceLast, so two note-ons at the same tick give the first a delta
					// of 0 and they sound as a chord.
					if (vol!=0) {
						// add delta to last note if at least one note added...
						if (track.getSize() > 0) {
							// first check if it was a rest, if so set delta...
							if (((Note)track.getNotes().elementAt(track.getSize()-1)).getPitch() != 0) {
								((Note)track.getNotes().elementAt(track.getSize()-1)).setDeltaTime(sinceLast);
							}
							
							// to add dt for next note...
							rt = rt + track.getNote(track.getSize()-1).getDeltaTime();
							
							sinceLast = 0;
						}
						
						// The three-argument Note stores tt in the duration slot, so until its
						// note off the duration field holds the start tick. The playingNotes entry
						// added next keeps the note's index in the track in its duration slot.
						Note newNote = new Note(pitch, vol, tt);
						track.addNote(newNote);
						
						// remember track index of the note so it can be stopped later
						playingNotes.addElement(new Note(pitch, vol, track.getSize()-1));
					} else {
						// zero velocity acts as note off -- find note to stop and stop it
						Note n = getNoteWithPitch(pitch);
						if (n!=null) {
							// n's duration is the track index. The stored start tick is replaced
							// by end minus start. Example: on at 480 and off at 960 gives a
							// duration of 480.
							int dt2 = ((Note)track.getNotes().elementAt(n.getDuration())).getDuration();
							((Note)track.getNotes().elementAt(n.getDuration())).setDuration(tt-dt2);
							
							rt = rt + track.getNote(track.getSize()-1).getDeltaTime();
						}
					}
				}
					
				// note off
				if (command==128) {
					byte vol = midiData[pointer++];
					Note n = getNoteWithPitch(pitch);
					if (n!=null) {
						int dt2 = ((Note)track.getNotes().elementAt(n.getDuration())).getDuration();
						((Note)track.getNotes().elementAt(n.getDuration())).setDuration(tt-dt2);
						
						rt = rt + track.getNote(track.getSize()-1).getDeltaTime();
					}
				}
					
				// pressure after touch
				if (command==160) {
					pointer+=2;
				}
					
				// controller event
				if (command==176) {
					pointer+=2;
				}
					
				// change instrument 
				if (command==192) {
					track.setInstrument(midiData[pointer++]);
				}
					
				// channel after touch
				if (command==208) {
					pointer++;
				}
					
				// pitch bend change
				if (command==224) {
					pointer+=2;
				}
	
				// sysex event
				// note that dt already read in above...
				if (eventTypeByte==-16) {
					// skip sysex data...
					length = readVarLen();
					pointer = pointer + length;
					
				}
			}
			
			
			
			// add dt to last note...
			if (track.getNotes().size() > 0) {
				int dt2 = ((Note)track.getNotes().elementAt(track.getNotes().size()-1)).getDuration();
				((Note)track.getNotes().elementAt(track.getNotes().size()-1)).setDeltaTime(dt2);
			}
			
			// if track doesn't have a name, add default name
			if (track.getTrackName().equals("")) {
				track.setTrackName("Track " + (i+1));
			}
			
			// extra note for safe measure...
			Note n = new Note((byte)0,(byte)100,theScore.getTicksPerCrotchet()/2, theScore.getTicksPerCrotchet()/2);
			// A trailing rest half a crotchet long, for example 240 ticks at 480 per crotchet,
			// ends every parsed track.
			track.addNote(n);
			
			theScore.tracks.addElement(track);
		}
	
		// fix notes spread across bars, etc...
		fixLongNotes();
		
		// discard midi data to relax memory constraints...
		midiData = new byte[1];
		
		Date e = new Date();
		totalTime = e.getTime()-d.getTime();
		
		return 0;
	}

	// easy way to get bytes of given length from midi data
	private byte[] readBytes(int len) {
		byte[] bits = new byte[len];
		
		if (len==0) {
			return bits;
		}
		
		for (int i=0; i<len; i++) {
			bits[i] = midiData[pointer];
			pointer++;
		}
		return bits;
	}
	
	// finds the playing note with the given pitch and removes it from playingNotes
	private Note getNoteWithPitch(byte pitch) {
		for (int i=0; i<playingNotes.size(); i++) {
			Note n = (Note)playingNotes.elementAt(i);
			if (n.getPitch() == pitch) {
				playingNotes.removeElementAt(i);
				return n;
			}
		}
		return null;
	}
	
	// ------------- Media Player functions -----------------
	// -------------------------------------------------------
	public int loadMidiFromAsset(String s) {
		try {
			InputStream in = assets.openFd(s).createInputStream();
			midiData = new byte[(int)assets.openFd(s).getLength()];
			in.read(midiData);
			
			pointer = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parseMidiData();
	}
	
	public int loadMidiFromFile(String s) {
		try {
			
			FileInputStream is = ctx.openFileInput(s);
			File f = ctx.getFileStreamPath(s);
			midiData = new byte[(int)f.length()];
			
			is.read(midiData);
			is.close();
			
			pointer = 0;
		} catch (FileNotFoundException e) {
			// A missing file returns 1 without parsing. Other read errors are printed, and parsing
			// still runs on whatever midiData holds.
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parseMidiData();
	}
	
	public void stop() {
		
		if (mp != null) {
			try {
				mp.release();
			} catch (Exception e) {
				exceptionMessage = ctx.getString(R.string.errStoppingMedia) + 
									"  " + 
									e.toString();
			}
		}
	}
	
	public boolean play() {
		
		exceptionMessage = "";
		
		int status = 0;
		try {
			stop();
    		
    		createMidiData(false);
    		mp = new MediaPlayer();

			lastWriteToInternalStorage = true;
			System.out.println("using internal storage...");
			File intervalFile = new File(ctx.getDir("acmemusic", Context.MODE_PRIVATE), intervalFileName); //Creates app specific folder
			
			FileOutputStream stream = new FileOutputStream(intervalFile.getAbsolutePath());
			stream.write(midiData);
			stream.close();
			
			// The status is set after the file write, so write errors report err1000 and errors
			// from opening or playing the file report err2000.
			status = 1; // any exception from here on is reported as 2000
			
			FileInputStream fileIS = new FileInputStream(intervalFile);
			mp.setDataSource(fileIS.getFD());
			fileIS.close();
			
			mp.prepare();
			mp.setVolume(volumeLevel, volumeLevel);
			mp.start();
		} catch (Exception e) {
			if (status == 0) {
				exceptionMessage = ctx.getString(R.string.err1000) + 
									" " +
									e.getMessage() +
									"  If error continues, please see www.acmemusic.example for support.";
			} else {
				exceptionMessage = ctx.getString(R.string.err2000) + 
									" " +
									e.getMessage() +
									"  If error continues, please see www.acmemusic.example for support.";
			}
			exceptionMessage = exceptionMessage + e.toString();
	    }
		// Always returns true. Failures show up only in exceptionMessage.
		return true;
	}
	
	public boolean isMediaPlaying() {
		boolean isPlaying = true;
		
		try {
			// Only IllegalStateException maps to false. Any other exception, including one from a
			// null mp, propagates.
			isPlaying = mp.isPlaying();
		} catch (IllegalStateException e) {
			System.out.println("Illegal state exception in isMediaPlaying()...");
			isPlaying = false;
		}
		
		return isPlaying;
	}
	

	// --------------- Midi Creation functions...
	// -------------------------------------------------------
	
	public void createMidiData(boolean forceUpdate){
		
		// add extra note to ensure last note has proper length.
		for (int tracknum=0; tracknum<theScore.tracks.size(); tracknum++) {
			// Each track gets a silent extra note so the last real note's end is written. It is
			// removed at the end, which relies on this method leaving the track sizes unchanged.
			Note extraNote = new Note((byte)0,(byte)0,60);
			theScore.getTrack(tracknum).addNote(extraNote);
		}
		
		int trackDataLen = 0;
		
		// find size of each track and all 
		for (int tracknum=0; tracknum<theScore.tracks.size(); tracknum++) {
			// 10 bytes per note
			trackDataLen = trackDataLen + (theScore.getTrack(tracknum)).getSize()*10;

			// 5 bytes per controller event
			trackDataLen = trackDataLen + (theScore.getTrack(tracknum)).getControllerEvents().size()*5;
			
			// length of track name...
			trackDataLen = trackDataLen + (theScore.getTrack(tracknum)).getTrackName().length();
			
			// plus some breathing space...
			trackDataLen = trackDataLen + 50;
		}
		
		// size of tempo track
		trackDataLen = trackDataLen + theScore.tempoTrack.metaEvents.size() * 10;

		// add some more breathing space...
		trackDataLen = trackDataLen + 100;
		
		// The buffer size is an estimate: 10 bytes per note, 5 per controller event, the name
		// length, and fixed padding.
		midiData = new byte[trackDataLen];
		pointer = 0;
		
		insertString("MThd");
		
		// header length
		insertPaddedInt(6, 4);
		
		// format 1
		insertInt(0);
		insertInt(1);	
		// The track count includes the tempo track and one extra track for each track with
		// controller events.
		insertPaddedInt(theScore.tracks.size()+theScore.getNumControllerEventTracks()+1, 2);
		insertPaddedInt(theScore.getTicksPerCrotchet(), 2);
		insertString("MTrk");
		
		// leave room for tempo track length...
		int nextPos = pointer + 4;
		// Four bytes are skipped for the chunk length and patched once the track is written.
		// insertInt(0) is the delta before the name event.
		pointer = nextPos;
		insertInt(0);
		
		insertTrackName(theScore.getScoreName());
		
		// SCORE
		TempoTrack t = theScore.tempoTrack;
		for (int i=0; i<t.metaEvents.size(); i++) {
			byte[] eventBytes = t.getEventAsBytes(i);
			
			if (eventBytes!=null) {
				insertVarLen(t.metaEvents.elementAt(i).getDeltaTime());
				for (int j=0; j<eventBytes.length; j++) {
					midiData[pointer] = eventBytes[j];
					pointer++;
				}
			}			
		}
		insertInt(0);
		insertEndOfTrack();
		
		// find length of track...
		int finishPos = pointer;
		// The length counts only bytes after the length field. Example: length field at 14 and
		// finishPos at 40 gives 22.
		pointer = nextPos-4;
		int len = finishPos-(nextPos-4)-4;
		insertPaddedInt(len, 4);
		pointer = finishPos;
		
		playingNotes.removeAllElements();
		
		// iterate through all notes...
		for (int i=0; i<theScore.tracks.size(); i++) {
			
			System.out.println("saving track " + i);
			
			insertString("MTrk");
			
			// save nextPos to save trackLength later...
			nextPos = pointer + 4;
			pointer = nextPos;
			Track track = theScore.getTrack(i);
			
			insertInt(0);
			
			insertTrackName(track.getTrackName());
			
			Note n;
			int tt = 0;
			int channel = track.getChannel();
			
			// A delta of 0, then a program change for the track's channel.
			insertByte((byte)0x00);
			
			// program change to the track's instrument
			insertByte((byte) (0xc0 | track.getChannel()));
			insertByte(track.getInstrument());
			
			int unusedDt = 0;
			for (int k=0; k<track.getSize(); k++) {
				n = track.getNote(k);
				
				// notes on...
				if (n.getPitch()!=0 && !n.getTieBackwards()) {
					// On a note on, time since the last emitted event comes off every playing note
					// that is not tied back.
					subtractDurationFromPlayingNotesNotTiedBack(tt-unusedDt);
					
					// dump note on here...
					insertVarLen(tt);
					insertByte((byte) (0x90 | channel));
					insertByte(n.getPitch());
					insertByte(n.getVelocity());
					
					tt = 0;
					unusedDt = 0;					
				} else if (n.getPitch()==0) {
					tt += n.getDeltaTime();
				}
				
				// Tied-back pieces are added to playingNotes too, so a tie's later pieces keep
				// counting down without a new note on.
				if (n.getPitch()!=0) {
					Note addedNote = new Note(n);
					playingNotes.addElement(addedNote);
				}
				
				int dt = n.getDeltaTime();
				
				
				// SMALLEST NOTE: find smallest note in notes to play...
				int smallestNoteDur = getSmallestPlayingDuration();
				int offloop = 0;
				
				// don't subtract if gap in music (if no tie-back and a 'nextnote')
				if (smallestNoteDur > dt && n.getPitch()!=0 && !n.getTieBackwards()) {
					tt += dt;
					subtractDurationFromPlayingNotes(dt);
					unusedDt = dt;
				} else if (smallestNoteDur > dt && n.getPitch()!=0) {
					subtractDurationFromPlayingNotes(dt);
					unusedDt = dt;
				}
				
				// delta time left over after ending notes
				int remainingDt = dt;
				if (smallestNoteDur > dt && !n.getTieBackwards()) {
					remainingDt = 0;
				}
				
				// Ends every playing note whose remaining time fits within dt, shortest first.
				// Each note off's delta includes the time carried in tt.
				while (dt >= smallestNoteDur+offloop) {
					remainingDt = remainingDt - smallestNoteDur;
					
					n = getNoteWithDuration(getSmallestPlayingDuration());
					// A note tied forward gets no note off. Its time passes to tt so the next tied
					// piece carries it on.
					if (!n.getTieForwards()) {
						insertVarLen(tt+smallestNoteDur);
						insertByte((byte) (0x80 | channel));
						insertByte(n.getPitch());
						insertByte(n.getVelocity());

						tt = 0;
						unusedDt = 0;
					} else {
						// if a tied note, add delta to next one...
						tt += smallestNoteDur;
					}
					
					// SUBTRACT NOTES
					subtractDurationFromPlayingNotes(smallestNoteDur);
					
					// end any other notes that have now finished...
					n = getNoteWithDuration(0);
					// Notes that reach zero together end at the same tick with a delta of tt.
					while (n != null) {
						if (!n.getTieForwards()) {
							insertVarLen(tt);
							insertByte((byte) (0x80 | channel));
							insertByte(n.getPitch());
							insertByte(n.getVelocity());
	
							tt = 0;
						}
						n = getNoteWithDuration(0);
					}
					
					offloop+=getSmallestPlayingDuration();
					smallestNoteDur = getSmallestPlayingDuration();
				}
				
				
				// retain remaining dt
				if (remainingDt>0) {
					tt += remainingDt;
				}
			}
			
			// stop any notes still playing
			for (int k=0; k<playingNotes.size(); k++) {
				// Drains playingNotes, shortest first, and writes a note off even for notes tied
				// forward. k-- keeps k at 0 while each call removes an entry.
				int smallestNoteDur = getSmallestPlayingDuration();
				n = getNoteWithDuration(smallestNoteDur);
				
				insertVarLen(tt+smallestNoteDur);
				insertByte((byte) (0x80 | channel));
				insertByte(n.getPitch());
				insertByte(n.getVelocity());
				
				tt = 0;
				
				k--;
			}
			
			insertVarLen(0);
			insertEndOfTrack();
			
			// find length of track and add to earlier pos...
			finishPos = pointer;
			pointer = nextPos-4;
			len = finishPos-(nextPos-4)-4;
			insertPaddedInt(len, 4);
			pointer = finishPos;
			
			// check to see if need to add controller events...
			if (track.getControllerEvents().size()!=0) {
				System.out.println("saving contoller track " + i);
				
				// controller event track for pitch bends, etc
				insertString("MTrk");
				
				nextPos = pointer + 4;
				pointer = nextPos;
				
				insertInt(0);
				
				insertTrackName(track.getTrackName() + "-controller");
	
				// dump contoller events...
				for (int e = 0; e<track.getControllerEvents().size(); e++) {
					ControllerEventBase ce = (ControllerEventBase)track.getControllerEvents().elementAt(e);
										
					byte[] eventBytes = ce.returnBytes(track.getChannel());
					
					// insert time (delta time...)
					insertVarLen(ce.getDeltaTime());
					
					// insert event information...
					for (int j=0; j<eventBytes.length; j++) {
						midiData[pointer] = eventBytes[j];
						pointer++;
					}					
				}
				
				insertVarLen(0);
				insertEndOfTrack();
				
				// find length of controller track and add to earlier pos
				finishPos = pointer;
				pointer = nextPos-4;
				len = finishPos-(nextPos-4)-4;
				insertPaddedInt(len, 4);
				pointer = finishPos;
			}
		}
		
		// remove the extra notes again, so the score is as it was
		for (int tracknum=0; tracknum<theScore.tracks.size(); tracknum++) {
			// Removes the extra note added at the start of this method.
			theScore.getTrack(tracknum).getNotes().removeElementAt(theScore.getTrack(tracknum).getSize()-1);
		}
	}
	
	
	// ---- midi writing functions ---- 
	// ------------------------------------------------------
	
	private void insertByte(byte bits) {
		midiData[pointer] = bits;
		pointer++;
	}
	
	// insert value with given number of bytes
	// for example, 4 as very first arg., and 4 as second
	// gives 4 bytes.
	private void insertPaddedInt(int val, int numBytes) {
		for (int i=(numBytes-1); i>=0; i--) {
			// Big-endian: the high byte is written first. Example: 480 in 2 bytes gives 0x01 0xE0.
			int shifted = val>>i*8;
			int lowByte = shifted&0x000000FF;
			insertInt(lowByte);
		}
	}
	
	private int getSmallestPlayingDuration() {
		// 1000000 is returned when nothing is playing, so the note-ending loop does not run unless
		// dt reaches it.
		int smallestDur = 1000000;
		for (int i=0; i<playingNotes.size(); i++) {
			Note n = (Note)playingNotes.elementAt(i);
			
			int currentNoteDuration = n.getDuration();
			if (currentNoteDuration < smallestDur) {
				smallestDur = currentNoteDuration;
			}
		}
		
		return smallestDur;
	}
	
	private Note getNoteWithDuration(int amt) {
		for (int i=0; i<playingNotes.size(); i++) {
			Note n = (Note)playingNotes.elementAt(i);
			// Removes only the first match. Callers ask again for further notes with the same
			// duration.
			if (n.getDuration() == amt) {
				// only transfer one note back as vector used again...
				playingNotes.removeElementAt(i);
				return n;
			}
		}
		return null;
	}
	
	private void subtractDurationFromPlayingNotes(int amt) {
		
		for (int i=0; i<playingNotes.size(); i++) {
			int newDuration = ((Note)playingNotes.elementAt(i)).getDuration() - amt;
			((Note)playingNotes.elementAt(i)).setDuration(newDuration);
		}
	}
	
	private void subtractDurationFromPlayingNotesNotTiedBack(int amt) {
		
		for (int i=0; i<playingNotes.size(); i++) {
			// Tied-back pieces keep their full duration.
			if (!((Note)playingNotes.elementAt(i)).getTieBackwards()) {
				int newDuration = ((Note)playingNotes.elementAt(i)).getDuration() - amt;
				((Note)playingNotes.elementAt(i)).setDuration(newDuration);
			}
			
		}
	}
	
	private void insertString(String str) {
		for (int i=0; i<str.length(); i++) {
			midiData[pointer] = (byte)str.charAt(i);
			pointer++;
		}
	}
	
	// working out delta time from midi...
	private int readVarLen() {
		// Reads a MIDI variable-length quantity: 7 bits per byte, most significant group first,
		// with the top bit set on every byte except the last. Example: 0x81 0x00 gives 128, and
		// 0x00 gives 0.
		int total = 0;
		byte b;
		do {
			b = midiData[pointer];
			byte newByte = (byte) (b & 0x7F);
			pointer++;
			// b & 0x7F is never negative, so OR-ing the byte in cannot sign-extend into the total.
			total = (total << 7) | newByte;
		} while ((b & 0x80) == 0x80L);
		
		return total;
	}
	
	// working out delta time (stamp) for new note...
	private void insertVarLen(int value) {
		// start with lowest byte
		int buffer = value;
		// Packs the 7-bit groups into one int with the lowest group in the top byte and
		// continuation bits on the rest, then emits from the low byte up. Example: 128 packs to
		// 0x8100 and is written as 0x81 0x00. An int holds four groups, so values up to 0x0FFFFFFF
		// fit.
		buffer = buffer & 0x7F;
		value = value>>7;
		while (value>0) {
			buffer<<=8;
			buffer = buffer | 0x80;
			buffer = buffer + (value&0x7F);
			value = value>>7;
		}
		while (true) {
			midiData[pointer] = (byte)buffer;
			pointer++;
			
			if ((buffer&0x80)==0x80) {
				buffer>>=8;
			} else {
				break;
			}
		} 
	}
	
	// --------------- Midi bit functions --------------

	public void insertInt(int i_bits) {
		midiData[pointer] = (byte)i_bits;
		pointer++;
	}
	
	// returns a number made up of 'len' bytes.
	private int readInt(int len) {
		int bits = 0;
		for (int i=1; i<=len; i++) {
			// Big-endian: each byte passes through useful.fix2sCompliment and is shifted into
			// place, first byte highest.
			bits += useful.fix2sCompliment(midiData[pointer])<<((len-i)*8);
			pointer++;
		}
		return bits;
	}

	public int writeMidiToFile() {
		FileOutputStream stream;
		try {
			stream = ctx.openFileOutput(intervalFileName, Context.MODE_PRIVATE);
			stream.write(midiData);
			stream.close();
			return 0;
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return -1;
	}
	
	
	private void insertTrackName(String str) {
		// Track name meta FF 03, then the length in chars. Each char is written as one byte.
		insertInt(0xff);
		insertInt(0x03);
		insertVarLen(str.length());
		insertString(str);
	}
	
	private void insertEndOfTrack() {
		insertInt(0xff);
		insertInt(0x2f);
		insertInt(0x00);
	}
		
	private byte[] getVariableLengthAsBytes() {
		// get the bits...
		int id = pointer;
		// Finds the end of the length quantity without moving pointer. Example: 0x81 0x00 gives a
		// 2-byte copy.
		do {
			id++;
		} while ((midiData[id-1]&128)==128);
		
		byte[] bits = new byte[id-pointer];
		for (int i=0; i<id-pointer; i++) {
			bits[i] = midiData[pointer+i];
		}
		
		return bits;
	}
	
}
