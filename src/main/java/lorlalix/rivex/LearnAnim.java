/*
 * Shows a series of word entries one at a time, each as a frame animation with its text,
 * transcription and a native-language line, and plays the entry's sound shortly after each change.
 * onCreate reads a comma-separated raw file into wordTable and, when a distinct second file
 * exists, another into translationTable. It then flattens both into four parallel lists.
 * currentIndex is the shared cursor into those lists: the Prior and Next buttons move it with
 * wrap-around and call Update, and tapping the image replays the current sound.
 */
package lorlalix.rivex;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class LearnAnim extends Activity{
	ImageView iview;
	/**
	 * Cursor shared by Update, the click handlers and the delayed sound runnable, and always used
	 * to index the four parallel lists.
	 */
	int currentIndex=0;
	AnimationDrawable mAni;


	MediaPlayer  mediaPlayer;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learn_anim);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		ScoreModel model = new ScoreModel(this, null);
		try
		{
			// getIdentifier returns 0 when no resource matches, and opening id 0 throws, so a
			// missing word file lands in the catch and leaves words empty.
			String prefix= "raw/aap_";

			InputStream is = getResources().openRawResource(
					getResources().getIdentifier(prefix+model.getAllFormated4()[0], null, getPackageName()));

			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader bfr = new BufferedReader(isr);

			String inputLine;
			int index=0;
			while ((inputLine = bfr.readLine()) != null) {
				// Lines past the 1000th are still counted but dropped; each kept line is split on
				// commas, with field 1 naming the animation and sound, field 2 the shown text and
				// an optional field 3 the transcription.
				if(index< wordTable.length)
					wordTable[index] = inputLine.split(",");
				index++;
			}
			bfr.close();

			int translationId = getResources().getIdentifier(prefix+model.getAllFormated4()[1], null, getPackageName());
			boolean hasTranslation = translationId>0;

			// The second file is read only when it exists and its code differs from the first.
			// Otherwise the translationTable rows keep their initial nulls.
			boolean loadTranslation = (hasTranslation && !model.getAllFormated4()[0].equals(model.getAllFormated4()[1]));
			if(loadTranslation){
				InputStream tis = getResources().openRawResource(translationId);
				InputStreamReader tisr = new InputStreamReader(tis);
				BufferedReader tbfr = new BufferedReader(tisr);

				String tinputLine;
				int tindex=0;
				while ((tinputLine = tbfr.readLine()) != null) {
					if(tindex< translationTable.length)
						translationTable[tindex] = tinputLine.split(",");
					tindex++;
				}
				tbfr.close();
			}




		}
		catch (Exception e){
			Log.i("MyError:", "can't read file. "+e.getMessage());
		}
		finally {
			model.close();
		}

		// Rows never filled keep a null field 0 and are skipped, so all four lists grow together
		// and one index reads one entry from each; translationTable is read at the same row
		// number, so both files must list entries in the same order.
		for (int jj=0; jj<wordTable.length;jj++){
			if(wordTable[jj][0]!=null){
				words.add(wordTable[jj][1]);
				translations.add(wordTable[jj][2]);
				if(wordTable[jj].length>3) transcriptions.add("["+wordTable[jj][3]+"]"); else transcriptions.add("");
				if(translationTable[jj][2]!=null) nativeWords.add(translationTable[jj][2]); else nativeWords.add("");
			}
		}

		ImageView Prior = (ImageView) findViewById(R.id.lPrior);        
		ImageView Next = (ImageView) findViewById(R.id.lNext);
		iview = (ImageView) findViewById(R.id. imageview);
		
		Handler handler=new Handler();
		// Posting the first Update lets it run after onCreate has returned and all listeners are
		// attached.
		handler.postDelayed(new Runnable() {
		    public void run() {
		    	Update();		    
		    }
		}, 10);

		iview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!words.isEmpty()) PlaySound(words.get(currentIndex));

			}
		});


		Prior.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With 5 words, Prior at index 0 jumps to 4, and Next at index 4 returns to 0.
				if(currentIndex>0) currentIndex--; else currentIndex=words.size()-1;
				Update();
			}
		});
		Next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(currentIndex<(words.size()-1)) currentIndex++; else currentIndex=0;
				Update();
			}
		});
	}

	String [][] wordTable = new String[1000][4];
	String [][] translationTable = new String[1000][4];
	ArrayList<String> words = new ArrayList<String>();
	ArrayList<String> translations = new ArrayList<String>();
	ArrayList<String> transcriptions = new ArrayList<String>();
	ArrayList<String> nativeWords = new ArrayList<String>();


	private void Update(){
		// Without a readable word file there is no entry to show.
		if (words.isEmpty()) return;
		// The word in field 1 also names an "anim" resource; Starter is posted to the view so the
		// animation is started after the new drawable is in place.
		iview.setImageResource(getResources().getIdentifier(words.get(currentIndex), "anim", getPackageName())); 
		iview.post(new Starter());  

		TextView text = (TextView) findViewById(R.id.textLearn);
		TextView trans = (TextView) findViewById(R.id.transLearn);

		TextView nativ = (TextView) findViewById(R.id.nativeLearn);
		nativ.setText(nativeWords.get(currentIndex));

		
		text.setText(translations.get(currentIndex));
		Typeface mTypeface = Typeface.createFromAsset(getAssets(), "fonts/DejaVuSans.ttf"); 
		trans.setTypeface(mTypeface);
		trans.setText(transcriptions.get(currentIndex));

		Handler handler=new Handler();
		handler.postDelayed(new Runnable() {
		    public void run() {
		    	// The sound plays half a second after the frame changes, unless the screen is
		    	// closing. currentIndex is read when the runnable fires, not when it is posted.
		    	if (!isFinishing()) PlaySound(words.get(currentIndex));
		    }
		}, 500);
	}



	class Starter implements Runnable {
		public void run() {
			// The cast holds only while the drawable set in Update is an animation-list resource.
			mAni = (AnimationDrawable) iview.getDrawable();
			mAni.start();

		}
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		if (mediaPlayer != null) mediaPlayer.release();
	}

	/**
	 * Releases any earlier player first so at most one MediaPlayer is held; MediaPlayer.create
	 * returns null when the raw resource can't be played, so start then throws and the catch only
	 * prints the trace.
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


}
