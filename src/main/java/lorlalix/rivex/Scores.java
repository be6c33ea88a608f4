/*
 * Shows a score table for one of three result sets, picked by tapping one of three menu views that
 * set vres and redraw. onCreate first reads the word file for the learned language stored in Conf.
 * It lists that file's groups in first-seen order so the numbers kept in namefield can be shown as
 * group names. Update rebuilds the whole table from a fresh ScoreModel each time, and the clear
 * button deletes the table behind the current view before redrawing.
 */
package lorlalix.rivex;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class Scores extends Activity {

	/**
	 * Chooses the view: 0 is summed Results2, 1 is Results1 rows and 2 is summed Results3. Update
	 * and the clear button both read it.
	 */
	int vres = 0;
	/**
	 * Holds up to 1000 lines of the word file, each split on commas, with the group in the first
	 * field.
	 */
	String[][] wordTable = new String[1000][4];
	/**
	 * grname and grcount run in parallel: entry n is the nth distinct group in file order and the
	 * number of lines it has.
	 */
	ArrayList<String> grname = new ArrayList<String>();
	ArrayList<Integer> grcount = new ArrayList<Integer>();

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hscores);

		LinearLayout imenu1 = (LinearLayout) findViewById(R.id.imenu1);
		LinearLayout imenu2 = (LinearLayout) findViewById(R.id.imenu2);
		LinearLayout imenu3 = (LinearLayout) findViewById(R.id.imenu3);
		
		TextView btnClear=(TextView) findViewById(R.id.clear);

		ScoreModel sm = new ScoreModel(this, null);
		try {
			int i = 0;
			Map<String, Integer> map = new LinkedHashMap<String, Integer>();

			// Resolves the raw resource named a_ plus the learned language from Conf slot 0. If no
			// resource matches, the id is 0 and openRawResource throws; the catch below logs it
			// and leaves grname empty.
			int id = this.getResources().getIdentifier(
					"raw/a_" + sm.getAllFormated4()[0], null,
					this.getPackageName());

			InputStream inputreader = this.getResources().openRawResource(id);
			InputStreamReader rawreader = new InputStreamReader(inputreader);
			BufferedReader reader = new BufferedReader(rawreader);

			while (true) {
				String nextline = reader.readLine();
				if (nextline == null)
					break;
				// Lines past the 1000th are read but neither stored nor counted, although i keeps
				// rising.
				if (i < wordTable.length) {
					wordTable[i] = nextline.split(",");

					// Counts lines per first field. LinkedHashMap keeps the order in which groups
					// first appear, which groupName relies on when it maps a number to a name.
					Integer x = map.get(wordTable[i][0]) == null ? 1 : (map
							.get(wordTable[i][0]) + 1);
					map.put(wordTable[i][0], x);
				}
				i++;
			}
			reader.close();

			for (Map.Entry<String, Integer> mentry : map.entrySet()) {
				grname.add(mentry.getKey());
				grcount.add(mentry.getValue());
			}
		} catch (Exception e) {
			Log.i("MyError:", "can't read file. " + e.getMessage());
		} finally {
			// Closing in finally releases the connection even when the file cannot be read.
			sm.close();
		}

		imenu1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				vres = 0;
				Update();
			}

		});

		imenu2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				vres = 1;
				Update();
			}

		});

		imenu3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				vres = 2;
				Update();
			}

		});
		
		// Deletes only the table behind the current view: 0 clears Results2, 1 clears Results1 and
		// 2 clears Results3. It then redraws the emptied table.
		btnClear.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Opens a model of its own, because the one from onCreate is already closed.
				final ScoreModel scoreModel = new ScoreModel(btnClear.getContext(), null);
				if (vres==0){
					scoreModel.remove2();
				}
				if (vres==1){
					scoreModel.remove1();
				}
				if (vres==2){
					scoreModel.remove3new();
				}
				scoreModel.close();
				Update();
			}
		});
		

		// Draws the default view 0 once the listeners are in place.
		Update();
	}

	/** The group at a stored position, or "-" when the word file gave no such group. */
	private String groupName(String position) {
		// position must be a decimal integer string. A number at or beyond the group count, as
		// when the word file failed to load, shows "-".
		int n = Integer.parseInt(position);
		return n < grname.size() ? grname.get(n) : "-";
	}

	/**
	 * Rebuilds the table for the current vres using a ScoreModel it opens here and closes at the
	 * end. Each getAllFormated call inside a loop runs its query again, so both the loop bound and
	 * every cell read the table afresh.
	 */
	private void Update() {

		TextView tv = (TextView) findViewById(R.id.type);
		TableLayout tl = (TableLayout) findViewById(R.id.tableVerbs);
		// Old rows are removed first so that switching views or redrawing after a clear does not
		// stack one table on another.
		tl.removeAllViewsInLayout();
		tl.invalidate();
		int i = 0;
		ScoreModel scoreModel = new ScoreModel(Scores.this, null);

		if (vres == 2) {
			tv.setText(getResources().getString(R.string.Button_play3));
			// Groups arrive lowest percentage first, so rank 1 is the group with the weakest
			// result.
			for (int k = 0; k < scoreModel.getAllFormated3new().length; k = k + 1) {
				i++;
				TableRow tr = new TableRow(Scores.this);
				TextView tx = new TextView(Scores.this);
				tx.setTextColor(Color.parseColor("#ececec"));
				// i counts the rows drawn, which gives a rank starting at 1.
				tx.setText(String.valueOf(i) + "  ");
				tx.setGravity(Gravity.END);
				
				

				TextView tx0 = new TextView(Scores.this);
				tx0.setText(Html.fromHtml("<b>"
						+ groupName(scoreModel.getAllFormated3new()[k][1]) + "</b>"));
				tx0.setTag(k);
				tx0.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (16));
				tx0.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {

					}

				});

				TextView tx2 = new TextView(Scores.this);
				tx2.setText(Html.fromHtml("<b>"
						+ scoreModel.getAllFormated3new()[k][2] + "</b>"));
				tx2.setGravity(Gravity.END);
				tx2.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (16));
				tx2.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {

					}

				});

				TextView tx3 = new TextView(Scores.this);
				tx3.setText(Html.fromHtml("<b>"
						+ scoreModel.getAllFormated3new()[k][3] + "</b>"));
				// The error total is shown in red.
				tx3.setTextColor(Color.parseColor("#FF0000"));
				tx3.setGravity(Gravity.END);
				tx3.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (16));
				tx3.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {

					}

				});

				TextView tx4 = new TextView(Scores.this);
				tx4.setText(Html.fromHtml("<i>"
						+ scoreModel.getAllFormated3new()[k][4] + "%  </i>"));
				tx4.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (16));
				tx4.setGravity(Gravity.END);
				tx0.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {

					}

				});

				
				tr.addView(tx);
				tr.addView(tx0);
				tr.addView(tx2);
				tr.addView(tx3);
				tr.addView(tx4);
				
				tl.addView(tr, new TableLayout.LayoutParams(
						TableLayout.LayoutParams.WRAP_CONTENT,
						TableLayout.LayoutParams.WRAP_CONTENT));
			}
		}

		if (vres == 1) {
			tv.setText(getResources().getString(R.string.Button_play2));
			// Lists Results1 rows one per id in numeric id order, not summed.
			for (int k = 0; k < scoreModel.getAllFormated1().length; k = k + 1) {
				i++;
				TableRow tr = new TableRow(Scores.this);
				TextView tx = new TextView(Scores.this);
				tx.setTextColor(Color.parseColor("#ececec"));
				tx.setText(String.valueOf(i) + "  ");
				tx.setGravity(Gravity.END);
				
				
				

				TextView tx0 = new TextView(Scores.this);
				tx0.setText(Html.fromHtml("<b>"
						+ groupName(scoreModel.getAllFormated1()[k][1]) + "</b>"));
				tx0.setTag(k);
				tx0.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (16));
				tx0.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {

					}

				});

				TextView tx2 = new TextView(Scores.this);
				// Column 2 is the percent computed in Java by getAllFormated1.
				tx2.setText(Html.fromHtml("<b>"
						+ String.valueOf(scoreModel.getAllFormated1()[k][2])
								.replace("null", "-") + "%</b>"));
				tx2.setGravity(Gravity.END);
				tx2.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (16));
				tx2.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {

					}

				});

				TextView tx3 = new TextView(Scores.this);
				tx3.setGravity(Gravity.END);
				tx3.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (16));
				tx3.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {

					}

				});

				TextView tx4 = new TextView(Scores.this);
				// Column 4 is the test time. If it comes back as null, String.valueOf yields the
				// text null, which the replace turns into no test.
				tx4.setText(Html.fromHtml("<i>"
						+ String.valueOf(scoreModel.getAllFormated1()[k][4])
								.replace("null", "no test  ") + "</i>"));
				tx4.setGravity(Gravity.END);
				tx4.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (16));
				tx0.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {

					}

				});

				
				// tx3 carries no text and is added after tx4, so this view ends in an empty fifth
				// cell.
				tr.addView(tx);
				tr.addView(tx0);
				tr.addView(tx2);

				tr.addView(tx4);
				tr.addView(tx3);
				
				
				tl.addView(tr, new TableLayout.LayoutParams(
						TableLayout.LayoutParams.WRAP_CONTENT,
						TableLayout.LayoutParams.WRAP_CONTENT));
			}

		}

		if (vres == 0) {
			tv.setText(getResources().getString(R.string.Button_play));
			// Summed Results2 groups, lowest percentage first, with the same five columns as view
			// 2.
			for (int k = 0; k < scoreModel.getAllFormated2().length; k = k + 1) {
				i++;
				TableRow tr = new TableRow(Scores.this);
				TextView tx = new TextView(Scores.this);
				tx.setTextColor(Color.parseColor("#ececec"));
				tx.setText(String.valueOf(i) + "  ");
				tx.setGravity(Gravity.END);
				
				
				

				TextView tx0 = new TextView(Scores.this);
				tx0.setText(Html.fromHtml("<b>"
						+ groupName(scoreModel.getAllFormated2()[k][1]) + "</b>"));
				tx0.setTag(k);
				tx0.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (16));
				tx0.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {

					}

				});

				TextView tx2 = new TextView(Scores.this);
				tx2.setText(Html.fromHtml("<b>"
						+ scoreModel.getAllFormated2()[k][2] + "</b>"));
				tx2.setGravity(Gravity.END);
				tx2.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (16));
				tx2.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {

					}

				});

				TextView tx3 = new TextView(Scores.this);
				tx3.setText(Html.fromHtml("<b>"
						+ scoreModel.getAllFormated2()[k][3] + "</b>"));
				tx3.setTextColor(Color.parseColor("#FF0000"));
				tx3.setGravity(Gravity.END);
				tx3.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (16));
				tx3.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {

					}

				});

				TextView tx4 = new TextView(Scores.this);
				tx4.setText(Html.fromHtml("<i>"
						+ scoreModel.getAllFormated2()[k][4] + "%  </i>"));
				tx4.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (16));
				tx4.setGravity(Gravity.END);
				tx0.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {

					}

				});

				
				tr.addView(tx);
				tr.addView(tx0);
				tr.addView(tx2);
				tr.addView(tx3);
				tr.addView(tx4);
				
				tl.addView(tr, new TableLayout.LayoutParams(
						TableLayout.LayoutParams.WRAP_CONTENT,
						TableLayout.LayoutParams.WRAP_CONTENT));
			}
		}

		// Closes the model opened at the top of Update.
		scoreModel.close();
	}

}
