/*
 * Pages through a list of tweets for one line, building a fresh page for each position with the
 * tweet text, a label from TwitterTab, a reformatted date, and type and line pictures.
 * instantiateItem inflates and fills the page, adds it to the container and returns the view
 * itself as the page key. That is why isViewFromObject compares by identity and destroyItem
 * removes that same view. Tapping a page reports its position to the IndexListener.
 */
package com.teldatec.sncf.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.Ligne;
import com.teldatec.sncf.beans.Tweet;
import com.teldatec.sncf.fragments.mytrips.mes_actus.TwitterTab;
import com.teldatec.sncf.listeners.IndexListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class ItemTwitterAdapter extends PagerAdapter {

    List<Tweet> tweets;
    private Ligne ligne;
    IndexListener listener;

    private Context context;

    public ItemTwitterAdapter(Context context, List<Tweet> tweets, Ligne ligne, IndexListener listener) {
        this.tweets = tweets;
        this.ligne = ligne;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The page count follows the tweet list size. The list is used as given, so it must be
        // non-null.
        return tweets.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so reference equality
        // identifies it.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View view = inflater.inflate(R.layout.twitter_item, container, false);
        // Pages are not recycled, so the holder only serves to look up views here and is not
        // stored.
        ViewHolder holder = new ViewHolder(view);

        // Uses the second element of the label array for this line's id, followed by a space.
        String lineNum = TwitterTab.getLineLabels(ligne.getIdLigne())[1] + " ";
        holder.nameTwitter.setText(lineNum);
        holder.tv.setText(tweets.get(position).getText());

        // The tweet's date and hour strings are concatenated and parsed as a year-month-day block
        // followed by hour and minute. The result is rewritten with the day, the abbreviated
        // French month name and the time as HHhmm.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddkkmm", Locale.FRANCE);
        SimpleDateFormat sdf2 = new SimpleDateFormat("d MMM' à 'HH'h'mm", Locale.FRANCE);

        String date = "";
        try {
            Log.d("tag", tweets.get(position).getHeure());
            date = sdf2.format(sdf.parse(tweets.get(position).getDate() + tweets.get(position).getHeure()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        date = "- " + date;
        holder.dateTwitter.setText(date);

        view.setClickable(false);
        // The listener captures this page's position and hands it to the IndexListener on each
        // tap.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onIndexSelected(position);
            }
        });

        // RER and TRAM types get their own pictures. Any other type, including a null one, gets
        // the train alert picture.
        Drawable picto = null;
        if (ligne != null) {
            if ("RER".equals(ligne.getType())){
                picto =  ContextCompat.getDrawable(context, R.drawable.picto_rer);
            }else if("TRAM".equals(ligne.getType())){
                picto =  ContextCompat.getDrawable(context, R.drawable.picto_tram);
            }else { //DEFAULT TRAIN
                picto =  ContextCompat.getDrawable(context, R.drawable.picto_train_alerte);
            }

            holder.imgType.setImageDrawable(picto);

            // The line picture is decoded from the raw bytes the line holds. Without bytes, the
            // image view keeps what the layout gives it.
            if (ligne.getPicto() != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(ligne.getPicto(), 0, ligne.getPicto().length);
                holder.imgLine.setImageBitmap(bitmap);
            }
        }
        // The page is added to the container before being returned, as PagerAdapter requires of
        // instantiateItem.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem returned as this position's key.
        container.removeView((View) object);
    }

    static class ViewHolder {

        @Bind(R.id.tweetTxt)
        TextView tv;
        @Bind(R.id.imgTypeTwitter)
        ImageView imgType;
        @Bind(R.id.imgLineTwitter)
        ImageView imgLine;
        @Bind(R.id.date_twitter)
        TextView dateTwitter;
        @Bind(R.id.name_twitter)
        TextView nameTwitter;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
