/*
 * Checks sharing, the screenshot loader, the outside link and the back key in MengMeng. Share
 * requests are read back from the last message logged under one tag, and the link is read from the
 * next activity that was started.
 */
package cn.galvalix.mengmeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.galvalix.mengmeng.data.AppData;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	private static final String PAGE = "http://www.weather-app.example/mm.html";

	private static String lastRequest() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("WXAPI");
		// Returns an empty string when nothing was logged, so the prefix check fails instead of
		// throwing.
		return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
	}

	@Test
	public void shareToChatAndTimeline() {
		MengMeng activity = Host.launch().get();
		int[] buttons = { R.id.share_wechat_talk, R.id.share_wechat_friends };
		// Scene 0 belongs to the first button and scene 1 to the second, as the expected request
		// prefix shows.
		for (int scene = 0; scene < 2; scene++) {
			activity.findViewById(R.id.share).performClick();
			assertTrue(Host.shown(activity, R.id.share_to));
			activity.findViewById(buttons[scene]).performClick();
			assertFalse(Host.shown(activity, R.id.share_to));
			String request = lastRequest();
			assertTrue(request, request.startsWith("sendReq scene=" + scene + " transaction=萌萌天气-"));
			assertTrue(request, request.contains(" url=" + PAGE + " thumb="));
			// The number after thumb= must be positive.
			assertTrue(Integer.parseInt(request.substring(request.indexOf("thumb=") + 6)) > 0);
		}
	}

	/**
	 * NATIVE graphics mode makes bitmap decoding run through real native code.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void unreadableScreenshotGivesNoBitmap() throws Exception {
		MengMeng activity = Host.launch().get();
		// An empty file at the screenshot path cannot be decoded into a bitmap.
		new FileOutputStream(AppData.getInstance().getShotScreenFilePath(activity)).close();
		assertNull(AppData.getInstance().getShotScreenBitmap(activity));
	}

	@Test
	public void ziWeiLinkOpensTheConfiguredPage() {
		MengMeng activity = Host.launch().get();
		activity.findViewById(R.id.ziwei_link).performClick();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://ziwei.weather-app.example/", view.getDataString());
	}

	@Test
	public void backKeyClosesPanelsThenNeedsTwoQuickPresses() throws InterruptedException {
		MengMeng activity = Host.launch().get();
		activity.findViewById(R.id.share).performClick();
		activity.findViewById(R.id.input_user_info).performClick();
		// Each press closes one open panel: the share panel first, then the profile panel.
		activity.onBackPressed();
		assertFalse(Host.shown(activity, R.id.share_to));
		assertTrue(Host.shown(activity, R.id.userInfoLayer));
		activity.onBackPressed();
		assertFalse(Host.shown(activity, R.id.userInfoLayer));

		// With no panel open, the first press only shows a warning.
		activity.onBackPressed();
		assertEquals("连续点击两次退出", ShadowToast.getTextOfLatestToast());
		// MengMeng reads the wall clock.
		Thread.sleep(1100);
		// More than a second after the warning, this press counts as a new first press, so the
		// activity stays open.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		// A second quick press then finishes the activity.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
