/*
 * Shows an animated splash screen with a countdown and a language spinner, then opens
 * LangameActivity. onCreate builds the language list from raw resources whose names start with
 * "a_", preselects the stored or device language, and reads each language's word, alphabet and
 * verb files only to log format errors and line-count mismatches. A background thread counts down
 * in 100 ms steps and opens the next screen when the time runs out. The volatile _active flag
 * joins the touch, Back, destroy and countdown paths: once it is false the countdown stops and
 * only the save button moves on. The save button stores the chosen code through
 * ScoreModel.add4lang and calls closing().
 */
package lorlalix.rivex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class SplashScreen extends Activity 
{
	/**
	 * Passed as the first code to add4lang and used for the flag in image_l; nothing in this class
	 * reassigns it.
	 */
	String LLANG  = "es";
	/**
	 * Language display names and their codes. As a TreeMap it keeps display names sorted, which
	 * fixes the spinner order.
	 */
	Map<String, String> languages = new TreeMap<String, String>();
	/**
	 * Volatile because the countdown thread reads it while the UI thread clears it on touch, Back
	 * or destroy.
	 */
	protected volatile boolean _active = true;
	/**
	 * Countdown in ms. The thread adds 100 per step and closes only when waited equals this
	 * exactly, so the value must stay a multiple of 100; 3500 means 35 steps.
	 */
	protected int _splashTime = 3500; 
	AnimationDrawable  mAnim;
	/**
	 * Opened in onCreate and closed in onDestroy.
	 */
	ScoreModel  model;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        ImageView image = (ImageView) this.findViewById(R.id.splashView);
        image.setImageResource(R.anim.android_anim);
        final LinearLayout btn = (LinearLayout)findViewById(R.id.save);
        final TextView btn_text = (TextView)findViewById(R.id.save_text);
        model = new ScoreModel(this, null);
        Locale locale = new Locale ("en","US");
        // Each R.raw field named "a_..." counts as one language and the rest of the name is its
        // code. For example, "a_engb" gives "engb", which splits into language "en" and country
        // "gb", while "a_es" gives a language-only locale.
        final Field[] fields = R.raw.class.getFields();
        for(int count=0; count < fields.length; count++)
        {
        	if(fields[count].getName().startsWith("a_"))
        	{
        		String code= fields[count].getName().replace("a_", "");
        		// A code shorter than two characters makes substring throw out of onCreate.
        		if(code.length()>2)
        		{
        			locale= new Locale (code.substring(0, 2), code.substring(2, code.length()));
        		}
        		else
        		{
        			locale= new Locale (code.substring(0, 2));
        		}
        		// The key is the display language, upper-cased in the device locale, plus the
        		// display country; an MNE country gets " (latin)" instead. Two codes with the same
        		// key share one entry, and the later field wins.
        		if(locale.getISO3Country().equals("MNE"))	{languages.put( locale.getDisplayLanguage().toUpperCase(Locale.getDefault())+ " (latin)", code);}
        		else{languages.put( locale.getDisplayLanguage().toUpperCase(Locale.getDefault())+ " "+locale.getDisplayCountry(), code);}
        	}
        }	
		final Spinner chLangT= (Spinner) findViewById(R.id.spin_t);
		// The adapter gets the sorted keys, so spinner positions follow the order of languages.
		final MyCustomAdapter adapter = new MyCustomAdapter(this,R.layout.spinner_normal, new ArrayList<String>(languages.keySet()));
  		chLangT.setAdapter(adapter);
  	    // The image's drawable is the AnimationDrawable set above. Starter is posted on the image
  	    // so that start() runs from the message queue after onCreate returns.
  	    mAnim = (AnimationDrawable) image.getDrawable();		
  		ImageView image_l = (ImageView) findViewById(R.id.image_l);
  		// Flags are drawables named "flag_" plus a code. getIdentifier returns 0 when there is
  		// none, which selects the default icon.
  		int ires1 = getResources().getIdentifier("flag_"+LLANG.toString(),"drawable", getPackageName());
 		if(ires1>0){image_l.setImageResource(ires1);} 
 		else{image_l.setImageResource(R.drawable.icon);}
 		// Index 1 of getAllFormated4() holds a saved language code. With one, it is selected and
 		// the countdown keeps running. Without one, the device language is tried, then "engb", and
 		// _active is cleared so the user must press the button.
 		if(model.getAllFormated4()[1]!=null)
  			{chLangT.setSelection(adapter.getPosition(getKeyFromValue(languages,model.getAllFormated4()[1]).toString()));}
  		else 
  			{
  			chLangT.setSelection(adapter.getPosition(getKeyFromValue(languages,Locale.getDefault().getLanguage()).toString())); 
  			    // When no value matches, getKeyFromValue returns the Integer 0, whose text "0" is
  			    // no spinner label, so getPosition gives -1. The device language is a bare code
  			    // such as "en", so it matches only language-only files.
  			    if(adapter.getPosition(getKeyFromValue(languages,Locale.getDefault().getLanguage()).toString())<0)
  			    {chLangT.setSelection(adapter.getPosition(getKeyFromValue(languages,"engb").toString()));}
  				this._active = false;
  			}
        // Shows the flag of the current selection in image_n, or the default icon when no flag
        // exists.
        chLangT.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                    long id) {
                final ImageView image_n = (ImageView) findViewById(R.id.image_n);
        		int ires = getResources().getIdentifier("flag_"+languages.get(chLangT.getItemAtPosition(pos).toString()),"drawable", getPackageName());
        		if(ires>0)
        		{
        			image_n.setImageResource(ires); 
        		}
        		else
        		{
        			image_n.setImageResource(R.drawable.icon); 
        		}
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) { }
        });
  		// Starts the splash animation through Starter.
  		image.post(new Starter());  
		Integer ind=0;
//fill data	
		final String [] [] wordTable = new String [1000][4];
		final String [] [] alphabetTable = new String [1000][4];
		final String [] [] verbTable = new String [1000][4];
		// Reference line counts for word and verb files. A value of 0 means "not set yet", so the
		// next language's count becomes the reference.
		Integer previndex=0,previndex2=0;
		for (Map.Entry<String, String> mapEntry : languages.entrySet()) 
		{
		    try
		    {
		    	ind=0;
		    	// getIdentifier with a "raw/" prefix and a null type; 0 means the file is absent.
		    	int ires = getResources().getIdentifier("raw/a_"+mapEntry.getValue(),null, getPackageName());
		    	if(ires>0)
		    	{
		    		InputStream stream = getResources().openRawResource(ires);
				    InputStreamReader isr = new InputStreamReader(stream);
				    BufferedReader bfr = new BufferedReader(isr);
				    String line;
					while((line = bfr.readLine()) != null) 
					{
				    	// Lines past 1000 are counted but not stored, so the count check still
				    	// sees the full file length.
				    	if(ind<wordTable.length)
				    	{
				    		wordTable[ind] = line.split(",");
							// Concatenating columns 0 to 2 throws when a line has fewer than three
							// fields. For example, "x,y" is logged here instead of ending the
							// loop.
							try{String xc =wordTable[ind][0]+wordTable[ind][1]+wordTable[ind][2];}catch(Exception e){Log.e("Verification data", "Verification line "+line+" read file error: "+e.getMessage()); }	
				    	}
						ind++;
					}
					bfr.close();
				    // every language must have the same number of word lines
				    if(previndex.equals(0) || previndex.equals(ind))
				    {previndex =ind;}
				    else 
				    {Log.e("Verification data:", "Verification data: Lines difference between "+previndex+ " and "+ind+ " in file WORDS "+mapEntry.getKey());}
		    	}
		    	else
		    	{Log.e("Verification data:", "Verification data: WORDS file not found for "+mapEntry.getKey());}
//load ABC		    
				ires = getResources().getIdentifier("raw/abc_"+mapEntry.getValue(),null, getPackageName());
				// Alphabet files get only the per-line format check, with no count comparison.
				if(ires>0)
		    	{
		    		InputStream stream = getResources().openRawResource(ires);
				    InputStreamReader isr = new InputStreamReader(stream);
				    BufferedReader bfr = new BufferedReader(isr);
				    String line;
				    ind=0; 
					while((line = bfr.readLine()) != null) 
					{
				    	if(ind<alphabetTable.length)
				    	{
				    		alphabetTable[ind] = line.split(",");
							try{String xc =alphabetTable[ind][0]+alphabetTable[ind][1]+alphabetTable[ind][2];}catch(Exception e){Log.e("Verification data", "Verification line "+line+" read file error: "+e.getMessage()); }	
				    	}
						ind++;
					}
					bfr.close();
		    	}
		    	else
		    	{Log.i("Verification data:", "Verification data: ABC file not found for "+mapEntry.getKey());}
				    
//load AAP
				    ires = getResources().getIdentifier("raw/aap_"+mapEntry.getValue(),null, getPackageName());
					if(ires>0)
			    	{
				    	InputStream stream = getResources().openRawResource(ires);
				    	InputStreamReader isr = new InputStreamReader(stream);
				    	BufferedReader bfr = new BufferedReader(isr);
				    	String line;
				    	ind=0;
				    	while((line = bfr.readLine()) != null) 
						{
				    		if(ind<verbTable.length)
					    	{
				    			verbTable[ind] = line.split(",");
				    			try{String xc =verbTable[ind][0]+verbTable[ind][1]+verbTable[ind][2];}catch(Exception e){Log.e("Verification data", "Verification line "+line+" read file error: "+e.getMessage()); }	
					    	}
		    				ind++;
						}
				    	bfr.close();
					    // Verb files are compared among themselves through their own reference,
					    // previndex2.
					    if(previndex2.equals(0) || previndex2.equals(ind))
					    {previndex2 =ind;}
					    else 
					    {Log.e("Verification data:", "Verification data: Lines difference between "+previndex2+ " and "+ind+ " in VERBS "+mapEntry.getKey());}
			    	}
			    	else
			    	{Log.i("Verification data:", "Verification data: VERBS file not found for "+mapEntry.getKey());}

		    }
		    catch (Exception ex) {Log.i("Verification data", "Verification data main error: "+ex.getMessage()); }	
		}
        btn.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
//save and changes language			
				try {
			        // Saves LLANG together with the code of the selected display name. If saving
			        // fails, the error is logged and the screen still closes.
			        model.add4lang(0, LLANG, languages.get(chLangT.getSelectedItem().toString()));
					Log.i("Marek", "Marek "+LLANG+" "+languages.get(chLangT.getSelectedItem().toString()));
				} catch (Exception e) {
					Log.d("SQL!", "Error: " +e.getMessage());
				}
				closing();                
	           }
        }); 
        // At waited 0, 1000 and 2000 the thread posts the labels [3], [2] and [1] to the UI
        // thread, since views may only be changed there. If _active is cleared during a sleep, the
        // thread relabels the button to "save" and the loop ends.
        Thread splashThread = new Thread() 
        {
        	@Override
            public void run() 
            {
            	int waited = 0;
                try {
                    // The loop ends as soon as _active turns false, through a touch, Back, the
                    // screen's destroy, or a start without a saved choice.
                    while(_active && (waited < _splashTime)) 
                    {
                    	if(waited == 0) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                	btn_text.setText(getString(R.string.change)+" [3]");                                       
                                }
                              });                        		
                    	}
                    	if(waited == 1000) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                	btn_text.setText(getString(R.string.change)+" [2]");
                                }
                            });                        
                    	}
                    	if(waited == 2000) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                	btn_text.setText(getString(R.string.change)+" [1]");
                                }
                              });                        		
                    	}
                    	sleep(100);
                        if(_active) 
                        {waited += 100;} 
                        else 
                        {
                            runOnUiThread(new Runnable() 
                            {
                                public void run() 
                                {
                                	btn_text.setText(getString(R.string.save));
                                }
                              });
                        }
                    }
                } 
                catch(InterruptedException e) {} 
                finally 
                {
                    // An early stop or an interruption leaves waited below _splashTime, so only an
                    // untouched countdown opens the next screen.
                    if(waited == _splashTime) {closing();}
                }
            }
          };
          splashThread.start();
          
		
	}
	/**
	 * Scans the keys in map order and returns the first key whose value equals the argument. On no
	 * match it returns Integer 0 instead of null, so callers' toString() does not fail.
	 */
	public static Object getKeyFromValue(Map<String, String> hm, Object value) {
	    for (Object o : hm.keySet()) {
	      if (hm.get(o).equals(value)) {
	        return o;
	      }
	    }
	    return 0;
	  }
	 /**
	  * While the countdown runs, the first touch only stops it and is consumed. Later touches
	  * reach the views normally.
	  */
	 @Override
	 public boolean dispatchTouchEvent(MotionEvent event) 
	 {
		 if (_active) 
		 {_active = false; return true;}
		 else
		 {return super.dispatchTouchEvent(event);}
	 }
	private void closing() 	
	{
        finish();
        // finish() does not end this method, so the next activity is still started.
        Intent i1 = new Intent(this,LangameActivity.class);
       	startActivity(i1);
	}
	 @Override 
	 public void onBackPressed() {
		 // Stops the countdown so the thread does not open LangameActivity after the screen has
		 // closed.
		 if (_active) 
		 {_active = false;}
		 finish();
	 }
	 @Override
	 public void onDestroy() {
		 super.onDestroy();
		 // A screen destroyed during the countdown, e.g. rotated, opens nothing.
		 _active = false;
		 if (model != null) 
		 {model.close();}
	 }
	 
	 /**
	  * Keeps its own reference to the label list so it can read labels and look up flags. Rows are
	  * inflated anew on each call, and convertView is not reused.
	  */
	 public class MyCustomAdapter extends ArrayAdapter<String> 
	 {
		 ArrayList<String> arrayList1;
		 
	     public MyCustomAdapter(Context context, int textViewResourceId,ArrayList<String> arrayList) 
	     {
	         super(context, textViewResourceId, arrayList);
	         arrayList1 = arrayList;
	     }

	     @Override
	     public View getDropDownView(int position, View convertView,
	             ViewGroup parent) 
	     {
	         return getCustomView(position, convertView, parent);
	     }

	     @Override
	     public View getView(int position, View convertView, ViewGroup parent) 
	     {
	         // The closed spinner shows only the text row from spinner_normal.
	         return getNormalView(position, convertView, parent);
	     }
	     public View getNormalView(int position, View convertView, ViewGroup parent) 
	     {
	         LayoutInflater inflater=getLayoutInflater();
	         View row=inflater.inflate(R.layout.spinner_normal, parent, false);
	         TextView label=(TextView)row.findViewById(R.id.lang);
	         label.setText(arrayList1.get(position));
             return row;
	     }
	     public View getCustomView(int position, View convertView,ViewGroup parent) 
	     {
	         LayoutInflater inflater=getLayoutInflater();
	         // Drop-down rows use spinner_row and show a flag next to the name.
	         View row=inflater.inflate(R.layout.spinner_row, parent, false);
	         TextView label=(TextView)row.findViewById(R.id.lang);
	         label.setText(arrayList1.get(position));
	         ImageView icon=(ImageView)row.findViewById(R.id.icon);
	         icon.setImageResource(R.drawable.icon);
	         // Maps the display name back to its code for the flag lookup. The row keeps the
	         // default icon when no flag exists.
	         int ires = getResources().getIdentifier("flag_"+languages.get(arrayList1.get(position)),"drawable", getPackageName());
	         if (ires>0)
	         {
	              icon.setImageResource(ires);
	         }
             return row;
	     }
	 }
	 class Starter implements Runnable {
	        public void run() {
	              mAnim.start();
	        }
	   }
}
