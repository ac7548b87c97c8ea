/*
 * Offers an auto-complete text box that lists every city loaded from the bundled XML asset, and
 * returns the typed text to the caller. onCreate fills the adapter from the ProvincesAndCities
 * singleton. The shared click listener then either finishes with result code 11 carrying the text,
 * or finishes without setting a result.
 */
package cn.galvalix.mengmeng;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import cn.galvalix.mengmeng.util.ProvincesAndCities;

import java.io.IOException;
import java.util.ArrayList;

public class CitySelectActivity extends Activity {

	private AutoCompleteTextView autoCompleteTextView;
	private View mOkBut;
	private View mCancelBut;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_city);
		autoCompleteTextView = this.findViewById(R.id.city_select);
		mOkBut = this.findViewById(R.id.city_ok);
		ProvincesAndCities mProvincesAndCities = ProvincesAndCities.getInstance();
		// If opening or parsing the asset throws IOException, the error is only printed, and
		// allCities is still read from whatever the singleton holds.
		try {
			mProvincesAndCities.initData(getAssets().open("xml/newP1.xml"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		ArrayList<String> cities = mProvincesAndCities.allCities();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, cities);
		autoCompleteTextView.setAdapter(adapter);
		
		mOkBut.setOnClickListener(clickListener);
		
		mCancelBut = this.findViewById(R.id.city_cancel);
		mCancelBut.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.city_ok:
				// The text is not checked against the list, so any typed value is returned as it
				// is, including an empty one.
				String cityName = autoCompleteTextView.getText().toString();
				Intent data = new Intent();
				data.putExtra("City", cityName);
				CitySelectActivity.this.setResult(11, data);
				CitySelectActivity.this.finish();
				break;
			case R.id.city_cancel:
				CitySelectActivity.this.finish();
				break;
			default:
				break;
			}

		}
	};

}
