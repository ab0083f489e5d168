/*
 * Supplies a two-page tutorial to a ViewPager, inflating a fresh tuto_signalement_page for each
 * index. Each page gets a plain title string, a description converted by
 * AppHelper.toStyledHtmlText with the asset manager, and its own illustration. The under-title and
 * the action button are hidden on both pages. The page view itself is returned as the key, added
 * to the container here and removed in destroyItem, so isViewFromObject compares by identity.
 */
package com.teldatec.sncf.adapters;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.teldatec.sncf.R;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.listeners.MarkerListener;

public class TutoSignalementPagerAdapter extends PagerAdapter {


    private MarkerListener listener;
    private AssetManager assets;
    private Context context;
    public TutoSignalementPagerAdapter(Context context, MarkerListener listener, AssetManager assets) {
        this.listener = listener;
        this.assets = assets;
        this.context = context;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Every call inflates a new view, so nothing set for one page carries over to the other.
        View view = LayoutInflater.from(container.getContext())
                                  .inflate(R.layout.tuto_signalement_page, container, false);
        final ViewHolder holder = new ViewHolder(view);

        switch (position) {
            case 0:
                // The title is set as a plain resource string, unlike the description, which goes
                // through the styling helper.
                holder.tv.setText(container.getContext()
                                          .getResources()
                                          .getString(R.string.tutosignalementTitle1));

                holder.tvDesc.setText(AppHelper.toStyledHtmlText(container.getContext()
                                                                          .getResources()
                                                                          .getString(
                                                                                  R.string.tutoSignalementDesc1),
                        assets));
                holder.tv2.setVisibility(View.GONE);
                // Page 0 sets the illustration without touching tutoImg visibility, so the image
                // keeps whatever visibility the layout declares.
                Drawable d = ContextCompat.getDrawable(context, R.drawable.illu_tuto1);
                holder.tutoImg.setImageDrawable(d);
                holder.btnAction.setVisibility(View.GONE);

                holder.btnAction.setText("");


                break;
            case 1:
                holder.tv.setText(container.getContext()
                                          .getResources()
                                          .getString(R.string.tutosignalementTitle2));
                holder.tvDesc.setText(AppHelper.toStyledHtmlText(container.getContext()
                                                                          .getResources()
                                                                          .getString(
                                                                                  R.string.tutoSignalementDesc2),
                        assets));
                // Page 1 makes the image visible explicitly before swapping in the second
                // illustration.
                holder.tutoImg.setVisibility(View.VISIBLE);
                holder.tv2.setVisibility(View.GONE);

                Drawable d2 = ContextCompat.getDrawable(context, R.drawable.illu_tuto2);
                holder.tutoImg.setImageDrawable(d2);
                // The button stays hidden with empty text on both pages.
                holder.btnAction.setVisibility(View.GONE);
                holder.btnAction.setText("");


                break;
        }


        container.addView(view);

        return view;
    }

    @Override
    public int getCount() {
        // Must stay at two, the number of cases handled in instantiateItem; any other position
        // would get a page left exactly as inflated.
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added and returned as the key.
        container.removeView((View) object);
    }

    static class ViewHolder {
        @Bind(R.id.tutoTxtTitle)
        TextView tv;

        @Bind(R.id.tutoTxtUnderTitle)
        TextView tv2;

        @Bind(R.id.tutoTxtDescription)
        TextView tvDesc;
        @Bind(R.id.tutoImg)
        ImageView tutoImg;

        @Bind(R.id.btnAction)
        Button btnAction;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
