package uk.co.norritec.intervalrecognition;

import java.util.Vector;

public class KeySigHandler {
	public Vector sharps, flats;
	private Vector inKey;
	
	public KeySigHandler() {
		// pitch classes, in the order the accidentals are added
		sharps = new Vector();
		sharps.addElement(new Integer(6));	// F
		sharps.addElement(new Integer(1));	// C
		sharps.addElement(new Integer(8));	// G
		sharps.addElement(new Integer(3));	// D
		sharps.addElement(new Integer(10));	// A
		sharps.addElement(new Integer(5));	// E
		sharps.addElement(new Integer(0));	// B
		
		flats = new Vector();
		flats.addElement(new Integer(10));	// Bb
		flats.addElement(new Integer(3));	// Eb
		flats.addElement(new Integer(8));	// Ab
		flats.addElement(new Integer(1));	// Db
		flats.addElement(new Integer(6));	// Gb
		flats.addElement(new Integer(11));	// Cb
		flats.addElement(new Integer(4));	// Fb
		
		inKey = new Vector();
	}
	
	/**
	 * Rebuilds inKey from scratch, so earlier calls leave nothing behind. The first |sf| entries
	 * of sharps or flats are each added in 12 octaves (+0 to +132). For example, sf = 2 gives 24
	 * values: 6, 18 … 138, then 1, 13 … 133. An sf of 0 leaves inKey empty.
	 */
	public void calculateInKey(KeySigEvent ks) {
		inKey.removeAllElements();
		Integer x;
		for (int k = 0; k < Math.abs(ks.getSf()); k++) {
			if (ks.getSf() > 0) {	// sharps
				// add sharps in all octaves to Key vector
				for (int j = 0; j <= 11; j++) {
					x = (Integer) sharps.elementAt(k);
					inKey.addElement(new Integer(x.intValue() + (j * 12)));
				}	
			} else if (ks.getSf() < 0) {	// flats
				// add flats in all octaves to Key vector
				for (int j = 0; j <= 11; j++) {
					x = (Integer) flats.elementAt(k);
					inKey.addElement(new Integer(x.intValue() + (j * 12)));
				}
			}
		}
	}
	
	/**
	 * This returns the live vector, and the next calculateInKey call changes it.
	 */
	public Vector getInKey() {
		return inKey;
	}

}
