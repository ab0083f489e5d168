/*
 * Wires the views of BlogTab's layout into its package-private fields and routes clicks on the
 * blog area to onClickBlog; unbind clears the same fields when the views go away.
 */
package com.teldatec.sncf.fragments.mytrips.mes_actus;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldatec.sncf.R;

public class BlogTab$$ViewBinder<T extends com.teldatec.sncf.fragments.mytrips.mes_actus.BlogTab> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleBlogTxt, "field 'titleBlogTxt'");
    target.titleBlogTxt = finder.castView(view, R.id.titleBlogTxt, "field 'titleBlogTxt'");
    view = finder.findRequiredView(source, R.id.dateBlogTxt, "field 'dateBlogTxt'");
    target.dateBlogTxt = finder.castView(view, R.id.dateBlogTxt, "field 'dateBlogTxt'");
    view = finder.findRequiredView(source, R.id.spinnerLine, "field 'spinnerLine'");
    target.spinnerLine = finder.castView(view, R.id.spinnerLine, "field 'spinnerLine'");
    view = finder.findRequiredView(source, R.id.progressBlog, "field 'progressBlog'");
    target.progressBlog = finder.castView(view, R.id.progressBlog, "field 'progressBlog'");
    view = finder.findRequiredView(source, R.id.imgTypeBlog, "field 'imgTypeBlog'");
    target.imgTypeBlog = finder.castView(view, R.id.imgTypeBlog, "field 'imgTypeBlog'");
    view = finder.findRequiredView(source, R.id.imgLineBlog, "field 'imgLineBlog'");
    target.imgLineBlog = finder.castView(view, R.id.imgLineBlog, "field 'imgLineBlog'");
    view = finder.findRequiredView(source, R.id.llsingleLine, "field 'llsingleLine'");
    target.llsingleLine = finder.castView(view, R.id.llsingleLine, "field 'llsingleLine'");
    // The blog_layout view is both stored and given the click handler, so its description names
    // the field and the method for the error message.
    view = finder.findRequiredView(source, R.id.blog_layout, "field 'blogLayout' and method 'onClickBlog'");
    target.blogLayout = finder.castView(view, R.id.blog_layout, "field 'blogLayout'");
    // The debouncing listener ignores a second click that arrives before it re-enables itself on
    // the main thread, so a double tap opens the blog only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override 
      public void doClick(View p0) {
        target.onClickBlog();
      }
    });
    view = finder.findRequiredView(source, R.id.ligne_text, "field 'ligneText'");
    target.ligneText = finder.castView(view, R.id.ligne_text, "field 'ligneText'");
  }

  /**
   * Nulls every field that bind set; the click listener stays attached to the view itself.
   */
  @Override public void unbind(T target) {
    target.titleBlogTxt = null;
    target.dateBlogTxt = null;
    target.spinnerLine = null;
    target.progressBlog = null;
    target.imgTypeBlog = null;
    target.imgLineBlog = null;
    target.llsingleLine = null;
    target.blogLayout = null;
    target.ligneText = null;
  }
}
