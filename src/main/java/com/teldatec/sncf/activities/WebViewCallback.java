/*
 * Declares two callbacks: one shows a WebViewFrag, the other any BaseFragment.
 */
package com.teldatec.sncf.activities;

import com.teldatec.sncf.fragments.WebViewFrag;
import com.teldatec.sncf.fragments.base.BaseFragment;

public interface WebViewCallback {

	void showWebView(WebViewFrag fragment);

	void showFragment(BaseFragment tabsFragment);

}
