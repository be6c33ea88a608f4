package lorlalix.rivex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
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
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public class Examplesgr extends Activity {
	MediaPlayer mediaPlayer;
	String[] oldRes= new String[3];

	/**
	 * Delay between images in the slideshow thread, in seconds; it is multiplied by 1000 for
	 * wait(). With 10 images, the six passes take 6 * 10 * 3 = 180 s if never paused.
	 */
	int time = 3; //seconds per image
	/**
	 * Rows of the data file, split on commas. Column 0 is the group name and columns 1 and 2 go to
	 * words and translations. Lines after the first 1000 are read but dropped.
	 */
	String[][] wordTable=new String[1000][4];
	ArrayList<String> words = new ArrayList<String>();
	ArrayList<String> translations= new ArrayList<String>();
	ArrayList<String> grname= new ArrayList<String>();
	ArrayList<Integer> grcount= new ArrayList<Integer>();
	int  d, currentIndex;
	int ok1=0,ok2=0,ok3=0;
	int sc=0;
	int errorCount=0;
	private Handler mHandler = new Handler();
	private boolean mIsRunning;
	private boolean isPaused;
	private Object mPauseLock;
	private boolean alrun;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.examplegr);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		final int activeColor = ContextCompat.getColor(this,R.color.textactivecolor);

		//read data file
		ScoreModel model = new ScoreModel(this,null);
		// Builds the group list from the data file named by getAllFormated4()[0]. The
		// LinkedHashMap keeps groups in the order they first appear, so the "groups" extra is a
		// position in that order. For example, lines A,A,B give grname [A,B] and grcount [2,1].
		if(model.getAllFormated4().length>0)try {
			Map<String, Integer> grmap = new LinkedHashMap<String, Integer>();
			InputStream is = getResources().openRawResource(getResources().getIdentifier("raw/a_" + model.getAllFormated4()[0], null, getPackageName()));
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader bfr = new BufferedReader(isr);
			String inputLine="";
			int index=0;
			while ((inputLine = bfr.readLine()) != null) {
				if (index<wordTable.length){
				wordTable[index]=inputLine.split(",");
				Integer cou=0;
				if (grmap.get(wordTable[index][0])==null){cou=1;}else cou=grmap.get(wordTable[index][0])+1;
				grmap.put(wordTable[index][0], cou);}
				index++;
			}
			bfr.close();
			for (Map.Entry<String, Integer> es : grmap.entrySet()) {
				grname.add(es.getKey());
				grcount.add(es.getValue());
			}
		}
		catch (Exception e) {
			Log.i("MyError:", "can't read file. " + e.getMessage());
		}else{Log.i("ExamplesError:","Learning lang is NULL");}
		//get old results
		oldRes = model.getRes1(getIntent().getIntExtra("groups", -2));
		for (int i = 0; i < wordTable.length; i++) {
			// Collects the rows of the selected group. words (resource names) and translations
			// (displayed words) stay index-aligned.
			if (grname.get(getIntent().getIntExtra("groups", 1)).equals(wordTable[i][0])) {
				words.add(wordTable[i][1]);
				translations.add(wordTable[i][2]);

			}
		}
		///mark groups
		try {
		for (int i = 0; i < grname.size(); i++) {
			model.add1i(i,i);
		}
		model.close();
		}
		catch(Exception e)
		{
			Log.d("SQL!", "Error: " + e.getMessage());
		}

		  // pick distinct random indices
		  Random generator = new Random((new Date()).getTime());
		  // d plus three answer indices must all differ, so the group needs at least four items.
		  // With fewer, the retry loops below never end. d itself is never shown as a choice.
		  d = generator.nextInt(translations.size());
		  int d1 = generator.nextInt(translations.size());
		  while ((d1)==d){d1 = generator.nextInt(translations.size());}
		  int d2 = generator.nextInt(translations.size());
		  while ((d2)==d1|(d2)==d){d2 = generator.nextInt(translations.size());}
		  int d3 = generator.nextInt(translations.size());
		  while ((d3)==d2|(d3)==d|(d3)==d1){d3 = generator.nextInt(translations.size());}
		// views
		final TextView result1 = (TextView) findViewById(R.id.textVar1);
		result1.setText(translations.get(d1));
		final TextView result2 = (TextView) findViewById(R.id.textVar2);
		result2.setText(translations.get(d2));
		final TextView result3 = (TextView) findViewById(R.id.textVar3);
		result3.setText(translations.get(d3));

		//animation
		final Animation in = AnimationUtils.loadAnimation(this, R.anim.right_to_center);
		final Animation out = AnimationUtils.loadAnimation(this, R.anim.center_to_left);
		final ImageSwitcher switcher = (ImageSwitcher) findViewById(R.id.switcher);
		switcher.setVisibility(View.VISIBLE);
		switcher.setInAnimation(in);
		switcher.setOutAnimation(out);
		switcher.setFactory(new ViewSwitcher.ViewFactory() {
			public View makeView() {
				ImageView myView = new ImageView(Examplesgr.this);
				myView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				myView.setLayoutParams(new ImageSwitcher.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT));
				return myView;
			}
		});
		//check the answer on click
		switcher.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

                // currentIndex is the picture the slideshow shows now. Each ok flag is 0 or 1, so
                // tapping an answer already found again does not raise sc past 3.
                if (translations.get(currentIndex).equals(result1.getText())) {result1.setTextColor(activeColor); ok1=1; PlaySound(words.get(currentIndex));}
                else if (translations.get(currentIndex).equals(result2.getText())) {result2.setTextColor(activeColor); ok2=1;PlaySound(words.get(currentIndex));}
                else if (translations.get(currentIndex).equals(result3.getText())) {result3.setTextColor(activeColor); ok3=1;PlaySound(words.get(currentIndex));}
                else {errorCount++;PlaySound("no");}
                sc=ok1+ok2+ok3;
				TextView err = (TextView) findViewById(R.id.Errgr);
				err.setText(""+errorCount);
                // When all three shown words are matched, this blocks the UI thread 1.3 s, stores
                // the group result with the error count, then opens the results dialog.
                if(sc>2){try { Thread.sleep(1300); } catch (InterruptedException ie) { } try{
					ScoreModel model = new ScoreModel(switcher.getContext(),null);
 				model.add1(getIntent().getIntExtra("groups", 1), getIntent().getIntExtra("groups", 1), translations.size(),errorCount);
				model.close();}
			catch(Exception e)
				{Log.d("SQL!", "Error: " + e.getMessage());}

               finishing("end");
                }
		}
		});
		model.close();
    }

    public void onStart() {
	    super.onStart();
	    // alrun keeps a second slideshow thread from starting when the activity comes back to the
	    // foreground.
	    if (!alrun){
		    alrun=true;

		    final ImageSwitcher switcher = (ImageSwitcher) findViewById(R.id.switcher);
		    mPauseLock = new Object();


		    //thread start-stop
		    Thread thread = new Thread() {// <-- anonymous inner class
			    public void run() {
				    for (int j = 0; j < 6; j++)
					    for (int cc = 0; cc < translations.size(); cc++) {
					    	if (mIsRunning){
							    currentIndex = cc;
						    synchronized (mPauseLock) {

					    	// Image changes must run on the UI thread. The Runnable reads the index when
					    	// it runs, not when it is posted.
					    	mHandler.post(new Runnable() {
							    public void run() {
								    switcher.setImageResource(getResources().getIdentifier(words.get(currentIndex), "drawable", getPackageName()));}
							    });
							    // Blocks while paused. notifyAll from the Continue button wakes
							    // both this wait and the timed wait below, which cuts the current
							    // image's time short.
							    while (isPaused && mIsRunning) {
								    try {mPauseLock.wait();} catch (InterruptedException e) {}}
							    try {
								    if (mIsRunning){ mPauseLock.wait(time * 1000);}
							    } catch (InterruptedException e) {}
							    while (isPaused && mIsRunning) {
								    try {mPauseLock.wait();} catch (InterruptedException e) { }
								    try {
									    if (mIsRunning){ mPauseLock.wait(time * 1000);}
								    } catch (InterruptedException e) {
								    }
							    }
						    }
					    }}
				    // Reached after six passes, or at once when mIsRunning is cleared, because
				    // then every item is skipped. The dialog is built on the UI thread, and only
				    // while the screen is not destroyed.
				    mHandler.post(new Runnable() {
					    public void run() {
						    if (mIsRunning) finishing("end");
					    }
				    });
			    }
		    };
		    mIsRunning = true;
		    thread.start();
	    }


    }



    public void onPause() {
        super.onPause();
       // Leaving the screen shows the same pause dialog as Back, so the slideshow stops. A screen
       // that is finishing or being recreated shows none; onDestroy ends its slideshow.
       if (!isFinishing() && !isChangingConfigurations()) onBackPressed();
    }

    public void onDestroy() {
        super.onDestroy();
	    // Lets the slideshow thread skip its remaining items and end, waking it when paused.
	    synchronized (mPauseLock) {
		    mIsRunning = false;
		    mPauseLock.notifyAll();
	    }
	    if (mediaPlayer != null) mediaPlayer.release();
    }
    
    //play a raw sound resource
    public void PlaySound(String filename) {
        try {
            // Releases the previous player so only one sound plays. A missing raw resource makes
            // create() return null. The NPE that follows is caught and logged.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = MediaPlayer.create(this, getResources()
                    .getIdentifier("raw/" + filename, null, getPackageName()));
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public  void onBackPressed ()
	{
		// The thread sees this at its next isPaused check. Only Continue clears it and wakes the
		// thread; onDestroy wakes it to end.
		synchronized (mPauseLock) {
			isPaused = true;
		}

	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setMessage(getString(R.string.pause))
	    .setPositiveButton(getString(R.string.Button_close), new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int id) {
	    		finish(); 
	    		}
	    })
	    .setNegativeButton(getString(R.string.Button_continue), new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int id) {
	    		synchronized (mPauseLock) {
	                isPaused = false;
	                mPauseLock.notifyAll();
	 
	    		}
	    	}
	    });
	    AlertDialog alert = builder.create();
	    alert.show();
	}

	
///////////RESULTS DIALOG////////
    public void finishing(String reason){
		// Stops the slideshow behind the dialog. A score that cannot be parsed counts as 0, both
		// old and new.
		synchronized (mPauseLock) {
            isPaused = true;
        }
		ScoreModel model = new ScoreModel(this,null);
		String[] newRes = model.getRes1(getIntent().getIntExtra("groups", -2));
		int oldp = 0;int newp = 0;try{oldp = Integer.parseInt(oldRes[2]);}catch(NumberFormatException e){}
		try{newp = Integer.parseInt(newRes[2]);}catch(NumberFormatException e){}
		ResDialog dialog=new ResDialog(this, reason, translations.size(),errorCount,newp,oldp);
		dialog.setCancelable(false);
        model.close();
		dialog.show();
    }
}
