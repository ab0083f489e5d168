/*
 * Uses the departure and destination stations passed in the arguments to find the lines that link
 * them. It then shows the single line directly, or lets the user pick one from a spinner. For the
 * chosen line it starts a tweet task and a blog task, cancelling any earlier ones first. Their
 * results come back through listener callbacks that fill a pager of up to three tweets with
 * position bullets, and a blog summary. Tapping the blog opens the line's blog page in a web view.
 * The index callback opens the tweet on the current page in a browser.
 */
package com.teldatec.sncf.fragments.mytransilien;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldatec.sncf.R;
import com.teldatec.sncf.adapters.ItemTwitterAdapter;
import com.teldatec.sncf.adapters.LigneSpinnerAdapter2;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.application.TransilienEtMoi;
import com.teldatec.sncf.beans.Blog;
import com.teldatec.sncf.beans.InfoHolder;
import com.teldatec.sncf.beans.Ligne;
import com.teldatec.sncf.beans.Tweet;
import com.teldatec.sncf.database.DatabaseHelper;
import com.teldatec.sncf.fragments.WebViewFrag;
import com.teldatec.sncf.listeners.BlogListener;
import com.teldatec.sncf.listeners.IndexListener;
import com.teldatec.sncf.listeners.TweetListener;
import com.teldatec.sncf.tasks.BlogTask;
import com.teldatec.sncf.tasks.TwitterTask;
import com.teldatec.utils.Logger;

import java.util.List;

public class ActuTabFragment extends Fragment implements BlogListener, IndexListener, TweetListener
{

    @Bind(R.id.twitter_pager)
    ViewPager mPager;

    @Bind(R.id.titleBlogTxt)
    TextView titleBlogTxt;

    @Bind(R.id.twitter_bloc)
    RelativeLayout twitterBloc;

    @Bind(R.id.dateBlogTxt)
    TextView dateBlogTxt;

    @Bind(R.id.gareNameTxt)
    TextView gareNameTxt;

    @Bind(R.id.spinnerLine)
    Spinner spinnerLine;

    @Bind(R.id.progressBlog)
    ProgressBar progressBlog;

    @Bind(R.id.imgTypeBlog)
    ImageView imgTypeBlog;
    @Bind(R.id.imgLineBlog)
    ImageView imgLineBlog;

    @Bind(R.id.pointLayout)
    LinearLayout pointLayout;

    @Bind(R.id.llsingleLine)
    LinearLayout llsingleLine;
    @Bind(R.id.imgType)
    ImageView imgType;
    @Bind(R.id.imgLine)
    ImageView imgLine;

    @Bind({R.id.tutoBullet1, R.id.tutoBullet2, R.id.tutoBullet3})
    List<ImageView> tutoBullets;

    @Bind(R.id.blog_layout)
    LinearLayout blogLayout;

    /**
     * Kept so that choosing another line can stop the previous loads before starting new ones.
     */
    private BlogTask blogTask;
    private TwitterTask tweetTask;

    /**
     * Read from the "parent" argument. The spinner listener writes the chosen list position back
     * into its idLigne.
     */
    InfoHolder infoHolder;
    LigneSpinnerAdapter2 lineAdapter;
    private View rootView;
    /**
     * The full list from the last load. The pager shows at most the first three, so a page index
     * from 0 to 2 maps straight onto this list.
     */
    private List<Tweet> tweets;
    /**
     * Stays null until a line is shown. onClickBlog does nothing while it is null.
     */
    private Ligne selectedLigne;

    @OnClick(R.id.blog_layout)
    public void onClickBlog()
    {
        if (selectedLigne == null)
        {
            return;
        }
        String baseUrl = getBlogFeedUrl(selectedLigne.getIdLigne());
        String idLigne = baseUrl.substring(0, baseUrl.length() - 5);
        Logger.debug("idLigne", idLigne);
        // Pushed with the parent fragment as host rather than this one.
        AppHelper.pushFragmentWithDefaultAnim(WebViewFrag.newInstance(idLigne, "Actualités", false, false), getParentFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        rootView = inflater.inflate(R.layout.fragment_my_transilien_actu, container, false);
        // Fills every @Bind field from rootView. It must run before any of those fields is used
        // below.
        ButterKnife.bind(this, rootView);

        if (getArguments() != null)
        {
            infoHolder = (InfoHolder) getArguments().getSerializable("parent");
        }

        if (infoHolder.gareDep != null)
        {

            gareNameTxt.setText(infoHolder.gareDep.getDisplayName());

            // Lines are looked up by the TR3A codes of the departure and destination stations.
            final List<Ligne> lines = DatabaseHelper.getInstance(getActivity()).getLignesBetween(infoHolder.gareDep.getCodeTR3A(), infoHolder.gareDest.getCodeTR3A());

            // With exactly one line, the spinner is hidden and that line is shown and loaded at
            // once. With several lines, the spinner's selection listener below does the same work.
            if (lines.size() == 1)
            {
                selectedLigne = lines.get(0);
                llsingleLine.setVisibility(View.VISIBLE);

                spinnerLine.setVisibility(View.GONE);

                Drawable pictoResId;
                // "RER" and "TRAM" each get their own picto. Any other type, including null, gets
                // the train alert picto.
                if ("RER".equals(lines.get(0).getType()))
                {
                    pictoResId = ContextCompat.getDrawable(getActivity(), R.drawable.picto_rer);
                } else if ("TRAM".equals(lines.get(0).getType()))
                {
                    pictoResId = ContextCompat.getDrawable(getActivity(), R.drawable.picto_tram);
                } else
                {
                    pictoResId = ContextCompat.getDrawable(getActivity(), R.drawable.picto_train_alerte);
                }

                imgType.setImageDrawable(pictoResId);

                // The line's picto is stored as bytes and decoded into a bitmap. When it is
                // absent, the line image and the station name colour are left unchanged.
                if (lines.get(0).getPicto() != null)
                {
                    Bitmap imgPicto = BitmapFactory.decodeByteArray(lines.get(0).getPicto(), 0, lines.get(0).getPicto().length);
                    gareNameTxt.setTextColor(lines.get(0).getColorPicto(getActivity()));
                    imgLine.setImageBitmap(imgPicto);
                }

                // Cancels any running loads before new ones start, so an earlier line's load is
                // stopped first.
                if (blogTask != null)
                {
                    blogTask.cancel(true);
                }

                if (tweetTask != null)
                {
                    tweetTask.cancel(true);
                }

                loadTweets(lines.get(0).getIdLigne());
                loadBlog(lines.get(0).getIdLigne());

                Drawable pictoBlogResId;
                if ("RER".equals(lines.get(0).getType()))
                {
                    pictoBlogResId = ContextCompat.getDrawable(getActivity(), R.drawable.picto_rer);
                } else if ("TRAM".equals(lines.get(0).getType()))
                {
                    pictoBlogResId = ContextCompat.getDrawable(getActivity(), R.drawable.picto_tram);
                } else
                {
                    pictoBlogResId = ContextCompat.getDrawable(getActivity(), R.drawable.picto_train_alerte);
                }

                imgTypeBlog.setImageDrawable(pictoBlogResId);

                if (lines.get(0).getPicto() != null)
                {
                    Bitmap imgPicto = BitmapFactory.decodeByteArray(lines.get(0).getPicto(), 0, lines.get(0).getPicto().length);
                    imgLineBlog.setImageBitmap(imgPicto);
                }

            }

            // The adapter is set even in the single-line case, where the spinner stays hidden.
            this.lineAdapter = new LigneSpinnerAdapter2(getActivity(), inflater, R.layout.list_item_spinner_ligne, R.id.txtLineName, lines);
            spinnerLine.setAdapter(lineAdapter);
            spinnerLine.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    // Stores the list position, not the line's id.
                    if (parent != null)
                        infoHolder.idLigne = position;

                    // Unlike the single-line branch, this sets the station name colour whether or
                    // not a picto exists. It updates only the blog pictos, not imgType or imgLine.
                    selectedLigne = lines.get(position);
                    gareNameTxt.setTextColor(lines.get(position).getColorPicto(getActivity()));

                    if (blogTask != null)
                    {
                        blogTask.cancel(true);
                    }

                    if (tweetTask != null)
                    {
                        tweetTask.cancel(true);
                    }

                    loadTweets(lines.get(position).getIdLigne());
                    loadBlog(lines.get(position).getIdLigne());

                    Drawable pictoBlogResId;
                    if ("RER".equals(lines.get(position).getType()))
                    {
                        pictoBlogResId = ContextCompat.getDrawable(getActivity(), R.drawable.picto_rer);
                    } else if ("TRAM".equals(lines.get(position).getType()))
                    {
                        pictoBlogResId = ContextCompat.getDrawable(getActivity(), R.drawable.picto_tram);
                    } else
                    {
                        pictoBlogResId = ContextCompat.getDrawable(getActivity(), R.drawable.picto_train_alerte);
                    }
                    imgTypeBlog.setImageDrawable(pictoBlogResId);

                    if (lines.get(position).getPicto() != null)
                    {
                        Bitmap imgPicto = BitmapFactory.decodeByteArray(lines.get(position).getPicto(), 0, lines.get(position).getPicto().length);
                        imgLineBlog.setImageBitmap(imgPicto);
                    }

                }

                public void onNothingSelected(AdapterView<?> parent)
                {
                }
            });

        }

        return rootView;
    }


    // Twitter

    private void loadTweets(String idLigne)
    {

        // Hidden until onTweetsLoaded decides whether there are any tweets to show.
        twitterBloc.setVisibility(View.GONE);
        tweetTask = new TwitterTask(getActivity(), this, idLigne);
        // The URL is the config value under the twitterURL key plus the per-line file name. For
        // example, id "C" appends "tweet_sncf_rerc.json". For an id with no file name, only the
        // base is requested.
        tweetTask.execute(((TransilienEtMoi) getActivity().getApplicationContext()).getConfigMap().get(getActivity().getString(R.string.twitterURL)) + getTweetFileName(idLigne));
    }

    @Override
    public void onTweetsLoaded(final List<Tweet> tweetsLoaded)
    {
        // A null result hides the Twitter block. An empty list also ends with the block hidden,
        // through the size checks below.
        if (tweetsLoaded != null)
        {
            tweets = tweetsLoaded;

            // Only the first three tweets are paged, one per bullet. For example, five tweets
            // become subList(0, 3), which gives pages 0 to 2.
            if (tweetsLoaded.size() > 3)
                mPager.setAdapter(new ItemTwitterAdapter(getActivity(), tweetsLoaded.subList(0, 3), selectedLigne, this));
            else
                mPager.setAdapter(new ItemTwitterAdapter(getActivity(), tweetsLoaded, selectedLigne, this));

            // Returning false leaves every touch to the pager's own handling.
            mPager.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent ev)
                {
                    return false;
                }
            });

            // The onPageSelected override resets all bullets to empty, then fills the one at the given
            // position. Positions never exceed 2, because the pager holds at most three pages.
            mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
            {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
                {
                }

                @Override
                public void onPageSelected(int position)
                {
                    for (int i = 0; i < tutoBullets.size(); i++)
                    {
                        (tutoBullets.get(i)).setImageResource(R.drawable.bullet_point_vide);
                    }

                    (tutoBullets.get(position)).setImageResource(R.drawable.bullet_point_plein);
                }

                @Override
                public void onPageScrollStateChanged(int state)
                {
                }
            });

            // The visible bullets follow the page count. With n tweets, capped at 3, the first n
            // bullets are visible and the rest are invisible. With zero tweets, the whole block is
            // hidden.
            if (tweetsLoaded.size() == 0)
            {
                tutoBullets.get(0).setVisibility(View.INVISIBLE);
                tutoBullets.get(1).setVisibility(View.INVISIBLE);
                tutoBullets.get(2).setVisibility(View.INVISIBLE);

                mPager.setVisibility(View.VISIBLE);
                twitterBloc.setVisibility(View.GONE);
            } else if (tweetsLoaded.size() == 1)
            {
                tutoBullets.get(0).setVisibility(View.VISIBLE);
                tutoBullets.get(1).setVisibility(View.INVISIBLE);
                tutoBullets.get(2).setVisibility(View.INVISIBLE);
                mPager.setVisibility(View.VISIBLE);

                twitterBloc.setVisibility(View.VISIBLE);
            } else if (tweetsLoaded.size() == 2)
            {
                tutoBullets.get(0).setVisibility(View.VISIBLE);
                tutoBullets.get(1).setVisibility(View.VISIBLE);
                tutoBullets.get(2).setVisibility(View.INVISIBLE);

                mPager.setVisibility(View.VISIBLE);
                twitterBloc.setVisibility(View.VISIBLE);
            } else
            {
                tutoBullets.get(0).setVisibility(View.VISIBLE);
                tutoBullets.get(1).setVisibility(View.VISIBLE);
                tutoBullets.get(2).setVisibility(View.VISIBLE);

                mPager.setVisibility(View.VISIBLE);
                twitterBloc.setVisibility(View.VISIBLE);
            }

        } else
        {
            twitterBloc.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a line id to its tweet file name. Ids with no mapping, such as "A", return an empty
     * string.
     */
    public static String getTweetFileName(final String idLigne)
    {
        String fileName = "";

        if (idLigne.equals("B"))
        {
            fileName = "tweet_sncf_rerb.json";
        } else if (idLigne.equals("C"))
        {
            fileName = "tweet_sncf_rerc.json";
        } else if (idLigne.equals("D"))
        {
            fileName = "tweet_sncf_rerd.json";
        } else if (idLigne.equals("H"))
        {
            fileName = "tweet_sncf_rerh.json";
        } else if (idLigne.equals("J"))
        {
            fileName = "tweet_sncf_rerj.json";
        } else if (idLigne.equals("L"))
        {
            fileName = "tweet_sncf_rerl.json";
        } else if (idLigne.equals("N"))
        {
            fileName = "tweet_sncf_netu.json";
        }

        return fileName;
    }



    // Blog

    private void loadBlog(String idLigne)
    {
        // hideBlog shows the progress bar and turns off tapping until onBlogSelected fills in the
        // result.
        hideBlog();
        blogTask = new BlogTask(getActivity(), this, idLigne);
        blogTask.execute(getBlogFeedUrl(idLigne));
    }

    @Override
    public void onBlogSelected(Blog blog)
    {

        // Skips the UI update when the result arrives after the fragment has been detached from
        // its activity.
        if (isAdded())
        {
            showBlog();
            titleBlogTxt.setText(blog.getTitre());
            // An empty date hides the date view. The same test decides below whether the blog
            // layout can be tapped.
            if (blog.getDate().equals(""))
            {
                dateBlogTxt.setVisibility(View.GONE);
            } else
            {
                // The span covers the whole date string, so all of it is shown in italic.
                SpannableString date = new SpannableString(blog.getDate());
                date.setSpan(new StyleSpan(Typeface.ITALIC), 0, date.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                dateBlogTxt.setText(date);
            }
            blogLayout.setClickable(!blog.getDate().equals(""));
        }
    }

    /**
     * Maps a line id to its blog feed URL, and unknown ids return an empty string. onClickBlog
     * relies on each URL ending in "feed/".
     */
    public static String getBlogFeedUrl(String idLigne)
    {
        String url = "";
        if (idLigne.equals("A"))
        {
            url = "http://line-a.blog.example/feed/";
        } else if (idLigne.equals("B"))
        {
            url = "http://line-b.blog.example/feed/";
        } else if (idLigne.equals("C"))
        {
            url = "http://line-c.blog.example/feed/";
        } else if (idLigne.equals("D"))
        {
            url = "http://line-d.blog.example/feed/";
        } else if (idLigne.equals("E"))
        {
            url = "http://line-e.blog.example/feed/";
        } else if (idLigne.equals("H"))
        {
            url = "http://line-h.blog.example/feed/";
        } else if (idLigne.equals("J"))
        {
            url = "http://line-j.blog.example/feed/";
        } else if (idLigne.equals("L"))
        {
            url = "http://line-l.blog.example/feed/";
        } else if (idLigne.equals("N"))
        {
            url = "http://line-n.blog.example/feed/";
        } else if (idLigne.equals("P"))
        {
            url = "http://line-p.blog.example/feed/";
        }
        return url;
    }

    private void hideBlog()
    {
        // Turned off while loading. onBlogSelected turns it back on only when the blog has a date.
        blogLayout.setClickable(false);
        titleBlogTxt.setVisibility(View.INVISIBLE);
        dateBlogTxt.setVisibility(View.INVISIBLE);
        progressBlog.setVisibility(View.VISIBLE);
    }

    private void showBlog()
    {
        // Makes the date visible first. onBlogSelected may hide it again right after, when the
        // date is empty.
        titleBlogTxt.setVisibility(View.VISIBLE);
        dateBlogTxt.setVisibility(View.VISIBLE);
        progressBlog.setVisibility(View.GONE);
    }

    @Override
    public void onIndexSelected(int index)
    {
        // The index argument is not used. The tweet is the one at the pager's current page, and
        // since the pages are the first three tweets, page i is tweets.get(i).
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/sampleuser/status/" + tweets.get(mPager.getCurrentItem()).getId()));
        startActivity(i);
    }
}
