/*
 * Fills a TwitterTab's view fields from its inflated layout and clears them again. bind looks up
 * each id in the source through the Finder, casts the view to the field's type and stores it.
 * unbind nulls the same nine fields. The fragment may touch these fields only after bind has run.
 */
package com.teldatec.sncf.fragments.mytrips.mes_actus;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.teldatec.sncf.R;

public class TwitterTab$$ViewBinder<T extends TwitterTab> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the id is not in the source view tree, and the quoted field
        // name goes into that error message, so a layout missing any of these ids fails at bind
        // time.
        view = finder.findRequiredView(source, R.id.twitter_pager, "field 'mPager'");
        target.mPager = finder.castView(view, R.id.twitter_pager, "field 'mPager'");
        view = finder.findRequiredView(source, R.id.twitter_bloc, "field 'twitterBloc'");
        target.twitterBloc = finder.castView(view, R.id.twitter_bloc, "field 'twitterBloc'");
        view = finder.findRequiredView(source, R.id.titleBlogTxt, "field 'titleBlogTxt'");
        target.titleBlogTxt = finder.castView(view, R.id.titleBlogTxt, "field 'titleBlogTxt'");
        view = finder.findRequiredView(source, R.id.progress_twitter, "field 'progressTwitter'");
        target.progressTwitter = finder.castView(view, R.id.progress_twitter, "field 'progressTwitter'");
        view = finder.findRequiredView(source, R.id.spinnerLine, "field 'spinnerLine'");
        target.spinnerLine = finder.castView(view, R.id.spinnerLine, "field 'spinnerLine'");
        view = finder.findRequiredView(source, R.id.pointLayout, "field 'pointLayout'");
        target.pointLayout = finder.castView(view, R.id.pointLayout, "field 'pointLayout'");
        view = finder.findRequiredView(source, R.id.llsingleLine, "field 'llsingleLine'");
        target.llsingleLine = finder.castView(view, R.id.llsingleLine, "field 'llsingleLine'");
        view = finder.findRequiredView(source, R.id.ligne_text, "field 'ligneText'");
        target.ligneText = finder.castView(view, R.id.ligne_text, "field 'ligneText'");
        // The three bullets go into one list in the order 1, 2, 3, and TwitterTab uses a bullet's
        // position in this list as the pager page index.
        target.tutoBullets = ButterKnife.Finder.listOf(
            finder.<ImageView>findRequiredView(source, R.id.tutoBullet1, "field 'tutoBullets'"),
            finder.<ImageView>findRequiredView(source, R.id.tutoBullet2, "field 'tutoBullets'"),
            finder.<ImageView>findRequiredView(source, R.id.tutoBullet3, "field 'tutoBullets'"));
    }

    /**
     * Clears exactly the fields set in bind, so a field added there needs a matching line here.
     */
    @Override public void unbind(T target) {
        target.mPager = null;
        target.twitterBloc = null;
        target.titleBlogTxt = null;
        target.progressTwitter = null;
        target.spinnerLine = null;
        target.pointLayout = null;
        target.llsingleLine = null;
        target.ligneText = null;
        target.tutoBullets = null;
    }
}
