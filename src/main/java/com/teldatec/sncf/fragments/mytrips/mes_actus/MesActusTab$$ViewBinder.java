/*
 * Binds MesActusTab's pager, single-item image, title, container and empty message, and sends
 * clicks on the image, title and container to onClickActu.
 */
package com.teldatec.sncf.fragments.mytrips.mes_actus;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldatec.sncf.R;

public class MesActusTab$$ViewBinder<T extends com.teldatec.sncf.fragments.mytrips.mes_actus.MesActusTab> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.actu_pager, "field 'mPager'");
    target.mPager = finder.castView(view, R.id.actu_pager, "field 'mPager'");
    // The image, title and container each get their own debounced listener calling onClickActu, so
    // a tap anywhere on the single-item card has the same effect.
    view = finder.findRequiredView(source, R.id.img_actu, "field 'imgActu' and method 'onClickActu'");
    target.imgActu = finder.castView(view, R.id.img_actu, "field 'imgActu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override 
      public void doClick(View p0) {
        target.onClickActu();
      }
    });
    view = finder.findRequiredView(source, R.id.txt_actu, "field 'txtActu' and method 'onClickActu'");
    target.txtActu = finder.castView(view, R.id.txt_actu, "field 'txtActu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override 
      public void doClick(View p0) {
        target.onClickActu();
      }
    });
    view = finder.findRequiredView(source, R.id.rlInfoUnique, "field 'rlInfoUnique' and method 'onClickActu'");
    target.rlInfoUnique = finder.castView(view, R.id.rlInfoUnique, "field 'rlInfoUnique'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override 
      public void doClick(View p0) {
        target.onClickActu();
      }
    });
    // The empty-message view is required as well, so a layout without it fails at bind time.
    view = finder.findRequiredView(source, R.id.actu_tab_no_actu, "field 'noActuTxt'");
    target.noActuTxt = finder.castView(view, R.id.actu_tab_no_actu, "field 'noActuTxt'");
  }

  /**
   * Clears the five fields that bind set; MesActusTab triggers this through ButterKnife.unbind in
   * onDestroyView.
   */
  @Override public void unbind(T target) {
    target.mPager = null;
    target.imgActu = null;
    target.txtActu = null;
    target.rlInfoUnique = null;
    target.noActuTxt = null;
  }
}
