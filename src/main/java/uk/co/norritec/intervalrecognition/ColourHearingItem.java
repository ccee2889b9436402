/*
 * Holds the spec for one colour-hearing item: its type (single, melodic or harmonic), counts of
 * white, black and mixed notes, an interval and an identify flag. An interval of -1, set by the
 * two- and three-argument constructors, means the item has no interval. A negative numWhite means
 * notes are drawn from the selected pitch classes.
 */
package uk.co.norritec.intervalrecognition;

public class ColourHearingItem {
	private int numBlack, numWhite, interval, numMixed;
	static final int typSingle=0;
	static final int typMelodic=1;
	static final int typHarmonic=2;
	private boolean identify;
	int itemType;
	
	public ColourHearingItem(int typ, int intrv, int blc, int whc){
		itemType=typ;
		interval=intrv;
		numBlack=blc;
		numWhite=whc;
		numMixed=0;
	}
	
	public ColourHearingItem(int typ, int blc, int whc){
		interval=-1;
		numMixed=0;
		itemType=typ;
		numBlack=blc;
		numWhite=whc;
	}
	
	/**
	 * numBlack and numWhite keep their default of 0 here, so only the mixed count drives note
	 * picking.
	 */
	public ColourHearingItem(int typ, int mixed){
		interval=-1;
		itemType=typ;
		numMixed=mixed;
	}
	
	public int getNumMixed(){
		return numMixed;
	}
	
	public void setNumMixed(int mixed){
		numMixed=mixed;
	}
	
	public int getInterval(){
		return interval;
	}
	
	public void setInterval(int interval){
		this.interval=interval;
	}
	
	public boolean getIdentify(){
		return identify;
	}
	
	public void setIdentify(boolean identify){
		this.identify=identify;
	}
	
	public int getNumBlack(){
		return numBlack;
	}
	public void setNumBlack(int numBlack){
		this.numBlack=numBlack;
	}
	public int getNumWhite(){
		return numWhite;
	}
	public void setNumWhite(int numWhite){
		this.numWhite=numWhite;
		
	}
	public int getItemType(){
		return itemType;
	}
	
	public void setItemType(int itemType){
		this.itemType=itemType;
	}
	
	
}
