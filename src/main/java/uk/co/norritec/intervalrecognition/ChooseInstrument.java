package uk.co.norritec.intervalrecognition;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Vector;

public class ChooseInstrument extends Activity implements AdapterView.OnItemClickListener {

	private ListView lvInstruments;
	
	private String[] instrumentGroups;
	private String[] instrumentNames;
	private Vector<String> instruments;
	private ArrayAdapter<String> ara;
	private int activityStatus = 0;	// 0 - Choosing instrument group, 1 - Choosing instrument
	private int category = 0;
	private int instrumentType = 0;	// 0 - show all groups, otherwise the first two entries are skipped
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setTitle(getString(R.string.instrumentCategory));
		
		instruments = new Vector<String>();

		Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras; a missing instrumentType counts as 0.
		instrumentType = extras.getByte("instrumentType", (byte) 0);
		
		// The instrumentGroups resource needs at least 18 entries. Type 0 lists all 18, other
		// types list 16 starting at entry 2.
		int tempOffset = 2;
		if(instrumentType == 0) {
			tempOffset = 0;	// don't do the offset (which skips the first two entries)
			instrumentGroups = new String[18];
		} else {
			instrumentGroups = new String[16];
		}
		for(int ii=0;ii<instrumentGroups.length;ii++) {
			instrumentGroups[ii] = getResources().getStringArray(R.array.instrumentGroups)[ii+tempOffset];
		}
		instrumentNames = getResources().getStringArray(R.array.instrumentNames);

		for(int ii=0;ii<instrumentGroups.length;ii++) {
			instruments.add(instrumentGroups[ii]);
		}

		LinearLayout ll = new LinearLayout(this);
		ll.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		ll.setOrientation(LinearLayout.VERTICAL);
		
		TextView tv1 = new TextView(this);
		tv1.setText(getString(R.string.instrumentRanges));
		ll.addView(tv1);
		
		lvInstruments = new ListView(this);
		lvInstruments.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		lvInstruments.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		ara = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, instruments);
		lvInstruments.setAdapter(ara);

		lvInstruments.setOnItemClickListener(this);
		
		ll.addView(lvInstruments);

		setContentView(ll);
	}

	@Override
	public void onItemClick(AdapterView<?> av, View v, int i, long ll) {
		if(activityStatus == 0) {	// choosing instrument group
			// Rows 0 and 1 return straight away as audio instruments 0 or 1.
			if((instrumentType == 0) && (i < 2)) {	// the first two entries are audio instruments
				// Return to the program with the # of the selected instrument
				Intent rtnIntent = new Intent();
				rtnIntent.putExtra("instrument", (byte) i);
				rtnIntent.putExtra("audioInstrument", true);
				rtnIntent.putExtra("instrumentType", getIntent().getExtras().getByte("instrumentType", (byte) 0));
				setResult(RESULT_OK, rtnIntent);
				finish();
			} else {
				this.setTitle(String.format(getString(R.string.instrumentFrom),instrumentGroups[i]));
				if(instrumentType == 0) {
					i -= 2;	// skip the two audio instrument entries
				}
				// Replace the main list with the contents of the subgroup
				instruments.removeAllElements();
				// Each group owns 8 consecutive instrumentNames entries, e.g. group 3 lists
				// entries 24 to 31.
				for(int ii=i*8;ii<i*8+8;ii++) {
					instruments.add(instrumentNames[ii]);
				}
				category = i;
				activityStatus = 1;
				lvInstruments.setSelection(0);
				ara.notifyDataSetChanged();
				lvInstruments.invalidate();
			}
		} else if(activityStatus == 1) {	// choosing instrument from a subgroup
			// Return to the program with the # of the selected instrument
			Intent rtnIntent = new Intent();
			// E.g. category 3, row 5 gives 29. With 16 groups the top value is 15*8+7 = 127, which
			// still fits in a byte.
			rtnIntent.putExtra("instrument", (byte) (category*8+i));
			rtnIntent.putExtra("audioInstrument", false);
			rtnIntent.putExtra("instrumentType", getIntent().getExtras().getByte("instrumentType", (byte) 0));
			setResult(RESULT_OK, rtnIntent);
			finish();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back inside a group returns to the group list instead of closing.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0) {
			if(activityStatus == 1) {
				// Move back to the instrument list...
				activityStatus = 0;
				instruments.removeAllElements();
				// Recreate the instruments array with the category titles
				for(int ii=0;ii<instrumentGroups.length;ii++) {
					instruments.add(instrumentGroups[ii]);
				}
				ara = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, instruments);
				lvInstruments.setAdapter(ara);
				lvInstruments.invalidate();
				this.setTitle(getString(R.string.instrumentCategory));
			} else {
				setResult(RESULT_CANCELED);
				finish();
			}
			return true;
		}
		// Repeated Back events are consumed without action.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);	// other keys, such as volume, work as usual
	}
}
