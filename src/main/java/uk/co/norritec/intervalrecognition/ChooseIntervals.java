/*
 * An Activity that lets the user tick which intervals, notes, scales or chords to practise in a
 * multiple-choice list, and returns those ticks to the activity that started it. The launching
 * Intent must carry "selectWhat" and the boolean array extra for that mode. onCreate builds the
 * whole layout in code, adds the buttons for that mode and pre-checks the list from the array. The
 * list's own check state is the only selection state: every button listener edits it, and
 * okClicked reads it back into a "useItems" array. The options menu offers OK and a full-screen
 * help dialog that shows a bundled HTML page in a WebView.
 */
package uk.co.norritec.intervalrecognition;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

public class ChooseIntervals extends Activity {
	private ListView lvIntervals;
	private String[] intervalNames;
	private String [] chordNames;
	private String[] modesAndScalesNames;
	private String[] noteNames;
	private boolean[] useIntervals, useChords, useScales, useNotes, usePhraseTypes;
	private WebView wbvContextHelp;
	// 0 = intervals, 1 = notes, 2 = scales, 3 = chords
	private int selectWhat=0;
	private final int DLG_contextualHelp=1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		modesAndScalesNames=getResources().getStringArray(R.array.modeAndScaleNames);
		intervalNames=getResources().getStringArray(R.array.intervalNames);
		chordNames=getResources().getStringArray(R.array.chordNames);
		noteNames = getResources().getStringArray(R.array.noteNames);
		
	
		// getExtras() must be non-null, so the caller has to supply extras; if the key is absent,
		// interval mode (0) is used.
		selectWhat = getIntent().getExtras().getInt("selectWhat", 0);
		
		// Only the array for the chosen mode is read, and the other three stay null, so later code
		// may touch only the array that matches selectWhat.
		if (selectWhat==0)
			useIntervals=getIntent().getExtras().getBooleanArray("useIntervals");
		else if (selectWhat==1)
			useNotes=getIntent().getExtras().getBooleanArray("useNotes");
		else if (selectWhat==2)
			useScales=getIntent().getExtras().getBooleanArray("useScales");
		else if (selectWhat==3){
			useChords=getIntent().getExtras().getBooleanArray("useChords");
			System.out.println("got useChords, length = "+useChords.length);
		}
		
		LinearLayout llTop = new LinearLayout(this);
		// The top-level vertical container fills the screen and holds the instructions, the button
		// table and the list, in that order.
		llTop.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		llTop.setOrientation(LinearLayout.VERTICAL);
		
		TextView tvInstructions=new TextView(this);
		tvInstructions.setText(ChooseIntervals.this.getString(R.string.cieToggleSelect));
		
		// The instruction text is shown only in interval mode, where the octave buttons act as
		// toggles.
		if (selectWhat==0)
			llTop.addView(tvInstructions);
		
		TableLayout tblControls = new TableLayout(this);
		
		// Stretching and shrinking all columns makes the two buttons in a row share its width
		// equally.
		tblControls.setStretchAllColumns(true);
		tblControls.setShrinkAllColumns(true);
		
		TableRow trOne = new TableRow(this);
		// Interval mode gets two octave toggle buttons, while notes, scales and chords get Select
		// all and Select none instead.
		if (selectWhat==0){
		Button btnSelect1stOctave = new Button(this);
		btnSelect1stOctave.setText(ChooseIntervals.this.getString(R.string.cieSelect1stOctave));
		btnSelect1stOctave.setOnClickListener(select1stOctaveClickListener);
		btnSelect1stOctave.setBackgroundResource(R.drawable.interval_button);
		btnSelect1stOctave.setTextColor(Color.BLACK);
		trOne.addView(btnSelect1stOctave);
		
		Button btnSelect2ndOctave = new Button(this);
		btnSelect2ndOctave.setText(ChooseIntervals.this.getString(R.string.cieSelect2ndOctave));
		btnSelect2ndOctave.setOnClickListener(select2ndOctaveClickListener);
		btnSelect2ndOctave.setBackgroundResource(R.drawable.interval_button);
		btnSelect2ndOctave.setTextColor(Color.BLACK);
		trOne.addView(btnSelect2ndOctave);
		}else if (selectWhat== 1
				|| selectWhat==2
				|| selectWhat==3){
			
			Button btnSelectAll = new Button(this);
			btnSelectAll.setText(ChooseIntervals.this.getString(R.string.cieSelectAll));
			btnSelectAll.setOnClickListener(selectAllClickListener);
			btnSelectAll.setBackgroundResource(R.drawable.interval_button);
			btnSelectAll.setTextColor(Color.BLACK);
			trOne.addView(btnSelectAll);
			
			Button btnSelectNone = new Button(this);
			btnSelectNone.setText(ChooseIntervals.this.getString(R.string.cieSelectNone));
			btnSelectNone.setOnClickListener(selectNoneClickListener);
			btnSelectNone.setBackgroundResource(R.drawable.interval_button);
			btnSelectNone.setTextColor(Color.BLACK);
			trOne.addView(btnSelectNone);
			
			
		
		}
		tblControls.addView(trOne);

		// The transpose row is added only in notes mode, because its listeners rotate the checks
		// around 12 rows.
		if (this.selectWhat==1){
			TableRow trTranspose = new TableRow(this);
			
			Button btnTransposeDown = new Button(this);
			btnTransposeDown.setText(ChooseIntervals.this.getString(R.string.cieTransposeDown));
			btnTransposeDown.setOnClickListener(transposeDownClickListener);
			btnTransposeDown.setBackgroundResource(R.drawable.interval_button);
			btnTransposeDown.setTextColor(Color.BLACK);
			trTranspose.addView(btnTransposeDown);
			
			Button btnTransposeUp = new Button(this);
			btnTransposeUp.setText(ChooseIntervals.this.getString(R.string.cieTransposeUp));
			btnTransposeUp.setOnClickListener(transposeUpClickListener);
			btnTransposeUp.setBackgroundResource(R.drawable.interval_button);
			btnTransposeUp.setTextColor(Color.BLACK);
			trTranspose.addView(btnTransposeUp);
			
			tblControls.addView(trTranspose);
		}
		
		llTop.addView(tblControls);
		lvIntervals = new ListView(this);
		lvIntervals.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		// In CHOICE_MODE_MULTIPLE the ListView keeps each row's checked state itself, and every
		// setItemChecked and isItemChecked call in this class relies on that.
		lvIntervals.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		
		if (selectWhat==0){
			lvIntervals.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, intervalNames));
			// Rows follow the order of the resource array, so entry i of the passed boolean array
			// sets the check on row i.
			for (int i=0; i<useIntervals.length;i++)
				lvIntervals.setItemChecked(i, useIntervals[i]);
			setTitle(getString(R.string.cieSelectIntervals));
		}else if (selectWhat==1){
			{
				lvIntervals.setAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_multiple_choice, noteNames));
				for (int i=0; i<useNotes.length;i++)
					lvIntervals.setItemChecked(i, useNotes[i]);
				setTitle(getString(R.string.cieSelectNotes));
			}
		}else if (selectWhat==2){
			lvIntervals.setAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_multiple_choice, modesAndScalesNames));
			for (int i=0; i<useScales.length;i++)
				lvIntervals.setItemChecked(i, useScales[i]);
			setTitle(getString(R.string.cieSelectScales));
		}else if (selectWhat==3){
			lvIntervals.setAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_multiple_choice, chordNames));
			for (int i=0; i<useChords.length;i++)
				lvIntervals.setItemChecked(i, useChords[i]);
			setTitle(getString(R.string.cieSelectChords));
		}
		llTop.addView(lvIntervals);
		
		setContentView(llTop);
	
	}
	
	/**
	 * Builds a fresh WebView for each help dialog. Any URL containing "http:", "www" or "mailto"
	 * is handed to another app through ACTION_VIEW, and returning true keeps it out of this view;
	 * other URLs, such as asset pages, load inside the dialog.
	 */
	private void newWbvContextHelp(){
		wbvContextHelp=new WebView(ChooseIntervals.this);
        wbvContextHelp.setWebViewClient(new WebViewClient(){
        	
        	public boolean shouldOverrideUrlLoading(WebView view, String url){
        		if (url.contains("http:")||url.contains("www")||url.contains("mailto")){
        		Intent i = new Intent(Intent.ACTION_VIEW);
        		i.setData(Uri.parse(url));
        		startActivity(i);
        		return true;
        		}else{
        			wbvContextHelp.loadUrl(url);
        			return false;
        		}
        	}
        });
        // Zoom controls let the user enlarge the help page inside the full-screen dialog.
        wbvContextHelp.getSettings().setBuiltInZoomControls(true);
       
	}
	private View.OnClickListener selectAllClickListener = new View.OnClickListener(){
		public void onClick(View view){
			for (int i=0;i<lvIntervals.getCount();i++)
				lvIntervals.setItemChecked(i, true);
		}
	};
	/**
	 * The button's own label records the toggle state. If it reads "select", rows 0 to 12 (13
	 * rows) are checked and the label becomes "deselect"; otherwise the same rows are unchecked
	 * and the label is restored. This works only while the label text exactly matches the string
	 * resource.
	 */
	private View.OnClickListener select1stOctaveClickListener = new View.OnClickListener(){
		public void onClick(View view){
			Button btnSelect1stOctave =(Button)view; 
			if (btnSelect1stOctave.getText().equals(ChooseIntervals.this.getString(R.string.cieSelect1stOctave))){
				btnSelect1stOctave.setText(ChooseIntervals.this.getString(R.string.cieDeselect1stOctave));
				for (int i=0; i<=12;i++)
					lvIntervals.setItemChecked(i, true);
			}else{
				btnSelect1stOctave.setText(ChooseIntervals.this.getString(R.string.cieSelect1stOctave));
				for (int i=0; i<=12;i++)
					lvIntervals.setItemChecked(i, false);
			}
		}
	};
	
	/**
	 * Works like the first-octave toggle but covers rows 13 to 24 (12 rows), so the two buttons
	 * together cover rows 0 to 24.
	 */
	private View.OnClickListener select2ndOctaveClickListener = new View.OnClickListener(){
		public void onClick(View view){
			Button btnSelect2ndOctave =(Button)view; 
			if (btnSelect2ndOctave.getText().equals(ChooseIntervals.this.getString(R.string.cieSelect2ndOctave))){
				btnSelect2ndOctave.setText(ChooseIntervals.this.getString(R.string.cieDeselect2ndOctave));
				for (int i=13; i<25;i++)
					lvIntervals.setItemChecked(i, true);
			}else{
				btnSelect2ndOctave.setText(ChooseIntervals.this.getString(R.string.cieSelect2ndOctave));
				for (int i=13; i<25;i++)
					lvIntervals.setItemChecked(i, false);
			}
		}
	};
	
	private View.OnClickListener selectNoneClickListener = new View.OnClickListener(){
		public void onClick(View view){
			for (int i=0;i<lvIntervals.getCount();i++)
				lvIntervals.setItemChecked(i, false);
		}
	};
	
	/**
	 * Rotates the checks one row toward index 0, and row 0's state wraps to row 11, so the notes
	 * list must have 12 rows. Row 0 is saved first because the first pass overwrites it. Example:
	 * checks on rows 0 and 4 move to rows 11 and 3.
	 */
	private View.OnClickListener transposeDownClickListener = new View.OnClickListener(){
		public void onClick(View view){
			boolean firstItem = lvIntervals.isItemChecked(0);
			for (int i=1; i<lvIntervals.getCount();i++)
				lvIntervals.setItemChecked(i-1, lvIntervals.isItemChecked(i));
			lvIntervals.setItemChecked(11, firstItem);
		}
	};
	
	/**
	 * Rotates the checks one row toward index 11, walking downward so each row is read before it
	 * is overwritten; row 11's saved state wraps to row 0. Example: checks on rows 0 and 11 move
	 * to rows 1 and 0.
	 */
	private View.OnClickListener transposeUpClickListener = new View.OnClickListener(){
		public void onClick(View view){
			boolean lastItem = lvIntervals.isItemChecked(11);
			for (int i=11; i>0;i--)
				lvIntervals.setItemChecked(i, lvIntervals.isItemChecked(i-1));
			lvIntervals.setItemChecked(0, lastItem);
		}
	};
	private View.OnClickListener okClickListener = new View.OnClickListener(){
		public void onClick(View view){
			okClicked();
		}
	};
	
	/**
	 * Copies every row's check into a boolean array of the same length and echoes selectWhat back,
	 * so the caller knows which setting the array belongs to.
	 */
	private void okClicked() {
		Intent i = new Intent();
		boolean[] useItems=new boolean[lvIntervals.getCount()];
		int numSelected=0;
		i.putExtra("selectWhat", selectWhat);
		for (int j=0; j<lvIntervals.getCount();j++){
			if (lvIntervals.isItemChecked(j))
				numSelected++;
			useItems[j]=lvIntervals.isItemChecked(j);
		}

		// With nothing checked, a toast is shown and the activity stays open, so the caller never
		// receives an empty selection.
		if (numSelected>=1){
			i.putExtra("useItems", useItems);
		
			setResult(Activity.RESULT_OK, i);
			finish();
		}else
			Toast.makeText(getApplicationContext(), getString(R.string.cieAtLest1Item), Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.selectintervalsmenu, menu);
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int itemId = item.getItemId();
		if (itemId==R.id.ok) {
			okClicked();
			return true;
		} else if (itemId==R.id.help) {
			// showDialog caches dialogs by id, so removing the dialog forces onCreateDialog to run
			// again and the help opens on its start page, not on wherever the user last navigated.
			removeDialog(DLG_contextualHelp);	// made again, with a new help view
			showDialog(DLG_contextualHelp);
			return true;
		} else
			return super.onOptionsItemSelected(item);
	}
	/**
	 * Called by showDialog for an id it has not cached. An unknown id returns null.
	 */
	protected Dialog onCreateDialog(int id) {
		
        Dialog dialog;

        switch(id) {
        
        case DLG_contextualHelp:
        	newWbvContextHelp();
        	wbvContextHelp.loadUrl("file:///android_asset/selectIntervalsEtc.html");
        	dialog = new Dialog(this,
                    android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setContentView(wbvContextHelp);
            break;
        default:
            dialog = null;
        }
        return dialog;

}
}
