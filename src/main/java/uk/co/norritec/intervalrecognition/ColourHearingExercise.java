/*
 * Builds a random note sequence from a list of ColourHearingItem specs and describes it as text.
 * pickNotes clears notes and, for each item, fills the shared scratch list tempPitches with
 * semitone offsets from 0 to 24. It picks them by white or black key, by a white-note interval, or
 * from the pitch classes enabled in useNotes. addNotes then turns those offsets into Note objects
 * shifted by midNote, repeated according to noteRepeat and timed by harmonicArpegiate. savePitches
 * and loadNotesFromString save and restore the pitches as space-separated text on a notes list of
 * the same length.
 */
package uk.co.norritec.intervalrecognition;

import android.content.Context;

import java.util.Collections;
import java.util.Random;
import java.util.Vector;

public class ColourHearingExercise {
	private Random rnd=new Random();
	public Vector<ColourHearingItem>chItems;
	public Vector<Note> notes;
	private Vector<Integer> tempPitches;
	public boolean useNotes[];
	/**
	 * Indexed by pitch class (offset % 12); true at 0, 2, 4, 5, 7, 9 and 11, the white keys when
	 * counting from C.
	 */
	private boolean [] whiteNotes={true, false, true, false, true, true, false, true, false, true, false, true};
	public int harmonicArpegiate=0;
	public int noteRepeat=0;
	public byte velocity=100;
	public int midNote=48;
	private String title;
	private Context ctx;
	
	public ColourHearingExercise(String title, boolean[] useNotes, Context ctx){
		this.title=title;
		this.useNotes=useNotes;
		this.ctx=ctx;
		// This debug line reads useNotes[0] to [2], so the array must be non-null and have at
		// least three entries.
		System.out.println("new che - useNotes: 0= "+useNotes[0]+", 1="+useNotes[1]+" 2="+useNotes[2]);
		chItems = new Vector<ColourHearingItem>();
		notes=new Vector<Note>();
		tempPitches=new Vector<Integer>();
		
	
	}	
	
	public void setTitle(String title){
		this.title=title;
	}
	
	public String getTitle(){
		return title;
	}
	
	public void pickNotes(){
		notes.removeAllElements();
		for (int i=0; i<chItems.size();i++){
			System.out.println("chi "+i+" picking notes - useNotes: 0="+useNotes[0]+", 1="+useNotes[1]+", 2="+useNotes[2]);
			tempPitches.removeAllElements();
			// A single item uses selected notes when numWhite is -1; otherwise it picks one note
			// for whichever of white, black or mixed has a count of exactly 1, checked in that
			// order.
			if (chItems.get(i).getItemType()==ColourHearingItem.typSingle){
			
			if (chItems.get(i).getNumWhite()==-1){
				pickFromSelectedNotes();
			}else if (chItems.get(i).getNumWhite()==1){
				//white
				pickUniqueNote(0);
			}else if (chItems.get(i).getNumBlack()==1){
				//black
				pickUniqueNote(1);
			}else if (chItems.get(i).getNumMixed()==1){
				//mixed
				pickUniqueNote(2);
			}
				
			addNotes(false);
			}else{
				// An interval item picks a random white root and adds a second note that many
				// white-note steps above it.
				if (chItems.get(i).getInterval()>0){
					
					pickUniqueNote(0);
					
					addWhiteNoteInterval(tempPitches.get(tempPitches.size()-1), chItems.get(i).getInterval());
					if (chItems.get(i).getItemType()==ColourHearingItem.typHarmonic)
					addNotes(true);
					else
						addNotes(false);
				}else{
            		// A negative numWhite asks for |numWhite| notes from the enabled pitch
            		// classes, and these may repeat, because pickFromSelectedNotes has no
            		// uniqueness check.
            		if (chItems.get(i).getNumWhite()<0){
            			for (int j=0; j<Math.abs(chItems.get(i).getNumWhite());j++)
            				pickFromSelectedNotes();
            			
            		}else{
            			for (int j=0; j<chItems.get(i).getNumWhite();j++){
            				pickUniqueNote(0);
            			}
            			for (int j=0; j<chItems.get(i).getNumBlack();j++){
            				pickUniqueNote(1);
            			}
            			for (int j=0; j<chItems.get(i).getNumMixed();j++){
            				pickUniqueNote(2);
            			}
            			}
            		// Sorting puts each chord or melodic group in ascending pitch order before it
            		// becomes Note objects.
            		Collections.sort(tempPitches);
				
            			if (chItems.get(i).getItemType()==ColourHearingItem.typHarmonic)
						addNotes(true);
						else
							addNotes(false);
                		
            		}
            		
				}
		
		}
	}
	// interval counts white-note degrees, so 1 is the starting note itself
	private void addWhiteNoteInterval(int fromNote, int interval){
		// Example: fromNote 4 with interval 3 leaves 2 steps to take; 5 is white (1 left), 6 is
		// black, 7 is white (0 left), so the note added is 7.
		interval--;
		while (interval>0){
			fromNote++;
			if (whiteNotes[fromNote%12])
				interval--;
		}
		// If the upper note reaches offset 24 or higher, both notes drop an octave, which keeps
		// the interval but narrows the range.
		if (fromNote>=24){
			tempPitches.set(tempPitches.size()-1, tempPitches.get(tempPitches.size()-1)-12);
			fromNote-=12;
		}
	
		tempPitches.add(fromNote);
	}
	
	/**
	 * Each pitch yields noteRepeat - 1 extra notes whose third argument is 0, then one final note.
	 * In harmonic mode every pitch but the last gets harmonicArpegiate as its third argument, and
	 * the last gets 120.
	 */
	public void addNotes(boolean harmonic){
		for (int j=0; j<tempPitches.size();j++){
			for (int no=1; no<noteRepeat; no++)
				notes.add(new Note((byte)(tempPitches.get(j)+midNote), velocity, 0, 120));
			if (harmonic && j<tempPitches.size()-1)
				notes.add(new Note((byte)(tempPitches.get(j)+midNote), velocity, harmonicArpegiate, 120));
			else
				notes.add(new Note((byte)(tempPitches.get(j)+midNote), velocity, 120, 120));
			
		}
	}
	private void pickFromSelectedNotes(){
		// Draws an offset from 0 to 24 and retries until its pitch class is enabled in useNotes.
		int note=rnd.nextInt(25);
		while(useNotes[note%12]==false)
			note=rnd.nextInt(25);
		tempPitches.add(note);
	}
	/**
	 * 0 asks for a white note, 1 for a black note and 2 for either. A draw already in tempPitches
	 * is rejected, so the notes within one item are distinct.
	 */
	private void pickUniqueNote(int whiteOrBlack){
		int note=0;
		boolean found=false;
		do{
			note=rnd.nextInt(25);
			if ((whiteOrBlack==1||whiteOrBlack==2) && whiteNotes[note%12]==false)
				found=true;
			if ((whiteOrBlack==0||whiteOrBlack==2)&&whiteNotes[note%12]==true)
				found=true;
			if (tempPitches.contains(note)) found=false;
		}while (found==false);
		tempPitches.add(note);
	}
	
	/**
	 * Writes one number per Note, repeats included, each followed by a space.
	 */
	public String savePitches(){
		String s="";
		for (int i=0; i<notes.size();i++)
			s+=notes.get(i).getPitch()+" ";
			
		return s;
	}
	/**
	 * String.split drops the trailing empty field that savePitches leaves, and pitches are written
	 * onto the existing notes in order, so notes must already hold at least as many entries.
	 */
	public void loadNotesFromString(String s){
		String[] notesStrings=s.split(" ");
		for (int i=0; i<notesStrings.length;i++)
			notes.get(i).setPitch((byte)(Integer.parseInt(notesStrings[i])));
	}
	
	/**
	 * Pitches before position ptr are shown by name, and those at ptr or later show their colour
	 * label. Example: with ptr 2 and one item of three notes, the result is two pitch names
	 * followed by the label.
	 */
	public String getDescription(int ptr){
		String desc="";
		int pp=0;
		for (int i=0; i<chItems.size();i++){
			ColourHearingItem chi = chItems.get(i);
			int numnotes=chi.getNumBlack()+Math.abs(chi.getNumWhite())+chi.getNumMixed();
			String type = ctx.getString(R.string.ppsMixed);
			// Label priority: negative numWhite gives the selected-note label, any black note
			// gives black, a positive numWhite gives white, and everything else gives mixed.
			if (chi.getNumWhite()<0)
				type=ctx.getString(R.string.ppsSelectedNote);
			else if (chi.getNumBlack()>0)
				type=ctx.getString(R.string.ppsBlack);
			else if (chi.getNumWhite()>0)
				type=ctx.getString(R.string.ppsWhite);
			
			for (int g=0; g<numnotes; g++){
				// addNotes stores max(noteRepeat, 1) Notes per pitch, so the pitch index pp is
				// scaled to reach the first copy.
				if (ptr<=pp)
					desc+=type;
				else
					desc+=notes.get(pp*Math.max(noteRepeat, 1)).getPitchString();	// noteRepeat copies of each pitch
				if (g<numnotes-1)
					desc+=", ";
				else
					desc+=".  ";
				pp++;
			}
		}
		
		return desc;
	}
}
