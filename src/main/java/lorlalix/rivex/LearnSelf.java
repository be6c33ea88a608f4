/*
 * Lists every entry of one group as a table for self-testing, where each word can be hidden until
 * its row is tapped. onCreate reads an "a_" word file and a second translation file, counts
 * entries per group in first-appearance order, and keeps the rows whose group matches the "groups"
 * extra as four parallel lists. A toggle switches between hidden and shown words, and each switch
 * rebuilds the table through Update. Tapping a row reveals its word and plays the sound named by
 * field 1.
 */
package lorlalix.rivex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class LearnSelf extends Activity{
	MediaPlayer  mediaPlayer; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learn_self);

		ScoreModel model = new ScoreModel(this, null);
		try{
			// LinkedHashMap keeps groups in the order they first appear, so a group's position in
			// grname matches its position in the file.
			Map<String, Integer> grmap = new LinkedHashMap<String, Integer>();
			Map<String, Integer> tgrmap = new LinkedHashMap<String, Integer>();

			InputStream is = getResources().openRawResource(
					getResources().getIdentifier("raw/a_"+model.getAllFormated4()[0], null, getPackageName()));
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader bfr = new BufferedReader(isr);

			String inputLine;
			int index=0;
			Integer count;
			while ((inputLine = bfr.readLine()) != null) {
				if(index< wordTable.length){ 
					wordTable[index] = inputLine.split(",");

					// Counts lines per group name in field 0: lines with groups g1, g1, g2 give
					// grmap {g1=2, g2=1}, so grname becomes [g1, g2] and grcount becomes [2, 1].
					count = (grmap.get(wordTable[index][0])==null ? 1 : grmap.get(wordTable[index][0])+1);
					grmap.put(wordTable[index][0], count);
				} 
				index++;
			}
			bfr.close();
		
			for (Map.Entry<String, Integer> entry: grmap.entrySet()) {
				grname.add(entry.getKey());
				grcount.add(entry.getValue());
			}
			

			// The translation file is opened even when its code matches the first. If it is
			// missing, this throws, tgrname stays empty and the rows show no translation.
			int translationId = getResources().getIdentifier("raw/a_"+model.getAllFormated4()[1], null, getPackageName());

			InputStream tis = getResources().openRawResource(translationId);
			InputStreamReader tisr = new InputStreamReader(tis);
			BufferedReader tbfr = new BufferedReader(tisr);

			String tinputLine;
			Integer tcount;
			int tindex=0;
			while ((tinputLine = tbfr.readLine()) != null) {
				if(tindex< translationTable.length){ 
					translationTable[tindex] = tinputLine.split(",");
					tcount = (tgrmap.get(translationTable[tindex][0])==null ? 1 : tgrmap.get(translationTable[tindex][0])+1);
					tgrmap.put(translationTable[tindex][0], tcount);
				}

				tindex++;
			}
			tbfr.close();
			
			for (Map.Entry<String, Integer> entry: tgrmap.entrySet()) {
				tgrname.add(entry.getKey());
				tgrcount.add(entry.getValue());
			}



		}
		catch (Exception e){
			Log.i("MyError:", "can't read file. "+e.getMessage());
		}
		finally {
			model.close();
		}

		// "groups" picks a group by its position in grname, defaulting to 1. nativeWords takes field 2
		// from the same line number of the translation file, so both files must list entries in
		// the same order.
		int group=getIntent().getIntExtra("groups", 1);
		// Unfilled rows have a null field 0, and equals with null is false, so they never match
		// the chosen group.
		for (int jj=0; jj<wordTable.length; jj++){
			if(grname.get(group).equals(wordTable[jj][0])){

				words.add(wordTable[jj][1]);
				translations.add(wordTable[jj][2]);
				if(wordTable[jj].length>3) transcriptions.add("["+wordTable[jj][3]+"]"); else transcriptions.add("");
				if(translationTable[jj][2]!=null) nativeWords.add(translationTable[jj][2]); else nativeWords.add("");
			}
		}

		final ToggleButton self_check = (ToggleButton) findViewById(R.id.toggleButton1);
		TextView gr_name = (TextView) findViewById(R.id.textViewG);
		TextView gr_name2 = (TextView) findViewById(R.id.textViewGT);
		

		// Checked means hidden: mode becomes false and Update draws the words without visible
		// color.
		self_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

					if(self_check.isChecked()){
						mode=false;
					}
					else{
						mode=true;
					}
					Update();
				}
			});

		// The listener fires only if this changes the state; when it does, it sets hidden mode and
		// draws the table for the first time.
		self_check.setChecked(true);

		gr_name.setText(grname.get(group));
		// tgrname may be shorter than grname or empty when the translation file failed, so its
		// group name is set only when the index exists.
		if (tgrname.size() > group) gr_name2.setText(tgrname.get(group));


	}

	String [][] wordTable = new String[1000][4];
	String [][] translationTable = new String[1000][4];

	ArrayList<String> words = new ArrayList<String>();
	ArrayList<String> translations = new ArrayList<String>();
	ArrayList<String> transcriptions = new ArrayList<String>();
	ArrayList<String> nativeWords = new ArrayList<String>();
	ArrayList<String> grname = new ArrayList<String>();
	ArrayList<Integer> grcount = new ArrayList<Integer>();

	ArrayList<String> tgrname = new ArrayList<String>();
	ArrayList<Integer> tgrcount = new ArrayList<Integer>();

	boolean mode=false;
	int sel;

	@SuppressLint("NewApi") private void Update(){
		TableLayout table = (TableLayout) findViewById(R.id.tableVerbs);
		// The whole table is cleared and rebuilt on each mode change, so any words revealed by
		// taps are hidden again.
		table.removeAllViewsInLayout();
		int i=0;
		for (int ii=0; ii<(words.size()); ii++){
			i++;
			TableRow row =  new TableRow(this);
			// The row tag holds the index into words, which the click handler uses to find that row's
			// sound.
			row.setTag(ii);

			TextView index = new TextView(this);
			index.setTextColor(Color.parseColor("#000000"));
			// i runs one ahead of ii, so rows are numbered from 1 while tags keep the 0-based list
			// index.
			String str1 = String.valueOf(i);
			index.setText(str1+"  ");
			index.setGravity(Gravity.CENTER);


			final TextView nativeText =  new TextView(this);
			nativeText.setText(nativeWords.get(ii)); 
			nativeText.setTextColor(Color.parseColor("#000000"));
			nativeText.setTag(ii);


			nativeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

			final TextView wordText = new TextView(this);
			Typeface mTypeface = Typeface.createFromAsset(getAssets(), "fonts/DejaVuSans.ttf"); 
			wordText.setTypeface(mTypeface);
			
			
			
			
			
			// The two-argument Html.fromHtml exists from API 24; older devices use the
			// one-argument form, and both render the text bold over an italic transcription.
			if(Build.VERSION.SDK_INT >= 24 )
			wordText.setText(Html.fromHtml("<b>"+translations.get(ii)+"</b> <br><i>"+transcriptions.get(ii)+"</i>", Html.FROM_HTML_MODE_LEGACY));
			else wordText.setText(Html.fromHtml("<b>"+translations.get(ii)+"</b> <br><i>"+transcriptions.get(ii)+"</i>"));
			
			wordText.setTextColor(Color.parseColor("#000000"));
			wordText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			// in hidden mode the word is drawn in the background color until its row is tapped
			if(!mode) wordText.setTextColor(wordText.getDrawingCacheBackgroundColor());

			// Each row captures its own wordText, so a tap reveals only that row's word, then
			// plays the sound for the index stored in the row tag.
			row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						wordText.setTextColor(Color.parseColor("#000000"));
						PlaySound(words.get((Integer)v.getTag()));
						
					}
				});

			row.addView(index);
			row.addView(wordText);
			row.addView(nativeText);
			table.addView(row, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,TableLayout.LayoutParams.WRAP_CONTENT));
		}    
	}


	/**
	 * Releases the previous player so at most one is held; when MediaPlayer.create returns null
	 * for an unplayable resource, start throws and the catch prints the trace.
	 */
	public void PlaySound(String filename) {

		try {
			if (mediaPlayer != null)
				mediaPlayer.release();

			mediaPlayer = MediaPlayer.create(this,
					getResources().getIdentifier("raw/"+filename, null, getPackageName()));

			mediaPlayer.start();
		}
		catch (Exception e) {
			e.printStackTrace();
		}


	}


	@Override
	public void onDestroy(){
		super.onDestroy();
		if (mediaPlayer != null) mediaPlayer.release();
	}

	@Override     
	protected void onSaveInstanceState(Bundle outState) {        
		super.onSaveInstanceState(outState); 
	} 

}
