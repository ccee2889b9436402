package uk.co.norritec.intervalrecognition;

import java.util.Vector;

public class Queue {

	private Vector items;
	
	public Queue() {
		items = new Vector();
	}
	
	public void enqueue(Object o) {	// always add on to end
		items.addElement(o);
	}
	
	/**
	 * On an empty queue elementAt(0) throws ArrayIndexOutOfBoundsException, so check isEmpty
	 * before calling this.
	 */
	public Object dequeue() {	// always remove from front
		Object o = items.elementAt(0);
		items.removeElementAt(0);
		return o;
	}
	
	public boolean isEmpty() {
		return (items.size() == 0);
	}
	
}
