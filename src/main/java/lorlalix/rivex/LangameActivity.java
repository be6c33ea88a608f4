/*
 * Main menu screen: each of five buttons in the main layout starts another activity when tapped.
 * The learning and scores buttons open their own screens with no extras. The three game buttons
 * all open Choice and differ only in the integer "choice" extra they pass: 1, 3 or 2.
 */
package lorlalix.rivex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

public class LangameActivity extends Activity {
    /** Called when the activity is first created. */
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
    
        LinearLayout btnLearn = (LinearLayout)findViewById(R.id.Button_learn);
        LinearLayout btnPlaygr = (LinearLayout)findViewById(R.id.Button_playgr);
        LinearLayout btnPlay = (LinearLayout)findViewById(R.id.Button_play);
        LinearLayout btnWord = (LinearLayout)findViewById(R.id.Button_word);
        LinearLayout btnScore = (LinearLayout)findViewById(R.id.Button_scores);
        
        btnLearn.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
                Intent i1 = new Intent(LangameActivity.this,LearnMenu.class);
                startActivity(i1);
            }
        });
        
        btnPlaygr.setOnClickListener(new View.OnClickListener() {
			@Override
	        public void onClick(View v) {
	        	Intent i1 = new Intent(LangameActivity.this, Choice.class);
	        	// The three game buttons share one target screen, so this number is the only thing
	        	// that tells their launches apart.
	        	i1.putExtra("choice", 1);
	            startActivity(i1);
	        }
	    });
        btnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
	        public void onClick(View v) {
	        	Intent i1 = new Intent(LangameActivity.this,Choice.class);
	        	// The values do not follow button order: the play button passes 3, while the word
	        	// button below passes 2.
	        	i1.putExtra("choice", 3);
	            startActivity(i1);
	        }
	    });
        
        btnWord.setOnClickListener(new View.OnClickListener() {
			@Override
	        public void onClick(View v) {
	            Intent i1 = new Intent(LangameActivity.this,Choice.class);
	            i1.putExtra("choice", 2);
	            startActivity(i1);
	        }
	    });
        btnScore.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
                Intent i1 = new Intent(LangameActivity.this, Scores.class);
                startActivity(i1);
            }

        });
    }
}
