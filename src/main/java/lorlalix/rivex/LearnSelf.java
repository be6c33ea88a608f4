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

/**
 * Lists every entry of one group as a table. In hidden mode the words are blanked until their row
 * is tapped, and tapping a row plays that entry's sound.
 */
public class LearnSelf extends Activity{
	MediaPlayer  mediaPlayer; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learn_self);

		ScoreModel sss = new ScoreModel(this, null);
		try{
			Map<String, Integer> grmap = new LinkedHashMap<String, Integer>();
			Map<String, Integer> tgrmap = new LinkedHashMap<String, Integer>();

			InputStream in_s = getResources().openRawResource(
					getResources().getIdentifier("raw/a_"+sss.getAllFormated4()[0], null, getPackageName()));
			InputStreamReader s1 = new InputStreamReader(in_s);
			BufferedReader buf1 = new BufferedReader(s1);

			String read1;
			int abcs1=0;
			Integer GR1;
			// The first field of each line names its group. grmap counts lines per group, and as a
			// LinkedHashMap it keeps groups in first-seen order, so grname positions follow file
			// order.
			while ((read1 = buf1.readLine()) != null) {
				if(abcs1< xyz.length){ 
					xyz[abcs1] = read1.split(",");

					GR1 = (grmap.get(xyz[abcs1][0])==null ? 1 : grmap.get(xyz[abcs1][0])+1);
					grmap.put(xyz[abcs1][0], GR1);
				} 
				abcs1++;
			}
			buf1.close();
		
			Integer i=0;
			for (Map.Entry<String, Integer> entry: grmap.entrySet()) {
				grname.add(entry.getKey());
				grcount.add(entry.getValue());
				i++;
			}
			

			// The translation file is opened even when its code matches the first. If it is
			// missing, this throws, tgrname stays empty and the rows show no translation.
			int aaa = getResources().getIdentifier("raw/a_"+sss.getAllFormated4()[1], null, getPackageName());

			InputStream inT = getResources().openRawResource(aaa);
			InputStreamReader t = new InputStreamReader(inT);
			BufferedReader bufT = new BufferedReader(t);

			String readT;
			Integer GR2;
			int abcT=0;
			while ((readT = bufT.readLine()) != null) {
				if(abcT< tra.length){ 
					tra[abcT] = readT.split(",");
					GR2 = (tgrmap.get(tra[abcT][0])==null ? 1 : tgrmap.get(tra[abcT][0])+1);
					tgrmap.put(tra[abcT][0], GR2);
				}

				abcT++;
			}
			bufT.close();
			
			Integer i3=0;
			for (Map.Entry<String, Integer> entry: tgrmap.entrySet()) {
				tgrname.add(entry.getKey());
				tgrcount.add(entry.getValue());
				i3++;
			}



		}
		catch (Exception e){
			Log.i("MyError:", "can't read file. "+e.getMessage());
		}
		finally {
			sss.close();
		}

		// "groups" picks a group by its position in grname, defaulting to 1. tlt takes field 2
		// from the same line number of the translation file, so both files must list entries in
		// the same order.
		int md=getIntent().getIntExtra("groups", 1);
		for (int jj=0; jj<xyz.length; jj++){
			if(grname.get(md).equals(xyz[jj][0])){

				aa.add(xyz[jj][1]);
				aaa.add(xyz[jj][2]);
				if(xyz[jj].length>3) tsc.add("["+xyz[jj][3]+"]"); else tsc.add("");
				if(tra[jj][2]!=null) tlt.add(tra[jj][2]); else tlt.add("");
			}
		}

		final ToggleButton self_check = (ToggleButton) findViewById(R.id.toggleButton1);
		TextView gr_name = (TextView) findViewById(R.id.textViewG);
		TextView gr_name2 = (TextView) findViewById(R.id.textViewGT);
		

		self_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

					if(self_check.isChecked()){
						// Checked means hidden: mode false blanks the words.
						mode=false;
					}
					else{
						mode=true;
					}
					Update();
				}
			});

		// The table is built only by the listener. It therefore appears only if this call changes
		// the checked state.
		self_check.setChecked(true);

		gr_name.setText(grname.get(md));
		if (tgrname.size() > md) gr_name2.setText(tgrname.get(md));


	}

	String [][] xyz = new String[1000][4];
	String [][] tra = new String[1000][4];

	ArrayList<String> aa = new ArrayList<String>();
	ArrayList<String> aaa = new ArrayList<String>();
	ArrayList<String> tsc = new ArrayList<String>();
	ArrayList<String> tlt = new ArrayList<String>();
	ArrayList<String> grname = new ArrayList<String>();
	ArrayList<Integer> grcount = new ArrayList<Integer>();

	ArrayList<String> tgrname = new ArrayList<String>();
	ArrayList<Integer> tgrcount = new ArrayList<Integer>();

	boolean mode=false;
	int sel;

	@SuppressLint("NewApi") private void Update(){
		TableLayout table = (TableLayout) findViewById(R.id.tableVerbs);
		// The table is rebuilt from scratch on every mode change.
		table.removeAllViewsInLayout();
		int i=0;
		for (int ii=0; ii<(aa.size()); ii++){
			i++;
			TableRow row =  new TableRow(this);
			// The row tag holds the index into aa, which the click handler uses to find that row's
			// sound.
			row.setTag(ii);

			TextView index = new TextView(this);
			index.setTextColor(Color.parseColor("#000000"));
			// Numbering is 1-based because i runs one ahead of ii.
			String str1 = String.valueOf(i);
			index.setText(str1+"  ");
			index.setGravity(Gravity.CENTER);


			final TextView s_livro =  new TextView(this);
			s_livro.setText((tlt.get(ii)).toString()); 
			s_livro.setTextColor(Color.parseColor("#000000"));
			s_livro.setTag(ii);


			s_livro.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

			final TextView ww = new TextView(this);
			Typeface mTypeface = Typeface.createFromAsset(getAssets(), "fonts/DejaVuSans.ttf"); 
			ww.setTypeface(mTypeface);
			
			
			
			
			
			// The flagged fromHtml overload exists only from API 24. Older devices use the
			// single-argument form.
			if(Build.VERSION.SDK_INT >= 24 )
			ww.setText(Html.fromHtml("<b>"+aaa.get(ii).toString()+"</b> <br><i>"+tsc.get(ii).toString()+"</i>", Html.FROM_HTML_MODE_LEGACY));
			else ww.setText(Html.fromHtml("<b>"+aaa.get(ii).toString()+"</b> <br><i>"+tsc.get(ii).toString()+"</i>"));
			
			ww.setTextColor(Color.parseColor("#000000"));
			ww.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			// in hidden mode the word is drawn in the background color until its row is tapped
			if(!mode) ww.setTextColor(ww.getDrawingCacheBackgroundColor());

			row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping a row reveals its word by restoring black text.
						ww.setTextColor(Color.parseColor("#000000"));
						PlaySound(aa.get((Integer)v.getTag()));
						
					}
				});

			row.addView(index);
			row.addView(ww);
			row.addView(s_livro);
			table.addView(row, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,TableLayout.LayoutParams.WRAP_CONTENT));
		}    
	}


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
