/*
 * Shows one web page in a WebView with JavaScript on, keeping links to the start page's host
 * inside the view and sending other links to an outside app. newInstance stores the URL, title and
 * display flags in the arguments, onCreate reads them back, and onCreateView binds the views,
 * installs the link and back-key handlers and loads the page. A progress bar over a dimmed page
 * marks in-view loads until onPageFinished. On resume the fragment hands itself to the host's
 * WebViewCallback and logs a screen view for one title.
 */
package com.teldatec.sncf.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.teldatec.sncf.R;
import com.teldatec.sncf.activities.WebViewCallback;
import com.teldatec.sncf.analytics.AppHelper;

import java.net.URL;

public class WebViewFrag extends Fragment {
	@Bind(R.id.webView)
	WebView webView;

	@Bind(R.id.loader)
	ProgressBar loader;

	private String url;
	private String title;

	/**
	 * These are also kept in the arguments, so a fragment re-created from saved state keeps
	 * both.
	 */
	private boolean showHeader;
	private boolean paddingEnabled;

	public boolean isShowHeader() {
		return showHeader;
	}

	/**
	 * Short form with an empty title, no header and no padding.
	 */
	public static WebViewFrag newInstance(String url) {
		return newInstance(url, "", false, false);
	}

	/**
	 * Values go into the arguments and straight into the fields; onCreate reads the arguments back
	 * and uses the fields only as defaults.
	 */
	public static WebViewFrag newInstance(String url, String titreFragment, boolean showHeader, boolean paddingHorizontalEnabled) {
		WebViewFrag frag = new WebViewFrag();
		final Bundle args = new Bundle();
		args.putString("url", url);
		args.putString("name", titreFragment);
		args.putBoolean("showHeader", showHeader);
		args.putBoolean("paddingEnabled", paddingHorizontalEnabled);
		frag.setArguments(args);
		frag.showHeader = showHeader;
		frag.paddingEnabled = paddingHorizontalEnabled;
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			url = getArguments().getString("url");
			title = getArguments().getString("name");
			showHeader = getArguments().getBoolean("showHeader", showHeader);
			paddingEnabled = getArguments().getBoolean("paddingEnabled", paddingEnabled);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_webview, container, false);

		ButterKnife.bind(this, view);

		// Adds 10 units, converted to pixels by AppHelper.getPixelSize, on the left and right
		// only.
		if (paddingEnabled) {
			webView.setPadding((int) AppHelper.getPixelSize(getActivity(), 10), 0, (int) AppHelper.getPixelSize(getContext(), 10), 0);
		}

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String inputUrl) {
				boolean oInternal = true;

				String url = inputUrl.replace("http://m.", "http://www.").replace("https://m.", "https://www.");

				if (inputUrl.endsWith("pdf.php")) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW);
					browserIntent.setData(Uri.parse(inputUrl));
					startActivity(browserIntent);
				} else {
					try {
						URL oUrl = new URL(url);
						URL oUrlBase = new URL(WebViewFrag.this.url);

						oInternal = TextUtils.equals(oUrl.getHost(), oUrlBase.getHost());

						if (oInternal) {
							oInternal = false;

							loader.setVisibility(View.VISIBLE);
							webView.setAlpha(.7f);
						} else {
							oInternal = true;

							Intent browserIntent = new Intent(Intent.ACTION_VIEW);
							browserIntent.setData(Uri.parse(inputUrl));
							startActivity(browserIntent);
						}
					} catch (Exception e) {
						// A URL that java.net.URL cannot parse, such as one with a scheme it has
						// no handler for, goes to another app only when one can take it; true
						// still keeps the WebView from loading it.
						e.printStackTrace();

						Intent otherIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(inputUrl));
						if (otherIntent.resolveActivity(getActivity().getPackageManager()) != null) {
							startActivity(otherIntent);
						}
					}
				}

				return oInternal;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				loader.setVisibility(View.GONE);
				webView.setAlpha(1f);
			}
		});
		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key press is handled: back steps through the page history, and once
				// there is none it is left to the activity.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					WebView web = (WebView) v;

					switch (keyCode) {
						case KeyEvent.KEYCODE_BACK:
							if (web.canGoBack()) {
								web.goBack();
								return true;
							}
							break;
					}
				}

				return false;
			}
		});

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.loadUrl(this.url);

		return view;
	}

	/**
	 * The host activity must implement WebViewCallback, as the cast fails otherwise.
	 */
	@Override
	public void onResume() {
		((WebViewCallback) getActivity()).showWebView(this);

		// Only this exact title is logged, under the /bulletin-retard screen.
		if (title.equals("Bulletin de retard")) {
			AppHelper.trackScreen("/bulletin-retard", getActivity().getApplication(), new String[0]);
		}
		super.onResume();
	}

	public String getTitle() {
		return title;
	}
}
