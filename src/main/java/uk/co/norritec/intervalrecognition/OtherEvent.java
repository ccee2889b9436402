/*
 * Builds the raw bytes of a meta event in the order 0xFF marker, type, the given length bytes,
 * then the event body, and returnBytes hands back that array.
 */
package uk.co.norritec.intervalrecognition;

public class OtherEvent {
	
	private byte[] data;

	public OtherEvent(byte metaEventType, int length, byte[] event, byte[] lengthBytes) {
		
		System.out.println("OTHER META EVENT!!! \n\n");
		
		// The size comes from length rather than event.length; for example, length 3 with one
		// length byte gives 3 + 2 + 1 = 6 bytes.
		data = new byte[length + 2 + lengthBytes.length];	// 0x0FF, metaEventType, length, event
		
		int dataIndex = 0;
		data[dataIndex] = (byte)0x0FF;	// meta event indicator;
		dataIndex++;
		data[dataIndex] = metaEventType;	// meta event type
		dataIndex++;
		
		System.out.println("print vl data");
		
		for(int v = 0; v < lengthBytes.length; v++) {
			data[dataIndex] = lengthBytes[v];
			dataIndex++;
		}
		
		for(int i = 0; i < event.length; i++) {
			data[dataIndex] = event[i];
			dataIndex++;
		}

	}
	
	public byte[] returnBytes() {
		return data;
	}

}
