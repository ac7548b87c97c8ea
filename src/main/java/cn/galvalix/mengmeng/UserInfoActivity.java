/*
 * Collects gender and birth date and hour from the user, and hands them back as a JavaScript call
 * string. Tapping the gender field opens a two-button dialog. Tapping the birthday field opens a
 * UserDateSelect dialog; its callback parses the chosen text, shows it, converts it to both solar
 * and lunar dates, and keeps the lunar date and the hour. The OK button returns a result only once
 * a lunar date and hour have been stored, so the birthday dialog must be completed first.
 */
package cn.galvalix.mengmeng;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.galvalix.mengmeng.util.LunarCalendar;
import cn.galvalix.mengmeng.util.Solar;
import cn.galvalix.mengmeng.util.UserDateSelect;

import com.umeng.analytics.MobclickAgent;

public class UserInfoActivity extends Activity implements UserDateSelect.UsetDateSelectClickListener {

	private TextView mSex;
	private TextView mBirthday;
	private TextView mTips;
	private View mButOk;

	/**
	 * Set by the birthday callback; it picks which calendar the chosen fields are read as before
	 * conversion.
	 */
	private boolean isLunarDate = false;
	private String mDateShow = null;
	private String mSolarDate = null;
	private String mLunarDate = null;
	private String mTime = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_userinfo);
		mSex = this.findViewById(R.id.user_sex);
		mBirthday = this.findViewById(R.id.mengmeng_user_brithday);
		mButOk = this.findViewById(R.id.user_ok);

		mBirthday.setOnClickListener(clickListener);
		mSex.setOnClickListener(clickListener);
		mButOk.setOnClickListener(clickListener);
		
		mTips = this.findViewById(R.id.userinfo_tips);
		mTips.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/FZMWFont.ttf"));
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.e("", "ONClick");
			switch (v.getId()) {
			case R.id.user_sex:
				// Either button writes its label into the gender view and removes the view's
				// compound drawables; dismissing the dialog leaves the previous text in place.
				new AlertDialog.Builder(UserInfoActivity.this).setTitle(R.string.userinfo_sex_text).
				setNegativeButton(R.string.userinfo_sex_male, new DialogInterface.OnClickListener() {
					          public void onClick(DialogInterface dialog, int whichButton) { 
					        	  mSex.setText(R.string.userinfo_sex_male);
					        	  mSex.setCompoundDrawables(null, null,null, null);
					          }
				}).
				setPositiveButton(R.string.userinfo_set_female, new DialogInterface.OnClickListener() { //设置确定按钮
					          public void onClick(DialogInterface dialog, int whichButton) { 
					        	  mSex.setText(R.string.userinfo_set_female);
					        	  mSex.setCompoundDrawables(null, null,null, null);
					          } 
				}).show();
				break;
			case R.id.mengmeng_user_brithday:
				Log.e("", "Birthday");
				UserDateSelect sel = new UserDateSelect(UserInfoActivity.this,
						R.layout.userinfo_date);
				sel.showSelectDialog();
				sel.setUsetDateSelectClickListener(new UserDateSelect.UsetDateSelectClickListener() {
					@Override
					public void setString(String str) {
						// All spaces are removed, then the text is split on underscores: field 0
						// is the calendar type, fields 1 to 3 are year, month and day, and field 4
						// is the hour text.
						String s = str.replace(" ", "");
						String[] dates = s.split("_");
						if (Integer.parseInt(dates[0]) == UserDateSelect.SOLAR_CALENDAR) {
							isLunarDate = false;
							// Solar month and day are normalised so each unit character appears
							// exactly once: fields "2000", "5" and "3日" give "20005月3日" followed
							// by the hour text. Lunar fields are joined as they are.
							mDateShow = dates[1] + dates[2].replace("月", "")
									+ "月" + dates[3].replace("日", "") + "日"
									+ dates[4];
							try{
							MobclickAgent.onEvent(UserInfoActivity.this, "TianGongGong_SolarBathday");
							}catch(Exception e){	}
						} else {
							try{
								MobclickAgent.onEvent(UserInfoActivity.this, "TianGongGong_LunarBathday");
								 }catch(Exception e){ }
							isLunarDate = true;
							mDateShow = dates[1] + dates[2] + dates[3]
									+ dates[4];
						}
						mBirthday.setText(mDateShow);
						LunarCalendar lunarCalendar;
						Solar solar;

						// When the full text contains 晚子, the chosen date is moved to the
						// following day on the calendar that was picked, and only then is the
						// other calendar derived from it.
						if (s.contains("晚子")) {
							if (isLunarDate) {
								lunarCalendar = new LunarCalendar(dates[1],
										dates[2], dates[3]).getNextDay();
								solar = new Solar(lunarCalendar);
							} else {
								solar = new Solar(dates[1], dates[2], dates[3])
										.getNextDay();
								lunarCalendar = solar.toLunar();
							}
						} else {
							if (isLunarDate) {
								lunarCalendar = new LunarCalendar(dates[1],
										dates[2], dates[3]);
								solar = new Solar(lunarCalendar);
							} else {
								solar = new Solar(dates[1], dates[2], dates[3]);
								lunarCalendar = solar.toLunar();
							}
						}

						mSolarDate = solar.toFormatHttp();
						mLunarDate = lunarCalendar.toFormatHttp();
						// Keeps field 4 from index 11 onward, so that field must be at least 11
						// characters long; any result that contains 子 collapses to the single
						// value 子时.
						mTime = dates[4].substring(11);
						if(mTime.contains("子"))
							mTime = "子时";
					}
				});
				break;
			case R.id.user_ok:
				if (mSex.getText().toString() != null && mLunarDate != null
						&& mTime != null) {
					// The birthday is sent as the lunar date joined to the stored hour by a
					// hyphen, and the gender is taken from the view's current text.
					String jsSaveUserInfo = "javascript:saveUserInfo"
							+ "(\"{'sysFont':'0'"
							+ ", 'name' : 'Lin'"
							+ ","
							+ "'gender' : '"
							+ mSex.getText().toString()
							+ "'"
							+ ","
							+ " 'birthday' : '"
							+ mLunarDate
							+ "-"
							+ mTime
							+ "'"
							+ ","
							+ " 'isLunarDate' :"
							+ "'"
							+ "true" + "'" + "}\")";
					Intent data = new Intent();
					data.putExtra("UserInfo", jsSaveUserInfo);
					// Result code 12, with the script stored under the "UserInfo" extra.
					UserInfoActivity.this.setResult(12, data);
					UserInfoActivity.this.finish();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void setString(String str) {

	}

}
