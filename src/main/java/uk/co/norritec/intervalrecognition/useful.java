/*
 * Holds static settings shared across the app, including the current score that Track reads timing
 * and note splitting from, and the store links and referrer label chosen by setMarket. Also
 * provides a hex dump of a byte array to standard output and a signed-to-unsigned byte conversion.
 */
package uk.co.norritec.intervalrecognition;

public class useful {

	static String[] noteNames;
	static String gaReferrer ="";
	static String marketUrl= "market://details?id=org.example.intervalrecognition";
	static String marketDonateUrl = "market://details?id=org.example.intervalrecognitiondonate";
	static int marketID;
	static int donate;
	static int androidApiLevel=10;
	static ScoreIR theScore;
	static void setMarket(int i) {
		marketID = i;
		// Ids 1 and 2 swap in other store links and clear the donate link, 3 and 4 change only the
		// referrer, and 0 or any other id leaves all of them as they are.
		switch(i) {
			case 0 : break;
			case 1 :
				marketUrl = "http://www.amazon.com/gp/mas/dl/android?p=org.example.intervalrecognition";
				marketDonateUrl ="";
				gaReferrer = "Amazon";
				break;
			case 2 : 
				marketUrl = "http://appworld.blackberry.com/webstore/content/APP_ID/";
				marketDonateUrl ="";
				gaReferrer = "Blackberry";
				break;		
			case 3 :
				gaReferrer = "exampledev";
				break;
			case 4 :
				gaReferrer = "chrome";
				break;
				
		}
		
		
	}
	
	static void printByteArray(byte[] data)
	{
		if(data.length ==0)
			System.out.print("byte array is empty...");
		else
		{
			for(int i = 0; i< data.length; i++){
				System.out.printf("0x%02X", data[i]);
				System.out.print(" - ");
			}
			System.out.println(" ");
		}
	}
	

		//converts a signed byte to its unsigned value
		static int fix2sCompliment(byte input)
		{
			int retval = input;
			// E.g. -1 becomes 255 and -128 becomes 128, while 0 to 127 pass through unchanged.
			if(retval <0)
				retval += 256;
			return retval;
		}
}
