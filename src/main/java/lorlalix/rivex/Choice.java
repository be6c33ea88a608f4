/*
 * Builds the group menu for a word game. It reads the word file for the first language value from
 * ScoreModel, counts lines per group (the first column) in file order, and, when a different
 * second language has its own file, counts that file the same way to get group labels. Each group
 * then becomes a button through addMenu. The "choice" extra decides which groups appear and which
 * activity a tap starts, and that activity receives the group's index as the "groups" extra.
 */
package lorlalix.rivex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class Choice extends Activity {

    /**
     * Each row holds one comma-split line of the word file, with the group name in column 0; rows
     * past the lines read stay arrays of four nulls, and lines beyond the first 1000 are counted
     * but dropped.
     */
    String[][] wordTable = new String[1000][4];
    /**
     * Same layout as wordTable, filled from the translation file; only its group column is used
     * here.
     */
    String[][] translationTable = new String[1000][4];
    /**
     * grname and grcount are parallel: index n is the n-th distinct group in file order and its
     * line count, and n is also the tag given to that group's button.
     */
    ArrayList<String> grname = new ArrayList<String>();
    ArrayList<Integer> grcount = new ArrayList<Integer>();
    /**
     * Parallel to grname/grcount but filled from the translation file; labels are matched to
     * groups by position only.
     */
    ArrayList<String> tgrname = new ArrayList<String>();
    ArrayList<Integer> tgrcount = new ArrayList<Integer>();
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choice);
        // Opened once for both language values and closed in the finally block, so it is released
        // even when a file read fails.
        ScoreModel db = new ScoreModel(this, null);
        try {
            String str_read;
            InputStream is;


            // LinkedHashMap keeps groups in the order they first occur, which fixes the indices
            // later sent as "groups"; for column-0 values A, A, B, A the map ends as {A=3, B=1}.
            Map<String,Integer> grmap = new LinkedHashMap<String,Integer>();
            Map<String,Integer> tgrmap = new LinkedHashMap<String,Integer>();

            is = getResources().openRawResource(getResources().getIdentifier("raw/a_"+db.getAllFormated4()[0], null,  getPackageName()));
            // getIdentifier gives 0 when no raw file a_<language> exists; openRawResource then
            // throws Resources.NotFoundException, which the catch below logs, and the menu gets no
            // groups.
            InputStreamReader isr = new InputStreamReader(is) ;
            BufferedReader bfr = new BufferedReader(isr) ;
            int n=0;
            while( (str_read = bfr.readLine()) != null ) {
                if(n < wordTable.length){
                    wordTable[n] = str_read.split(",");
                    // The first line of a group stores 1, and each later line adds 1 to the stored
                    // count.
                    grmap.put(wordTable[n][0], grmap.get(wordTable[n][0]) == null ? 1 : grmap.get(wordTable[n][0]) + 1);}
                n++;
            }
            bfr.close();
            for (Map.Entry<String, Integer> e : grmap.entrySet()) {
                grname.add(e.getKey());
                grcount.add(grmap.get(e.getKey()));
            }

            //Loading words translation if exist
            boolean canload = false; n=0;
            // A missing translation file is tested for here (id 0), so it is skipped without an
            // exception; it is also skipped when both languages are the same, and then buttons
            // show only counts.
            int ires = getResources().getIdentifier("raw/a_"+db.getAllFormated4()[1], null, getPackageName());
            if (ires > 0) canload=true;
            if (canload & !(db.getAllFormated4()[0].equals(db.getAllFormated4()[1]))) {
                is = getResources().openRawResource(ires);
                isr = new InputStreamReader(is) ;
                bfr = new BufferedReader(isr) ;
                while( (str_read = bfr.readLine()) != null ) {
                    if(n < translationTable.length){
                        translationTable[n] = str_read.split(",");
                        tgrmap.put(translationTable[n][0], tgrmap.get(translationTable[n][0]) == null ? 1 : tgrmap.get(translationTable[n][0]) + 1);
                    }
                    n++;
                }
                bfr.close();
                for (Map.Entry<String, Integer> e : tgrmap.entrySet()) {
                    tgrname.add(e.getKey());
                    tgrcount.add(tgrmap.get(e.getKey()));
                }
            }
        }catch (Exception e) {
            Log.i("MyError:", "can't read file. " + e.getMessage());
        } finally {
            db.close();
        }
        LinearLayout mLayout =(LinearLayout)findViewById(R.id.mainlayout);
        // Only choice values above 1 get this extra entry, tagged -2, and only when the word file
        // gave groups. Examples reads -2 as picking a random group every round.
        if (getIntent().getIntExtra("choice", 0) > 1 && grname.size() > 0) addMenu(-2, getString(R.string.allwords), getString(R.string.random), mLayout);
        // n runs over the whole group list even when groups are skipped, so each button still
        // carries its group's index in file order.
        for (int n=0; n<grname.size(); n++) {
            // The group game and the picture quiz draw three answers besides the word shown, so
            // they list only groups of four words or more.
            if ((getIntent().getIntExtra("choice", 0) == 1 || getIntent().getIntExtra("choice", 0) == 3) && grcount.get(n) < 4) continue;
            // The button's second line is the count in parentheses, e.g. " (12)", with the
            // translated group name in front when a translation was loaded, e.g. "Name (12)".
            String trans = " ("+String.valueOf(grcount.get(n))+")";
            if (tgrname.size() > 0) trans = tgrname.get(n)+trans;
            addMenu(n,grname.get(n),trans,mLayout);
        }

    }

    /**
     * Builds one tappable row and appends it to mainLayout: a picture on the left, and on the
     * right a column with the group name in large text and the label in small text. number is
     * stored as the row's tag and later sent as the "groups" extra, with -2 for the random entry.
     */
    public void addMenu(final int number, String orig, String tran, LinearLayout mainLayout){
        final LinearLayout btnLayout = new LinearLayout(this);
        ImageView btnPicto = new ImageView(this);
        LinearLayout btnTLayout = new LinearLayout(this);
        TextView btnOText = new TextView(this);
        TextView btnTText = new TextView(this);

        //Get scale and margins
        final float scale = getResources().getDisplayMetrics().density;
        // Converts dp to pixels with rounding: at density 2.0, 5 dp gives (int)10.5 = 10 px, 10 dp
        // gives 20 px and 2 dp gives 4 px.
        int padding = (int) (5 * scale + 0.5f);
        int margin = (int) (10 * scale + 0.5f);
        int imgmargin = (int) (2 * scale + 0.5f);

        LinearLayout.LayoutParams btnLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        btnLParams.setMargins(margin, margin, margin, margin);
        btnLParams.gravity=Gravity.CENTER;
        btnLayout.setLayoutParams(btnLParams);
        btnLayout.setPadding(padding, padding, padding, padding);
        btnLayout.setBackgroundResource(R.drawable.mainbtn);
        btnLayout.setTag(number);
        //Picto params
        LinearLayout.LayoutParams pictoLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
        pictoLParams.setMargins(imgmargin, imgmargin, imgmargin, imgmargin);
        pictoLParams.gravity = Gravity.CENTER;
        btnPicto.setLayoutParams(pictoLParams);
        // Default picture; cases 0 to 37 replace it, so -2 and any index above 37 keep it.
        btnPicto.setImageResource(R.drawable.ch_all);
        switch (number) {
            case 0: btnPicto.setImageResource(R.drawable.ch_veg); break;
            case 1: btnPicto.setImageResource(R.drawable.ch_fru); break;
            case 2: btnPicto.setImageResource(R.drawable.ch_foo); break;
            case 3: btnPicto.setImageResource(R.drawable.ch_dis); break;
            case 4: btnPicto.setImageResource(R.drawable.ch_col); break;
            case 5: btnPicto.setImageResource(R.drawable.ch_part1); break;
            case 6: btnPicto.setImageResource(R.drawable.ch_wan); break;
            case 7: btnPicto.setImageResource(R.drawable.ch_dan); break;
            case 8: btnPicto.setImageResource(R.drawable.ch_part2); break;
            case 9: btnPicto.setImageResource(R.drawable.ch_brd); break;
            case 10:btnPicto.setImageResource(R.drawable.ch_ins); break;
            case 11:btnPicto.setImageResource(R.drawable.ch_sea); break;
            case 12:btnPicto.setImageResource(R.drawable.ch_nat); break;
            case 13:btnPicto.setImageResource(R.drawable.ch_nph); break;
            case 14:btnPicto.setImageResource(R.drawable.ch_fur); break;
            case 15:btnPicto.setImageResource(R.drawable.ch_bat); break;
            case 16:btnPicto.setImageResource(R.drawable.ch_hap); break;
            case 17:btnPicto.setImageResource(R.drawable.ch_too); break;
            case 18:btnPicto.setImageResource(R.drawable.ch_toy); break;
            case 19:btnPicto.setImageResource(R.drawable.ch_mus); break;
            case 20:btnPicto.setImageResource(R.drawable.ch_sch); break;
            case 21:btnPicto.setImageResource(R.drawable.ch_geo); break;
            case 22:btnPicto.setImageResource(R.drawable.ch_num); break;
            case 23:btnPicto.setImageResource(R.drawable.ch_off); break;
            case 24:btnPicto.setImageResource(R.drawable.ch_inf); break;
            case 25:btnPicto.setImageResource(R.drawable.ch_shop); break;
            case 26:btnPicto.setImageResource(R.drawable.ch_clo); break;
            case 27:btnPicto.setImageResource(R.drawable.ch_tra); break;
            case 28:btnPicto.setImageResource(R.drawable.ch_trv); break;
            case 29:btnPicto.setImageResource(R.drawable.ch_ent); break;
            case 30:btnPicto.setImageResource(R.drawable.ch_hum); break;
            case 31:btnPicto.setImageResource(R.drawable.ch_pro); break;
            case 32:btnPicto.setImageResource(R.drawable.ch_soc); break;
            case 33:btnPicto.setImageResource(R.drawable.ch_spo); break;
            case 34:btnPicto.setImageResource(R.drawable.ch_sam); break;
            case 35:btnPicto.setImageResource(R.drawable.ch_win); break;
            case 36:btnPicto.setImageResource(R.drawable.ch_it); break;
            case 37:btnPicto.setImageResource(R.drawable.ch_pre); break;
        };

        //LayoutParams for buttons
        LinearLayout.LayoutParams btnTParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        btnTLayout.setLayoutParams(btnTParams);
        btnTLayout.setOrientation(LinearLayout.VERTICAL);
        btnOText.setLayoutParams(btnTParams);
        // A 300 dp minimum width keeps rows the same width even for short names; that is 600 px at
        // density 2.0.
        btnOText.setMinWidth((int) (300 * scale + 0.5f));
        btnOText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);btnOText.setTextColor(ContextCompat.getColor(this, R.drawable.myb_states));
        btnTText.setLayoutParams(btnTParams);
        btnTText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);btnTText.setTextColor(ContextCompat.getColor(this, R.drawable.myb_states));
        btnOText.setText(orig);
        btnTText.setText(tran);

        OnClickListener clicks = new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Learn is the target for any choice value not tested below, including 0 when the
                // extra is absent.
                Intent i = new Intent(Choice.this, Learn.class);
                if (getIntent().getIntExtra("choice", 0)==1) i = new Intent(Choice.this, Examplesgr.class);
                if (getIntent().getIntExtra("choice", 0)==2) i = new Intent(Choice.this, Words.class);
                if (getIntent().getIntExtra("choice", 0)==3) i = new Intent(Choice.this, Examples.class);
                if (getIntent().getIntExtra("choice", 0)==-1)i = new Intent(Choice.this, LearnSelf.class);
                // The tag is read back from the row instead of using the captured number; both
                // hold the same value set in addMenu.
                i.putExtra("groups", Integer.parseInt(btnLayout.getTag().toString()));
                startActivity(i);
            }
        };
        btnLayout.setOnClickListener(clicks);

        //Adding views
        btnTLayout.addView(btnOText);
        btnTLayout.addView(btnTText);
        btnLayout.addView(btnPicto);
        btnLayout.addView(btnTLayout);
        mainLayout.addView(btnLayout);

    }
}
