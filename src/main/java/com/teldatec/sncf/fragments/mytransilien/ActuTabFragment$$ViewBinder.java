/*
 * ButterKnife binder for ActuTabFragment. bind looks up each required view by id in source, casts
 * it to the type of the matching target field and assigns it. It also attaches a click handler on
 * the blog layout that calls onClickBlog, and it gathers the three bullet views into one list.
 * unbind sets every one of those fields back to null.
 */
package com.teldatec.sncf.fragments.mytransilien;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldatec.sncf.R;

/**
 * The type parameter is bounded by ActuTabFragment, so the binder can write the fragment's
 * package-private fields directly.
 */
public class ActuTabFragment$$ViewBinder<T extends ActuTabFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from source. The description string names the
    // field so the error message shows which binding failed.
    view = finder.findRequiredView(source, R.id.twitter_pager, "field 'mPager'");
    // castView casts the found view to the declared type of the target field, which is inferred
    // from the assignment.
    target.mPager = finder.castView(view, R.id.twitter_pager, "field 'mPager'");
    view = finder.findRequiredView(source, R.id.titleBlogTxt, "field 'titleBlogTxt'");
    target.titleBlogTxt = finder.castView(view, R.id.titleBlogTxt, "field 'titleBlogTxt'");
    view = finder.findRequiredView(source, R.id.twitter_bloc, "field 'twitterBloc'");
    target.twitterBloc = finder.castView(view, R.id.twitter_bloc, "field 'twitterBloc'");
    view = finder.findRequiredView(source, R.id.dateBlogTxt, "field 'dateBlogTxt'");
    target.dateBlogTxt = finder.castView(view, R.id.dateBlogTxt, "field 'dateBlogTxt'");
    view = finder.findRequiredView(source, R.id.gareNameTxt, "field 'gareNameTxt'");
    target.gareNameTxt = finder.castView(view, R.id.gareNameTxt, "field 'gareNameTxt'");
    view = finder.findRequiredView(source, R.id.spinnerLine, "field 'spinnerLine'");
    target.spinnerLine = finder.castView(view, R.id.spinnerLine, "field 'spinnerLine'");
    view = finder.findRequiredView(source, R.id.progressBlog, "field 'progressBlog'");
    target.progressBlog = finder.castView(view, R.id.progressBlog, "field 'progressBlog'");
    view = finder.findRequiredView(source, R.id.imgTypeBlog, "field 'imgTypeBlog'");
    target.imgTypeBlog = finder.castView(view, R.id.imgTypeBlog, "field 'imgTypeBlog'");
    view = finder.findRequiredView(source, R.id.imgLineBlog, "field 'imgLineBlog'");
    target.imgLineBlog = finder.castView(view, R.id.imgLineBlog, "field 'imgLineBlog'");
    view = finder.findRequiredView(source, R.id.pointLayout, "field 'pointLayout'");
    target.pointLayout = finder.castView(view, R.id.pointLayout, "field 'pointLayout'");
    view = finder.findRequiredView(source, R.id.llsingleLine, "field 'llsingleLine'");
    target.llsingleLine = finder.castView(view, R.id.llsingleLine, "field 'llsingleLine'");
    view = finder.findRequiredView(source, R.id.imgType, "field 'imgType'");
    target.imgType = finder.castView(view, R.id.imgType, "field 'imgType'");
    view = finder.findRequiredView(source, R.id.imgLine, "field 'imgLine'");
    target.imgLine = finder.castView(view, R.id.imgLine, "field 'imgLine'");
    // The description names both the field and the method, because this one view backs both
    // bindings.
    view = finder.findRequiredView(source, R.id.blog_layout, "field 'blogLayout' and method 'onClickBlog'");
    target.blogLayout = finder.castView(view, R.id.blog_layout, "field 'blogLayout'");
    // A debouncing listener drops repeat taps that arrive in quick succession, so one double tap
    // does not run onClickBlog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClickBlog();
      }
    });
    // The list keeps the order of the ids, so index 0 is tutoBullet1. The fragment relies on this
    // when it lights bullets by pager position.
    target.tutoBullets = ButterKnife.Finder.listOf(
        finder.<ImageView>findRequiredView(source, R.id.tutoBullet1, "field 'tutoBullets'"), 
        finder.<ImageView>findRequiredView(source, R.id.tutoBullet2, "field 'tutoBullets'"), 
        finder.<ImageView>findRequiredView(source, R.id.tutoBullet3, "field 'tutoBullets'")
    );
  }

  /**
   * Clears every field that bind set, including the bullet list, so the fragment stops referencing
   * views of a destroyed layout.
   */
  @Override public void unbind(T target) {
    target.mPager = null;
    target.titleBlogTxt = null;
    target.twitterBloc = null;
    target.dateBlogTxt = null;
    target.gareNameTxt = null;
    target.spinnerLine = null;
    target.progressBlog = null;
    target.imgTypeBlog = null;
    target.imgLineBlog = null;
    target.pointLayout = null;
    target.llsingleLine = null;
    target.imgType = null;
    target.imgLine = null;
    target.blogLayout = null;
    target.tutoBullets = null;
  }
}
