/*
 * Stand-in for the WebView's JavaScript engine (Robolectric's WebView runs no script): a shadow of
 * android.webkit.WebView that runs the page's scripts in Rhino. addJavascriptInterface puts the
 * object into the script's scope under its name; loadUrl("file:///android_asset/...") runs the
 * asset's <script> parts and then posts WebViewClient.onPageFinished to the main looper;
 * "javascript:" URLs and evaluateJavascript run their text as script.
 */
package cn.galvalix.mengmeng.host;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class ShadowScriptWebView extends ShadowWebView {

	private static final String ASSET_PREFIX = "file:///android_asset/";
	private static final Pattern SCRIPT = Pattern.compile(
			"<script[^>]*>(.*?)</script>", Pattern.DOTALL);

	@RealObject
	private WebView webView;

	private final Map<String, Object> interfaces = new LinkedHashMap<>();
	private Scriptable scope;

	@Implementation
	@Override
	protected void addJavascriptInterface(Object object, String name) {
		super.addJavascriptInterface(object, name);
		interfaces.put(name, object);
		// The object reaches the running page at once, unlike Android, which waits for the next
		// page load.
		if (scope != null) {
			ScriptableObject.putProperty(scope, name, Context.javaToJS(object, scope));
		}
	}

	@Implementation
	@Override
	protected void loadUrl(String url) {
		super.loadUrl(url);
		if (url.startsWith("javascript:")) {
			run(url);
		} else if (url.startsWith(ASSET_PREFIX)) {
			loadAsset(url);
		}
	}

	@Implementation
	@Override
	protected void evaluateJavascript(String script, ValueCallback<String> callback) {
		Object result = run(script);
		// The callback runs at once with Rhino's plain string, not later with a JSON value as on
		// Android.
		if (callback != null) {
			callback.onReceiveValue(Context.toString(result));
		}
	}

	private void loadAsset(final String url) {
		String page;
		try (InputStream in = webView.getContext().getAssets()
				.open(url.substring(ASSET_PREFIX.length()))) {
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException("no asset for " + url, e);
		}
		Context context = Context.enter();
		try {
			scope = context.initStandardObjects();
			for (Map.Entry<String, Object> entry : interfaces.entrySet()) {
				ScriptableObject.putProperty(scope, entry.getKey(),
						Context.javaToJS(entry.getValue(), scope));
			}
		} finally {
			Context.exit();
		}
		Matcher matcher = SCRIPT.matcher(page);
		while (matcher.find()) {
			run(matcher.group(1));
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				WebViewClient client = getWebViewClient();
				if (client != null) {
					client.onPageFinished(webView, url);
				}
			}
		});
	}

	private Object run(String script) {
		Context context = Context.enter();
		try {
			context.setOptimizationLevel(-1);
			return context.evaluateString(scope, script, "webview", 1, null);
		} finally {
			Context.exit();
		}
	}
}
