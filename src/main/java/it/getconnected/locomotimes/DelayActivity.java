/*
 * Displays the real-time status page for one train in a WebView, using the number passed in the
 * intent extra "TrainNumber". A custom WebViewClient shows the loading panel when a page starts,
 * hides it when the page finishes, and reports load errors with a snackbar.
 */
package it.getconnected.locomotimes;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

public class DelayActivity extends AppCompatActivity {

    RelativeLayout loadingPanel;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delay);

        loadingPanel = (RelativeLayout) findViewById(R.id.loading_panel);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.mipmap.ic_launcher);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        // Leading spaces keep the title text apart from the logo set just above.
        setTitle("  Locomotimes");

        context = getApplicationContext();

        String trainNumber = getIntent().getStringExtra("TrainNumber");

        final WebView myWebView = (WebView) findViewById(R.id.webview);

        myWebView.setWebViewClient(new WebViewClient());

        myWebView.setWebViewClient(new WebViewClient() {

            // Leaves the loading panel as it is; hiding it is left to onPageFinished.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
                Snackbar.make(myWebView, "Errore di caricamento", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loadingPanel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loadingPanel.setVisibility(View.GONE);
                myWebView.getUrl();

            }

        });

        // Uri.encode percent-escapes the train number so characters like spaces or ampersands stay
        // inside the n parameter, e.g. "12 34" becomes "12%2034".
        myWebView.loadUrl("http://realtime-service.example/Locomotimes_RealTimeStatus_2_5.ashx?n=" +Uri.encode(trainNumber));

    }

}
