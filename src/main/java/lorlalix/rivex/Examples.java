/*
 * Runs a picture quiz in which each round shows the picture of one word and three translations to
 * pick from. onCreate reads the learning-language word file into wordTable and counts its groups.
 * When a group index arrives in the "groups" extra, the word list is fixed to that group; -2
 * instead draws a random group of four or more words each round. A tap scores the answer, plays a
 * sound, marks the right button and locks the buttons for one second, then StandartSelect stores
 * the round and Update builds the next one. finishing shows the result dialog, comparing the
 * stored result read at start with the one read at the end.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class Examples extends Activity {

    /**
     * Comma-split lines of the word file: column 0 is the group, 1 the word (also the picture and
     * sound resource name), 2 the translation; unread rows are arrays of nulls that never match a
     * group name.
     */
    String[][] wordTable = new String[1000][4];
    /**
     * words and translations are parallel lists for the current group, so one index gives both a
     * word and its right answer.
     */
    ArrayList<String> words = new ArrayList<String>();
    ArrayList<String> translations = new ArrayList<String>();
    ArrayList<String> grname = new ArrayList<String>();
    ArrayList<Integer> grcount = new ArrayList<Integer>();
    MediaPlayer mediaPlayer;
    /**
     * Index of the word being asked in words/translations; in fixed-group mode it equals score, so
     * words are asked in file order.
     */
    int currentIndex;
    int currentGroup;
    /**
     * Result read from ScoreModel before play, compared in finishing with the one read after.
     */
    String[] oldRes = new String[3];
    /**
     * score counts answered rounds, right or wrong; errorCount counts wrong answers overall;
     * errorInRound is 0 or 1 for the current round and is stored by StandartSelect.
     */
    int score=0, errorCount=0, errorInRound=0;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.example);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        ScoreModel db = new ScoreModel(this,null);
        // With no language values nothing is read, so wordTable stays all nulls and grname stays
        // empty.
        if (db.getAllFormated4().length > 0 ) {
            try {
                String str_read;
                InputStream is;
                Map<String, Integer> grmap = new LinkedHashMap<String, Integer>();
                is = getResources().openRawResource(getResources().getIdentifier("raw/a_" + db.getAllFormated4()[0], null,  getPackageName()));
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader bfr = new BufferedReader(isr);
                int n = 0;
                while ((str_read = bfr.readLine()) != null) {
                    if(n < wordTable.length){
                        wordTable[n] = str_read.split(",");
                        grmap.put(wordTable[n][0], grmap.get(wordTable[n][0]) == null ? 1 : grmap.get(wordTable[n][0]) + 1);
                    }
                    n++;
                }
                bfr.close();
                for (Map.Entry<String, Integer> e : grmap.entrySet()) {
                    grname.add(e.getKey());
                    grcount.add(grmap.get(e.getKey()));
                }

            } catch (Exception e) {
                Log.i("MyError:", "can't read file. " + e.getMessage());
            }
        }else Log.i("ExamplesError:", "Learning lang is NULL");

        // Read before any round is stored, so it holds the result as it stood when the screen
        // opened.
        oldRes = db.getRes2(getIntent().getIntExtra("groups", -2));
        if (getIntent().getIntExtra("groups", -2) > -2){
        // Reached only when the extra is present and above -2, so the default 1 never applies.
        currentGroup = getIntent().getIntExtra("groups", 1);
        for( int n=0; n< wordTable.length; n++){
            // Collects every row of the chosen group, keeping file order.
            if(grname.get(currentGroup).equals(wordTable[n][0])){words.add(wordTable[n][1]);translations.add(wordTable[n][2]);}
        }
        }

        db.close();

        final LinearLayout btnNumber1 = (LinearLayout) findViewById(R.id.N1);
        final LinearLayout btnNumber2 = (LinearLayout) findViewById(R.id.N2);
        final LinearLayout btnNumber3 = (LinearLayout) findViewById(R.id.N3);

        //Picture animation
        final ImageSwitcher switcher = (ImageSwitcher) findViewById(R.id.switchere);
        Animation fadein = AnimationUtils.loadAnimation(this,android.R.anim.fade_in);
        Animation fadeout = AnimationUtils.loadAnimation(this,android.R.anim.fade_out);

        switcher.setVisibility(View.VISIBLE);
        switcher.setInAnimation(fadein);
        switcher.setOutAnimation(fadeout);

        //ViewFactory for ImageSwitcher
        switcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                ImageView image = new ImageView(Examples.this);
                image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                image.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
                return image;
            }
        });
        //random words
        Update();
        btnNumber1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView b = (TextView)findViewById(R.id.Number1);
                // score rises before the check and before Update, so the next fixed-group round
                // asks the next word.
                score++;
                if (b.getText().toString().equals(translations.get(currentIndex).toString())){PlaySound(words.get(currentIndex).toString());}
                else{PlaySound("no");errorCount++;errorInRound=1;}
                RightSelect();
                // The buttons stay disabled until the delayed runnable runs, so a second tap
                // cannot score the same round twice.
                btnNumber1.setEnabled(false);btnNumber2.setEnabled(false);btnNumber3.setEnabled(false);

                //delaying update function
                Handler handler = new Handler();
                // StandartSelect must run before Update: it stores the errorInRound and
                // currentGroup of the round just played, and Update resets the first and, in
                // random mode, replaces the second.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        StandartSelect();btnNumber1.setEnabled(true);
                        btnNumber2.setEnabled(true);btnNumber3.setEnabled(true);Update();
                    }
                }, 1000);
            }
        });
        btnNumber2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView b = (TextView)findViewById(R.id.Number2);
                score++;
                if (b.getText().toString().equals(translations.get(currentIndex).toString())){PlaySound(words.get(currentIndex).toString());}
                else{PlaySound("no");errorCount++;errorInRound=1;}
                RightSelect();

                btnNumber1.setEnabled(false);btnNumber2.setEnabled(false);btnNumber3.setEnabled(false);
                //delaying update function
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        StandartSelect();btnNumber1.setEnabled(true);
                        btnNumber2.setEnabled(true);btnNumber3.setEnabled(true);Update();
                    }
                }, 1000);
            }
        });
        btnNumber3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView b = (TextView)findViewById(R.id.Number3);
                score++;
                if (b.getText().toString().equals(translations.get(currentIndex).toString())){PlaySound(words.get(currentIndex).toString());}
                else{PlaySound("no");errorCount++;errorInRound=1;}
                RightSelect();
                btnNumber1.setEnabled(false);btnNumber2.setEnabled(false);btnNumber3.setEnabled(false);
                //delaying update function
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        StandartSelect();btnNumber1.setEnabled(true);
                        btnNumber2.setEnabled(true);btnNumber3.setEnabled(true);Update();
                    }
                }, 1000);
            }
        });

    }

    /**
     * Matching is by text, so the right button is found without knowing where Update placed the
     * answer.
     */
    public void RightSelect(){
        TextView b1 = (TextView)findViewById(R.id.Number1);
        TextView b2 = (TextView)findViewById(R.id.Number2);
        TextView b3 = (TextView)findViewById(R.id.Number3);
        if (b1.getText().toString().equals(translations.get(currentIndex).toString())){b1.setTextColor(ContextCompat.getColor(this, R.color.yescolor));}
        if (b2.getText().toString().equals(translations.get(currentIndex).toString())){b2.setTextColor(ContextCompat.getColor(this, R.color.yescolor));}
        if (b3.getText().toString().equals(translations.get(currentIndex).toString())){b3.setTextColor(ContextCompat.getColor(this, R.color.yescolor));}
    }
    /**
     * Resets the three colours and stores the finished round; a database failure is only logged,
     * so play goes on.
     */
    public void StandartSelect(){
        TextView b1 = (TextView)findViewById(R.id.Number1);
        TextView b2 = (TextView)findViewById(R.id.Number2);
        TextView b3 = (TextView)findViewById(R.id.Number3);
        b1.setTextColor(ContextCompat.getColor(this, R.drawable.myb_states));
        b2.setTextColor(ContextCompat.getColor(this, R.drawable.myb_states));
        b3.setTextColor(ContextCompat.getColor(this, R.drawable.myb_states));

        try {
            ScoreModel db = new ScoreModel(this,null);
            // Passes the group twice, then 1 and the round's error flag; in random mode this is
            // the group drawn for that round.
            db.add2(currentGroup, currentGroup, 1, errorInRound);
            db.close();
        }catch (Exception e){Log.d("SQL!", "Error: " + e.getMessage());}
    }
    /**
     * Prepares one round. Fixed-group mode asks words[score] and ends once score reaches the list
     * size. Random mode draws a group and a word afresh each time and never ends here, because the
     * end test also needs groups above -2.
     */
    public void Update(){
        errorInRound=0;
        Random generator = new Random();
        // Seeding with the clock in milliseconds gives a new sequence for each round.
        generator.setSeed(new Date().getTime());
        currentIndex = score;
        if (getIntent().getIntExtra("groups", -2) ==-2){
            // Groups under four words are drawn again: the three answers below must differ from
            // each other and from the word shown.
            do {
                currentGroup = generator.nextInt(grname.size());
            } while (grcount.get(currentGroup)<4);

            translations.clear();
            words.clear();
            for( int n=0; n<wordTable.length; n++){
                if(grname.get(currentGroup).equals(wordTable[n][0])){words.add(wordTable[n][1]); translations.add(wordTable[n][2]);}
            }
            currentIndex = generator.nextInt(translations.size());
        }
        if (((score == translations.size()) & (getIntent().getIntExtra("groups", -2) >-2))) finishing("end");
        else{
            //Score and Errors counter
            TextView scr = (TextView)findViewById(R.id.Scr);
            scr.setText("" + score);
            TextView err = (TextView)findViewById(R.id.Err);
            err.setText("" + errorCount);

            //indexing
            final ImageSwitcher switcher = (ImageSwitcher) findViewById(R.id.switchere);
            int d1,d2,d3;
            // Draws three distinct distractor indices by retrying, each different from
            // currentIndex, so the list needs four or more words.
            do {d1 = generator.nextInt(translations.size());} while (d1 == currentIndex);
            do {d2 = generator.nextInt(translations.size());} while ((d2 == d1) | (d2 == currentIndex));
            do {d3 = generator.nextInt(translations.size());} while ((d3 == d2) | (d3 == currentIndex) | (d3 == d1));

            //selectors
            switcher.setImageResource(getResources().getIdentifier(words.get(currentIndex).toString(), "drawable", getPackageName()));
            TextView result1 = (TextView)findViewById(R.id.Number1);
            result1.setText(translations.get(d1).toString());
            TextView result2 = (TextView)findViewById(R.id.Number2);
            result2.setText(translations.get(d2).toString());
            TextView result3 = (TextView)findViewById(R.id.Number3);
            result3.setText(translations.get(d3).toString());

            //Put the right answer on a random button
            if ((currentIndex != d1) & (currentIndex != d2) & (currentIndex != d3)){
                TextView result = (TextView)findViewById(getResources().getIdentifier("Number" + (generator.nextInt(3)+1), "id", getPackageName()));
                result.setText(translations.get(currentIndex).toString());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player of the last sound played.
        if (mediaPlayer != null) mediaPlayer.release();
    }
    public void PlaySound(String filename){
        // Each sound releases the previous player first, so at most one player is held; if the raw
        // file is missing, create returns null, and the failure at start is caught and printed.
        try { if (mediaPlayer!=null) mediaPlayer.release();
            mediaPlayer = MediaPlayer.create(Examples.this, getResources().getIdentifier("raw/" + filename, null, getPackageName()));
        mediaPlayer.start();
        } catch(Exception e) {e.printStackTrace();}
    }
    @Override
    public void onBackPressed(){
        // Back ends the quiz with reason "stop" instead of closing at once.
        finishing("stop");
    }
    public void finishing(String reason){

        // With no answered round nothing is shown and the activity simply closes.
        if (score >0) {
            ScoreModel db=new ScoreModel(this, null); //get new result
            String[] newRes = db.getRes2(getIntent().getIntExtra("groups", -2));
            // Field 2 of each result is parsed as an int; a value that is not a number, or null,
            // counts as 0.
            int oldp=0, newp=0; try{oldp = Integer.parseInt(oldRes[2]);}catch (NumberFormatException e) {}
            try{newp = Integer.parseInt(newRes[2]);}catch (NumberFormatException e) {}
            ResDialog dialog=new ResDialog(this,reason,score,errorCount,newp,oldp);
            // Made non-cancelable, so back or a tap outside does not dismiss it.
            dialog.setCancelable(false);
            db.close();
            dialog.show();
        }else finish();
    }

}
