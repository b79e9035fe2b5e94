/*
 * A content activity whose subclasses supply the ids of up to four buttons. On each resume, the
 * button views that are found get listeners calling handleBuy, showCrossPromo, openStoreUrl and
 * openStoreLink respectively. Any id whose view is not in the layout is skipped without error.
 */
package com.rennenia.applib.activity;

import android.os.Bundle;
import android.view.View;

public abstract class ClickableButtonsActivity extends ContentActivity {

    protected abstract int getFirstButtonId();

    protected abstract int getSecondButtonId();

    protected abstract int getThirdButtonId();

    protected abstract int getFourthButtonId();

	private void setupButtonListeners() {
		View button1View = findViewById(getFirstButtonId());
		if (button1View != null) {
			button1View.setOnClickListener(new FirstButtonClickListener(this));
		}
		View button2View = findViewById(getSecondButtonId());
		if (button2View != null) {
			button2View.setOnClickListener(new SecondButtonClickListener(this));
		}
		View button3View = findViewById(getThirdButtonId());
		if (button3View != null) {
			button3View.setOnClickListener(new ThirdButtonClickListener(this));
		}		
		View button4View = findViewById(getFourthButtonId());
		if (button4View != null) {
			button4View.setOnClickListener(new FourthButtonClickListener(this));
		}		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Calls initWithType with its own type code instead of running ContentActivity.onCreate,
		// so the type code set there is never applied here.
		super.initWithType(savedInstanceState, 247);
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Binding runs on every resume and replaces the earlier listeners with new instances.
        setupButtonListeners();
    }
}
