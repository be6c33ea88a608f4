/*
 * Runs a spelling quiz: it shows a picture for a word and checks the typed translation. onCreate
 * takes the stored language code from ScoreModel and loads that language's "a_" file into
 * wordTable, one line per row with the columns group, word and translation, counting lines per
 * group. With a "groups" intent extra, the quiz uses that one group in file order; without it,
 * Update picks a random group and word for each question. Each answer plays a sound, records a
 * result through add3new, advances score and calls Update. finishing shows ResDialog with the
 * stored result read before and after play.
 */
package lorlalix.rivex;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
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
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class Words extends Activity 
{
	ArrayList<String> words, translations, grname;
	ArrayList<Integer> grcount;
	MediaPlayer mediaPlayer;
	Locale lang;
	/**
	 * Result read before play; finishing compares its index 2 with a fresh read.
	 */
	String [] oldRes  = new String [3];
	/**
	 * score counts every answered item, right or wrong. In fixed-group mode it is also the index
	 * of the next word.
	 */
	int score =0, errorCount =0, errorInRound=0,currentGroup;
	int currentIndex;
	/**
	 * Unread rows keep a null group column, so they match no group name in the scans below.
	 */
	String [] [] wordTable = new String [1000][4];
  	public Words()
  	{
  		lang = new Locale ("en","US");
  		score =0; errorCount =0;
		words = new ArrayList<String>();
		translations = new ArrayList<String>();
		grname = new ArrayList<String>();
		grcount = new ArrayList<Integer>();
  	}
 	 @Override
	 public void onCreate(Bundle savedInstanceState) 
	 {
	     super.onCreate(savedInstanceState);
	     setContentView(R.layout.word);
	     setVolumeControlStream(AudioManager.STREAM_MUSIC);
	     final int yesColor = ContextCompat.getColor(this, R.color.yescolor);
	     final int normalColor = ContextCompat.getColor(this, R.drawable.myb_states);
	     final ImageView Next=(ImageView) findViewById(R.id.wNext);
	     final ImageSwitcher switcher = (ImageSwitcher) findViewById(R.id.switcherw);
	     Animation in = AnimationUtils.loadAnimation(this, R.anim.right_to_center);
	     Animation out = AnimationUtils.loadAnimation(this, R.anim.center_to_left);
	     ScoreModel model; 
	     model = new ScoreModel(this, null);
	     if(model.getAllFormated4().length>0)
    	 {
	    	// A code such as "engb" becomes Locale("en","gb"); lang is used to lower-case answers.
	    	if(model.getAllFormated4()[0].length()>2)
    		 {
	    		lang = new Locale (model.getAllFormated4()[0].substring(0, 2), model.getAllFormated4()[0].substring(2, model.getAllFormated4()[0].length()));
    		 }
    		 else
    		 {
    			 lang = new Locale (model.getAllFormated4()[0].substring(0, 2));
    		 }

	    	 try{
	    			Integer ind=0;
//groups 
		    		Map<String,Integer> grmap = new LinkedHashMap<String, Integer>();
		    		// If the file is absent, the identifier is 0 and openRawResource throws. The
		    		// error is caught and logged, and the group lists stay empty.
		    		InputStream stream = getResources().openRawResource(getResources().getIdentifier("raw/a_"+model.getAllFormated4()[0],null, getPackageName())); 
		    		InputStreamReader isr = new InputStreamReader(stream);
		    		BufferedReader bfr = new BufferedReader(isr);
		    		String line;
		    		while((line = bfr.readLine()) != null) 
		    		{
		    			if(ind<wordTable.length)
		    			{
		    				wordTable[ind] = line.split(",");
		    				// grmap counts lines per group. LinkedHashMap keeps first-appearance
		    				// order, so grname index i is the i-th distinct group in the file.
		    				if(grmap.get(wordTable[ind][0])==null)
		    				{
		    					grmap.put(wordTable[ind][0], 1);
		    				}
		    				else
		    				{
		    					grmap.put(wordTable[ind][0], grmap.get(wordTable[ind][0])+1);
		    				}
		    			}
		    			ind++;
		    		}//end reader
		    		bfr.close();
		    		for (Map.Entry<String, Integer> mapEntry : grmap.entrySet()) 
		    		{
		    			grname.add(mapEntry.getKey());
		    			grcount.add(mapEntry.getValue());
		    		}		    			
		     } catch (Exception e) {Log.i("MyError:", "can't read file. "+e.getMessage());}
    	 }
    	 
    	 else {Log.i("ExamplesError:", "Learning lang is NULL");}
	     oldRes= model.getRes3(this.getIntent().getIntExtra("groups", -2));
	     // Any extra value above the default -2 selects fixed-group mode, and the value indexes
	     // grname.
	     if (this.getIntent().getIntExtra("groups", -2)>-2)
	     {
	    	 currentGroup = this.getIntent().getIntExtra("groups", 1);
		     for(int i=0;i<wordTable.length;i++)
			 {
				 if (grname.get(currentGroup).equals(wordTable[i][0]))
				 {
	    			 		words.add(wordTable[i][1]);
	    			 		translations.add(wordTable[i][2]);
				 }
			 }
	     }
	     switcher.setVisibility(View.VISIBLE);
	     switcher.setInAnimation(in);
	     switcher.setOutAnimation(out);
	     switcher.setFactory( new ViewSwitcher.ViewFactory() {
	         public View makeView() {
	             ImageView myView = new ImageView(Words.this);
	             myView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	             myView.setLayoutParams(new FrameLayout.LayoutParams(
	              FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT ));
	             return myView;
	         }
	     });
	     model.close();
	     Update();
	     Next.setOnClickListener(new View.OnClickListener() 
	     		{
				public void onClick(View v) 
				{
					final EditText b = (EditText) findViewById(R.id.editText);
					// Hyphens and spaces are dropped and case is folded in lang. For example,
					// "Ice-Cream" and "ice cream" both become "icecream".
					String tb =b.getText().toString().replace("-", "").replace(" ", "").toLowerCase(lang);
					String ts = translations.get(currentIndex).replace("-", "").replace(" ", "");
					ts=ts.toLowerCase(lang);
					if (tb.equals(ts))
					{
						// A correct answer plays the raw sound named after the word.
						PlaySound(words.get(currentIndex));
						b.setText("");
						score++;
						errorInRound =0;
						Update();
					}
					else
					{
						// A wrong answer shows the right translation in yesColor and disables Next
						// for 1000 ms. It then counts the error and also advances score, so the
						// item is passed over.
						errorInRound =1;
						PlaySound("no");
						b.setTextColor(yesColor);
						b.setText(translations.get(currentIndex));
						Next.setEnabled(false);
						Handler handler = new Handler();
						Runnable runnable = new Runnable() {
								public void run() {
									b.setTextColor(normalColor);
									b.setText("");
									Next.setEnabled(true);
									errorCount++;
									score++;
									Update();
									}};
						handler.postDelayed(runnable, 1000);
					}
		            Log.d("SQL!", "Saved: ");
		            try 
		            {
				        ScoreModel model = new ScoreModel(v.getContext(), null);
				        // Runs right after the check. For a wrong answer, this is before the
				        // delayed Update.
				        model.add3new(currentGroup, currentGroup, 1,errorInRound);
				        model.close();
					} catch (Exception e) {
						Log.d("SQL!", "Error: " +e.getMessage());
					}
				}
		    });
	 }
	 public void Update()
	 {
		 // The question follows score in fixed-group mode. Random mode replaces it below.
		 currentIndex=score;
		 if (this.getIntent().getIntExtra("groups", -2)==-2)
		 {
			 Random generator = new Random(new Date().getTime());
	    		int previousGroup=currentGroup;
	    		// pick another group, retrying only small groups that differ from the previous one
	    		while(true)
				 {
	    			currentGroup = generator.nextInt(grname.size());
		    		if ((grcount.get(currentGroup)>=4)|(previousGroup==currentGroup)){break;}
				 }
				translations.clear();
				words.clear();
			     for(int i=0;i<wordTable.length;i++)
				 {
	    		 	if (grname.get(currentGroup).equals(wordTable[i][0]))
				 	{
		    			 		words.add(wordTable[i][1]);
		    			 		translations.add(wordTable[i][2]);
				 	}
				 }
				 // Picks any word of the new group, independent of score.
				 currentIndex = generator.nextInt(translations.size());
		 }
		 // Fixed mode ends once every word of the group has been answered, for example after 5
		 // answers for 5 words. The single & evaluates both sides.
		 if ((score==translations.size())&(this.getIntent().getIntExtra("groups", -2)>-2))
		 {
			 finishing("end");
		 } else
		 {
			 TextView scr = (TextView) findViewById(R.id.Scrw);
		     scr.setText(""+score);
		     TextView err = (TextView) findViewById(R.id.Errw);
		     err.setText(""+errorCount);
		     final ImageSwitcher switcher = (ImageSwitcher) findViewById(R.id.switcherw);	 
		     // The picture is the drawable named after the word.
		     switcher.setImageResource(getResources().getIdentifier(words.get(currentIndex).toString(),"drawable", getPackageName()));
		 }
	 }
	    @Override
	    public void onDestroy() {
	        super.onDestroy();
	        if (mediaPlayer != null) mediaPlayer.release();
	    }
	    public void PlaySound(String filename)
	    {
	    	try {
	    		if(mediaPlayer != null)
	    		{mediaPlayer.release();}
	    		// A missing sound yields identifier 0 or a null player. The exception is caught
	    		// and printed, and the quiz goes on.
	    		mediaPlayer = MediaPlayer.create(this, getResources().getIdentifier("raw/"+filename,null, getPackageName()) );
	    		mediaPlayer.start();
	    	} catch (Exception e) {e.printStackTrace();}
	    }

	    @Override
	    public void onBackPressed() {
	        finishing("stop");
	    }
	    public void finishing(String reason)
	    {
			// With no answers the screen just closes. Otherwise the result is read again, and
			// points that do not parse count as 0 in the dialog.
			if (score>0)
			{
		     	ScoreModel model = new ScoreModel(this, null);
		     	String [] newRes = new String [3];
		    	newRes= model.getRes3(this.getIntent().getIntExtra("groups", -2));
		    	int oldp=0,newp=0;
		    	try{oldp = Integer.parseInt(oldRes[2]);}catch (NumberFormatException ex){}
		    	try{newp = Integer.parseInt(newRes[2]);}catch (NumberFormatException ex){}
				ResDialog dialog=new ResDialog(this, reason, score, errorCount, newp, oldp);
				dialog.setCancelable(false);
				model.close();
				dialog.show();
			}
			else 
			{
				finish();
			}
	    }
}
