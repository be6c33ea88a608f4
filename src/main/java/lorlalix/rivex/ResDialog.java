/*
 * Shows a results dialog with the answer and error counts, a bar split into right and wrong parts,
 * and a second bar comparing the new percentage with the old one. The constructor only stores its
 * values; onCreate turns them into layout weights and labels. The OK button finishes the host
 * activity, and the continue button, present only for reason "stop", just closes the dialog.
 */
package lorlalix.rivex;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ResDialog extends Dialog implements android.view.View.OnClickListener {

	public Activity c;
	public Dialog d;
	public LinearLayout yes, cont;
	String reason;
	int answers;
	int errors;
	int np;
	int op;

	public ResDialog(Activity a, String reason, int answers, int errors, int newp, int oldp) {
		super(a);
		c = a;
		this.reason = reason;
		this.answers = answers;
		this.errors = errors;
		this.np = newp;
		this.op = oldp;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.enddialog);
		yes = (LinearLayout) findViewById(R.id.ok);
		yes.setOnClickListener(this);

		cont = (LinearLayout) findViewById(R.id.cont);
		// The continue button appears only when reason is "stop". Otherwise only OK remains.
		if(reason.equals("stop")){
			cont.setOnClickListener(this);
		}
		else{cont.setVisibility(View.GONE);}

		TextView textno = (TextView) findViewById(R.id.textno);
		TextView textyes = (TextView) findViewById(R.id.textyes);
		TextView sp1 = (TextView) findViewById(R.id.sp1);
		TextView sp2 = (TextView) findViewById(R.id.sp2);

		LinearLayout sr1 = (LinearLayout) findViewById(R.id.sr1);
		LinearLayout sr2 = (LinearLayout) findViewById(R.id.sr2);

		LinearLayout sk1 = (LinearLayout) findViewById(R.id.sk1);
		LinearLayout sk2 = (LinearLayout) findViewById(R.id.sk2);
		LinearLayout sk3 = (LinearLayout) findViewById(R.id.sk3);

		// Each bar segment starts with zero width and a height of 100 pixels, so its share of the
		// row comes only from its weight.
		LinearLayout.LayoutParams lk1 = new LinearLayout.LayoutParams(0, 100);
		LinearLayout.LayoutParams lk2 = new LinearLayout.LayoutParams(0, 100);

		// Integer percent weights: 3 errors in 10 answers give 100-30 = 70 and 30. Zero answers throw
		// ArithmeticException.
		lk1.weight=100-(errors*100/answers);// гр иcправленных
		lk2.weight=100-lk1.weight;// гр неправильных
		sr1.setLayoutParams(lk1);
		sr2.setLayoutParams(lk2);

		textyes.setText(answers+"     ");
		textno.setText(errors+"");

		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0, 100);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(0, 100);
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(0, 100);

		// A drop from op 60 to np 40 gives weights 40, 20 and 40 and the label "-20%"; a rise from
		// 50 to 70 gives 70, 0 and 30 and "+20%".
		if(np<op){
			lp1.weight=np;
			lp2.weight=op-np;

			lp3.weight=100-op;
			sp1.setText(np+"%");
			sp2.setText("-"+(op-np)+"%");
		}
		else{
			lp1.weight=np;
			lp2.weight=0;

			lp3.weight=100-np;
			sp1.setText(np+"%");
			// The "+" label is left out only when op is 0 and np equals the share of right
			// answers.
			if(op!=0 || lp1.weight!=lk1.weight)
				sp2.setText("+"+(np-op)+"%");
		}

		sk1.setLayoutParams(lp1);// новая градация
		sk2.setLayoutParams(lp2);
		sk3.setLayoutParams(lp3);


	}

	@Override
	public void onClick(View v) {
		// OK finishes the Activity passed to the constructor, not only the dialog; every click
		// also ends with dismiss.
		switch (v.getId()) {
			case R.id.ok :
				c.finish();
				break;
			case R.id.cont :
				dismiss();
				break;
		}
		dismiss();
	}
}
