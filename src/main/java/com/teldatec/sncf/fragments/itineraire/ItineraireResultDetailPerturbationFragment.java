/*
 * Shows a trajet's disruptions either as a web page or as plain text. The arguments decide the
 * mode. A url, as set by newInstance3, makes onCreateView use a WebView that keeps same-host links
 * inside and sends other links to external apps, while a perturbations list leads updateContent to
 * build one block of text. ButterKnife binds the views in onCreateView, so updateContent and the
 * WebView callbacks may only touch them after that call. The close button goes to the
 * ItineraireListener when one is set, and otherwise to the host activity's back handling.
 */
package com.teldatec.sncf.fragments.itineraire;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.itineraire.Perturbation;
import com.teldatec.sncf.analytics.AppHelper;

import java.net.URL;
import java.util.List;

public class ItineraireResultDetailPerturbationFragment extends Fragment{

    @Bind(R.id.perturbations_web_view)
    WebView webView;

    @Bind(R.id.perturbations_title_container)
    RelativeLayout titleContainer;

    @Bind(R.id.perturbations_header)
    TextView headerTitle;

    @Bind(R.id.actu_title)
    TextView tutoTitle;

    @Bind(R.id.close_btn)
    ImageButton closeBtn;

    @Bind(R.id.itineraire_detail_perturbation_text)
    TextView perturbationText;

    @Bind(R.id.loader)
    ProgressBar loader;

    private ItineraireListener listener;

    /**
     * Read from the serializable perturbations argument; it stays null in url mode.
     */
    List<Perturbation> perturbations;

    /**
     * Both are reset to empty in onCreate before the arguments are read, so a missing argument
     * bundle leaves the fragment in text mode.
     */
    private String url;
    private String title;

    public static ItineraireResultDetailPerturbationFragment newInstance3(String url, String title) {

        Bundle args = new Bundle();

        args.putString("url", url);
        args.putString("title", title);

        ItineraireResultDetailPerturbationFragment fragment = new ItineraireResultDetailPerturbationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @OnClick(R.id.close_btn)
    public void onOpenApp() {
        // With no listener set, the host activity's back press closes the screen.
        if (listener != null) {
            listener.openApp();
        } else {
            getActivity().onBackPressed();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        url = "";
        title = "";

        readArguments();
    }

    private void readArguments() {
        // The perturbations key wins when both keys are present. A bundle with neither key throws
        // IllegalStateException, while a null bundle is accepted and leaves the empty defaults.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("perturbations")) {
                perturbations = (List<Perturbation>)args.getSerializable("perturbations");
            } else if (args.containsKey("url")) {
                url = args.getString("url");
                title = (args.getString("title"));
            } else {
                throw new IllegalStateException("Arguments not containing \"perturbations\" for newInstance()");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_itineraire_result_detail_perturbation, container, false);

        // initialize ButterKnife
        ButterKnife.bind(this, rootView);

        // A non-empty url selects the web page branch. Otherwise the text branch runs even when
        // perturbations is null, and the body text then stays as the layout defines it.
        if (url != null && !url.isEmpty()) {
            loader.setVisibility(View.VISIBLE);
            perturbationText.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);

            // In web mode the title is plain white text on a peacock_blue bar, whereas text mode
            // sets an HTML title in updateContent.
            tutoTitle.setText(title);
            tutoTitle.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
            headerTitle.setVisibility(View.GONE);

            titleContainer.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.peacock_blue));
            closeBtn.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.peacock_blue));
            closeBtn.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_close_white_24dp));

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Links on the same host as the starting url load inside the WebView (false),
                    // dimmed to 0.7 alpha with the loader shown until onPageFinished. Other hosts
                    // open in an external ACTION_VIEW activity, as does an unparsable url when an
                    // app can open it. Either way the navigation is blocked.
                    boolean handled = false;
                    try {
                        URL newUrl = new URL(url);
                        // This reads the fragment's url field, the page the WebView was opened on,
                        // not the parameter of the same name that is being checked.
                        URL oldUrl = new URL(ItineraireResultDetailPerturbationFragment.this.url);
                        if (TextUtils.equals(newUrl.getHost(), oldUrl.getHost())) {
                            loader.setVisibility(View.VISIBLE);
                            // onPageFinished undoes the dimming and hides the loader.
                            webView.setAlpha(0.7f);
                            handled = false;
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                            handled = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Reached when either url cannot be parsed or when the first startActivity
                        // throws. resolveActivity avoids starting an activity when no app can
                        // handle the url.
                        Intent otherIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        if (otherIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                            startActivity(otherIntent);
                        }
                        handled = true;
                    }
                    return handled;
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
                    // Only key-down is handled, so one press steps back once, and the matching
                    // key-up falls through with false.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        WebView webView = (WebView) v;

                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                                // With no web history the event is not consumed, so the back key
                                // reaches the activity as usual.
                                if (webView.canGoBack()) {
                                    webView.goBack();
                                    return true;
                                }
                                break;
                        }
                    }
                    return false;
                }
            });
            // Loading starts only after the client and the key listener are set, so the first
            // page's onPageFinished hides the loader shown above.
            webView.loadUrl(url);
        } else {
            loader.setVisibility(View.GONE);
            perturbationText.setVisibility(View.VISIBLE);
            headerTitle.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);

            updateContent();
        }

        return rootView;
    }

    public void updateContent() {
        // The mask drops the alpha byte so the colour fits #RRGGBB; for example, 0xFF123456
        // becomes #123456. The result is put into the title string resource and shown as styled
        // HTML.
        String color = String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(getActivity(),
                R.color.peacock_blue));

        tutoTitle.setText(AppHelper.toStyledHtmlText(String.format(getString(R.string.call_urgence_fragment_title), color), getActivity().getAssets()));

        String text = "";
        if (perturbations != null && perturbations.size() > 0) {
            for (Perturbation perturbation : perturbations) {
                System.out.println(perturbation.toString());

                // Entries after the first are separated by a dashed line and blank lines.
                if (text.length() > 0) {
                    text += "\n-----\n\n\n";
                }
                // Types 2 and 12 are labelled as works and show only their title, and every other
                // type is labelled as traffic and adds its text below. For example, a type 1 entry
                // followed by a type 2 entry gives Info Trafic : title, a blank line, the text,
                // the separator, then Info Travaux : title.
                if (perturbation.getType() == 2 || perturbation.getType() == 12) {
                    text += "Info Travaux : ";
                } else {
                    text += "Info Trafic : ";
                }

                text += perturbation.getTitle();

                // Add text when it's not a "travaux"
                if (perturbation.getType() != 2 && perturbation.getType() != 12) {
                    text+= "\n\n";
                    text += perturbation.getText();
                    text += "\n";
                } else {
                    text += "\n";
                }
            }
            // This sits inside the non-empty check, so an empty or null list leaves the text view
            // unchanged.
            perturbationText.setText(text);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
