/*
 * Shows a browsable card screen for one group of words, where each card has an image, the word, an
 * optional native translation and a transcription, and plays a sound. onCreate reads the data file
 * named by the first entry of ScoreModel.getAllFormated4() and groups its comma-split rows by
 * column 0 in first-seen order. When the conditions below allow it, it also reads a second file,
 * named by the second entry, for native words. The selected group's rows fill four index-aligned
 * lists, which Update, the Prior and Next arrows and PlaySound all read through currentIndex.
 */
package lorlalix.rivex;

import android.app.Activity;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class Learn extends Activity {
	MediaPlayer mediaPlayer;
	int groups;
	String[][] wordTable=new String[1000][4];
	String[][] translationTable=new String[1000][4];
	ArrayList<String> words = new ArrayList<String>();
	ArrayList<String> translations= new ArrayList<String>();
	ArrayList<String> transcriptions= new ArrayList<String>();
	ArrayList<String> nativeWords= new ArrayList<String>();
	ArrayList<String> grname= new ArrayList<String>();
	ArrayList<Integer> grcount= new ArrayList<Integer>();
    //for translate
	ArrayList<String> tgrname= new ArrayList<String>();
	ArrayList<Integer> tgrcount= new ArrayList<Integer>();
	int currentIndex=0;
	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		
		setContentView (R.layout.learn);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// The "groups" extra is an index into grname, the group names in file order; -1 selects
		// the alphabet file instead.
		groups=getIntent().getIntExtra("groups",0);
		
		//read data files

		ScoreModel model = new ScoreModel(this,null);
		try {
			Map<String, Integer> grmap = new LinkedHashMap<String, Integer>();
			Map<String, Integer> tgrmap = new LinkedHashMap<String, Integer>();
			String prefix = "raw/a_";
			// With -1 the file prefix switches from raw/a_ to raw/abc_, and the first group of
			// that file is shown.
			if (groups==-1) {groups=0; prefix="raw/abc_";};
			InputStream is = getResources().openRawResource(getResources().getIdentifier(prefix + model.getAllFormated4()[0], null, getPackageName()));
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader bfr = new BufferedReader(isr);
			String inputLine="";
			int index=0;
			while ((inputLine = bfr.readLine()) != null) {
				// Only the first 1000 lines are stored; later lines still advance index but are
				// dropped. Each stored row adds one to the count for its group name.
				if (index<wordTable.length){
				wordTable[index]=inputLine.split(",");
				Integer cou=0;
				if (grmap.get(wordTable[index][0])==null){cou=1;}else cou=grmap.get(wordTable[index][0])+1;
				grmap.put(wordTable[index][0], cou);}
				index++;
			}
			bfr.close();
			// LinkedHashMap keeps insertion order, so a group's position in grname is the order in
			// which its first row appears in the file.
			for (Map.Entry<String, Integer> es : grmap.entrySet()) {
				grname.add(es.getKey());
				grcount.add(es.getValue());
			    }
			//TRANSLATE-----------------
			int ires= getResources().getIdentifier(prefix + model.getAllFormated4()[1], null, getPackageName());
			// The translation file is read only when its resource exists (identifier above 0), its
			// name differs from the data file's, and the alphabet prefix is not in use.
			if ((ires>0) & !(model.getAllFormated4()[0].equals(model.getAllFormated4()[1])) & !(prefix.equals("raw/abc_")))
			{
				InputStream tis = getResources().openRawResource(ires);

				InputStreamReader tisr = new InputStreamReader(tis);
				BufferedReader tbfr = new BufferedReader(tisr);
				String tinputLine = "";
				int tindex = 0;
				while ((tinputLine = tbfr.readLine()) != null) {
					if (tindex < translationTable.length) {
						// Rows are kept by line position, and the loop below pairs translation row
						// i with data row i. The native word shown therefore comes from the same
						// line number of the other file.
						translationTable[tindex] = tinputLine.split(",");
						Integer cou = 0;
						if (tgrmap.get(translationTable[tindex][0]) == null) {
							cou = 1;
						} else cou = tgrmap.get(translationTable[tindex][0]) + 1;
						tgrmap.put(translationTable[tindex][0], cou);
					}
					tindex++;
				}
				tbfr.close();
				for (Map.Entry<String, Integer> es : tgrmap.entrySet()) {
					tgrname.add(es.getKey());
					tgrcount.add(es.getValue());
				}
			}
		}
		catch (Exception e) {
			Log.i("MyError:", "can't read file. " + e.getMessage());
		}
		finally {
			model.close();
		}




		// Scans every slot of wordTable, including unfilled ones. Those hold String[4] of nulls,
		// and equals(null) is false, so they add nothing.
		for (int i = 0; i < wordTable.length; i++) {
			if (grname.get(groups).equals(wordTable[i][0])) {
				words.add(wordTable[i][1]);
				translations.add(wordTable[i][2]);
				// Adds the transcription in brackets when a row has a fourth column, e.g. x
				// becomes [x]. Otherwise it adds an empty string, so the two lists stay aligned.
				if (wordTable[i].length>3){transcriptions.add("["+wordTable[i][3]+"]");}else{transcriptions.add("");}
				// Translation rows start as String[4] full of nulls. Without a translation file every
				// entry here is therefore empty.
				if (translationTable[i][2]!=null){nativeWords.add(translationTable[i][2]);}else{nativeWords.add("");}
		}}


		final ImageView Prior = (ImageView)findViewById(R.id.lPrior);
		final ImageView Next = (ImageView)findViewById(R.id.lNext);
		final ImageSwitcher switcher = (ImageSwitcher) findViewById(R.id.switcherl); 
		final Animation priorin = AnimationUtils.loadAnimation(this, R.anim.left_to_center);
		final Animation priorout =AnimationUtils.loadAnimation(this, R.anim.center_to_right);
		final Animation nextin = AnimationUtils.loadAnimation(this, R.anim.right_to_center);
		final Animation nextout =AnimationUtils.loadAnimation(this, R.anim.center_to_left);
		switcher.setVisibility(View.VISIBLE);
		switcher.setFactory(new ViewSwitcher.ViewFactory() {
			public View makeView() {
				ImageView myView = new ImageView(Learn.this);
				myView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				myView.setLayoutParams(new ImageSwitcher.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT));
				return myView;
			}
		});     
		


		                Update();
		                switcher.setOnClickListener(new View.OnClickListener() {
		                	public void onClick(View v) {
		                		// Tapping the image replays the sound of the current card, which
		                		// is the raw resource named by its words entry.
		                		PlaySound(words.get(currentIndex));
		                	}
		                });

		                Prior.setOnClickListener(new View.OnClickListener() {
							public void onClick(View view) {
								switcher.setInAnimation(priorin);
								switcher.setOutAnimation(priorout);


								// Prior slides the image in from the left and wraps: with 5 words,
								// index 0 goes to 4.
								if (currentIndex>0){currentIndex--;}else currentIndex=words.size()-1;
								Update();
							}

						});

						Next.setOnClickListener(new View.OnClickListener() {
							public void onClick(View view) {
								switcher.setInAnimation(nextin);
								switcher.setOutAnimation(nextout);


									// Next slides in from the right and wraps the other way: with
									// 5 words, index 4 goes back to 0.
									if (currentIndex<words.size()-1){currentIndex++;}else currentIndex=0;
								Update();
							}
						});
	}
	
	/**
	 * Shows the current item: image, word, translation and transcription in the DejaVuSans font. Its
	 * sound plays 500 ms later, using the index as it is at that moment, unless the screen is closing.
	 */
	public void Update(){
		final ImageSwitcher switcher = (ImageSwitcher) findViewById(R.id.switcherl); 
		// The words entry is used both as the drawable name here and as the raw sound name in
		// PlaySound.
		switcher.setImageResource(getResources().getIdentifier(words.get(currentIndex),"drawable",getPackageName()));
		TextView text = (TextView) findViewById(R.id.textLearn);
		TextView trans = (TextView) findViewById(R.id.transLearn);
		TextView nativ = (TextView) findViewById(R.id.nativeLearn);
        nativ.setText(nativeWords.get(currentIndex));
        text.setText(translations.get(currentIndex));
        trans.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/DejaVuSans.ttf"));
		                trans.setText(transcriptions.get(currentIndex));

		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				if (!isFinishing()) PlaySound(words.get(currentIndex));}
		}, 500);
		
	}
	
		

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the last player that PlaySound created.
        if (mediaPlayer != null) mediaPlayer.release();
    }
    
    //play a raw sound resource
    public void PlaySound(String filename) {
        try {
            // Only one player is kept: the previous one is released before a new one is created
            // for the next sound.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = MediaPlayer.create(this, getResources()
                    .getIdentifier("raw/" + filename, null, getPackageName()));
            mediaPlayer.start();
        } catch (Exception e) {
            // A missing sound resource or a failed player only prints a stack trace, and the
            // screen keeps running.
            e.printStackTrace();
        }
    }


}
