/*
 * Shows the license page by building a WebView in code, not from a layout, and loading the
 * licenses.html file from the app's assets into it.
 */
package co.torletro.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class LicenseFragment extends Fragment {

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		WebView webView = new WebView(getActivity());

		webView.loadUrl("file:///android_asset/licenses.html");

		return webView;
	}
}
