/*
 * Presents the learning menu and starts a different screen for each of the four buttons, passing
 * an extra that selects the mode where one is needed. The alphabet button is shown only when a
 * matching "abc_" raw resource exists.
 */
package lorlalix.rivex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

public class LearnMenu extends Activity{
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learn_menu);
        
		LinearLayout btnAlphabet = (LinearLayout) findViewById(R.id.Button_abc);        
		LinearLayout btnWords = (LinearLayout) findViewById(R.id.Button_words);        
		LinearLayout btnVerbs = (LinearLayout) findViewById(R.id.Button_verbs);        
        LinearLayout btnSelf = (LinearLayout) findViewById(R.id.Button_self);        

        ScoreModel model = new ScoreModel(this, null);
    	// getIdentifier returns 0 when no "abc_" resource exists for the first code from
    	// model.getAllFormated4(), so abcId below 1 hides the alphabet button; the model is closed
    	// once that lookup is done.
    	int abcId = getResources().getIdentifier("raw/abc_"+model.getAllFormated4()[0], null, getPackageName());
		if(abcId<1){
			btnAlphabet.setVisibility(View.GONE);
		}
        model.close();


		btnAlphabet.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					final Intent i1=new Intent(LearnMenu.this, Learn.class);
					// The Learn screen gets "groups" -1, while the words and self buttons both
					// open Choice and differ only in the "choice" extra, 0 or -1.
					i1.putExtra("groups", -1);
					startActivity(i1);
				}
			});
        
        
        btnWords.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    final Intent i1=new Intent(LearnMenu.this, Choice.class);
					i1.putExtra("choice", 0);
                    startActivity(i1);
                }
            });

		btnVerbs.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					final Intent i1=new Intent(LearnMenu.this, LearnAnim.class);
					startActivity(i1);
				}
			});
        
		btnSelf.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					final Intent i1=new Intent(LearnMenu.this, Choice.class);
					i1.putExtra("choice", -1);
					startActivity(i1);
				}
			});
        
        
	}
}
