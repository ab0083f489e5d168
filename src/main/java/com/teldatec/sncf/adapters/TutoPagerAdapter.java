/*
 * Supplies a two-page tutorial to a ViewPager. Each page is inflated fresh from tuto_page, and its
 * views are filled through a ButterKnife-bound holder according to the page index. The page is
 * then added to the container and returned as its own key, which is why isViewFromObject compares
 * by identity and destroyItem removes that same view. Page 0 shows a title, a description and a
 * pictogram; page 1 hides all text and shows only the large illustration.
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

public class TutoPagerAdapter extends PagerAdapter {


    private MarkerListener listener;
    private Context context;
    AssetManager assets;

    public TutoPagerAdapter(Context context, MarkerListener listener, AssetManager assets) {
        this.listener = listener;
        this.assets = assets;
        this.context = context;

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // No view is reused between pages: every call inflates a new page, so visibility set here
        // only matters for this instance.
        View view = LayoutInflater.from(container.getContext())
                                  .inflate(R.layout.tuto_page, container, false);
        final ViewHolder holder = new ViewHolder(view);

        switch (position) {
            case 0:
                // Title and description text is converted by AppHelper.toStyledHtmlText, which is
                // also given the asset manager, before being set.
                holder.tv.setText(AppHelper.toStyledHtmlText(container.getContext()
                                                                      .getResources()
                                                                      .getString(
                                                                              R.string.tutoTxtTitle2),
                        assets));

                holder.tvDesc.setText(AppHelper.toStyledHtmlText(container.getContext()
                                                                          .getResources()
                                                                          .getString(
                                                                                  R.string.tutoTxtDesc2),
                        assets));

                // On this page the pictogram takes the place of the large image, and the action
                // button is hidden with empty text.
                holder.tutoImg.setVisibility(View.GONE);
                Drawable d = ContextCompat.getDrawable(context, R.drawable.tuto_illu2);
                holder.tutoPicto.setImageDrawable(d);
                holder.btnAction.setVisibility(View.GONE);
                holder.tutoPicto.setVisibility(View.VISIBLE);
                holder.btnAction.setText("");

                break;
            case 1:
                // The second page is image only: both texts, the pictogram and the button are
                // hidden.
                holder.tv.setVisibility(View.GONE);
                holder.tvDesc.setVisibility(View.GONE);
                holder.tutoImg.setVisibility(View.VISIBLE);
                holder.btnAction.setVisibility(View.GONE);
                holder.tutoPicto.setVisibility(View.GONE);
                Drawable d4 = ContextCompat.getDrawable(context, R.drawable.tuto_illu4);
                holder.tutoImg.setImageDrawable(d4);
                holder.btnAction.setText("");


                break;
        }


        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        // Fixed at two, matching the two cases handled in instantiateItem.
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the view added in instantiateItem, so it is removed from the container
        // directly.
        container.removeView((View) object);
    }

    static class ViewHolder {
        @Bind(R.id.tutoTxtTitle)
        TextView tv;
        @Bind(R.id.tutoTxtDescription)
        TextView tvDesc;
        @Bind(R.id.tutoImg)
        ImageView tutoImg;

        @Bind(R.id.tuto_picto)
        ImageView tutoPicto;

        @Bind(R.id.btnAction)
        Button btnAction;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
