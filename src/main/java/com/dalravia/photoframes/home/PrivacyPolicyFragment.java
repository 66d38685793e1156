/*
 * Shows a remote privacy policy page in a WebView with JavaScript enabled, covering it with a
 * progress dialog until a page finishes loading. Load errors are reported twice, as a toast and as
 * an alert dialog. Links clicked inside the page open in the same WebView instead of another app.
 */
package com.dalravia.photoframes.home;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dalravia.photoframes.R;

public class PrivacyPolicyFragment extends Fragment {
    private ProgressDialog progressDialog;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final String myPrivacyPolicyLink = "http://apps-site.example/privacy.php";

        View rootView = inflater.inflate(R.layout.privacy_policy, container, false);
        getActivity().setTitle("Privacy Policy");
        WebView myWebView = (WebView) rootView.findViewById(R.id.webView);

        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        final AlertDialog alertDialog = new AlertDialog.Builder(
                getActivity()).create();
        // Shown before loading starts; onPageFinished dismisses it.
        progressDialog = ProgressDialog.show(getActivity(), "Privacy Policy","Loading...");

        myWebView.setWebViewClient(new WebViewClient() {

            public void onPageFinished(WebView view, String url) {
                Log.i("Main", "Finished loading URL: " + url);
                // onPageFinished can fire again for redirects or followed links, so the dialog is
                // dismissed only while it is still showing.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                Log.e("Main", "Error: " + description);

                Toast.makeText(view.getContext(), "Oh no! " + description, Toast.LENGTH_SHORT).show();
                // The same AlertDialog is reused for every error, with its title and message
                // replaced each time; the OK handler is empty, so the button just closes the
                // dialog.
                alertDialog.setTitle("Error");
                alertDialog.setMessage(description);
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertDialog.show();
            }

            // Loading the URL here and returning true keeps navigation inside this WebView.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("Main", "Processing webview url click...");
                view.loadUrl(url);
                return true;
            }

        });
        myWebView.loadUrl(myPrivacyPolicyLink);

        return rootView;
    }
}
