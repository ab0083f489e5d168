/*
 * Connects the views of an inflated InfosTraficFragment layout to the fragment. bind looks up each
 * view by id in the source through the finder, casts it to the field's type and stores it on the
 * target. It also attaches debounced click listeners that forward taps to the fragment's handler
 * methods. unbind clears the same view fields afterwards, so bind has to run before any field or
 * handler is used, and unbind only once the views are no longer needed.
 */
package com.teldatec.sncf.fragments.infostrafic;

import android.view.View;
import android.widget.RadioButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldatec.sncf.R;

public class InfosTraficFragment$$ViewBinder<T extends InfosTraficFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is a required one, so a layout without one of these ids makes binding fail at
   * that lookup instead of leaving a null field. The description string only names the field or
   * method for that failure message. The local view variable is reused for each lookup in turn.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.final_filter_separator, "field 'finalFilterSeparator'");
    target.finalFilterSeparator = finder.castView(view, R.id.final_filter_separator, "field 'finalFilterSeparator'");
    view = finder.findRequiredView(source, R.id.buttonCalendar, "field 'buttonCalendar' and method 'goToCalendar'");
    target.buttonCalendar = finder.castView(view, R.id.buttonCalendar, "field 'buttonCalendar'");
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on a later
    // main-thread message, so a rapid double tap calls goToCalendar only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goToCalendar();
      }
    });
    // The reload button forwards to onClickReload, which checks connectivity before starting a new
    // fetch.
    view = finder.findRequiredView(source, R.id.reload_button, "field 'reloadButton' and method 'onClickReload'");
    target.reloadButton = finder.castView(view, R.id.reload_button, "field 'reloadButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickReload();
      }
    });
    view = finder.findRequiredView(source, R.id.recycle_view_filter_rer, "field 'recycleViewFilterRER'");
    target.recycleViewFilterRER = finder.castView(view, R.id.recycle_view_filter_rer, "field 'recycleViewFilterRER'");
    view = finder.findRequiredView(source, R.id.recycle_view_filter_train, "field 'recycleViewFilterTrain'");
    target.recycleViewFilterTrain = finder.castView(view, R.id.recycle_view_filter_train, "field 'recycleViewFilterTrain'");
    view = finder.findRequiredView(source, R.id.recycle_view_filter_tram, "field 'recycleViewFilterTram'");
    target.recycleViewFilterTram = finder.castView(view, R.id.recycle_view_filter_tram, "field 'recycleViewFilterTram'");
    view = finder.findRequiredView(source, R.id.recycle_view_filter_metro, "field 'recycleViewFilterMetro'");
    target.recycleViewFilterMetro = finder.castView(view, R.id.recycle_view_filter_metro, "field 'recycleViewFilterMetro'");
    view = finder.findRequiredView(source, R.id.list_btn_transport, "field 'listBtn'");
    target.listBtn = finder.castView(view, R.id.list_btn_transport, "field 'listBtn'");
    view = finder.findRequiredView(source, R.id.link_close_filters, "field 'closeFilters' and method 'onLinkCloseClick'");
    target.closeFilters = finder.castView(view, R.id.link_close_filters, "field 'closeFilters'");
    // onLinkCloseClick receives the clicked view, which is the close button itself, and hides it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onLinkCloseClick(p0);
      }
    });
    // The deactivate and activate links act on whichever transport category is checked in the
    // radio group bound just above.
    view = finder.findRequiredView(source, R.id.link_desactivate_all_filters, "field 'desactivateAllFilters' and method 'onLinkDesactivateClick'");
    target.desactivateAllFilters = finder.castView(view, R.id.link_desactivate_all_filters, "field 'desactivateAllFilters'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onLinkDesactivateClick();
      }
    });
    view = finder.findRequiredView(source, R.id.link_activate_all_filters, "field 'activateAllFilters' and method 'onLinkActivateClick'");
    target.activateAllFilters = finder.castView(view, R.id.link_activate_all_filters, "field 'activateAllFilters'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onLinkActivateClick();
      }
    });
    view = finder.findRequiredView(source, R.id.recycle_view_trafic_info, "field 'recycleViewTraficInfo'");
    target.recycleViewTraficInfo = finder.castView(view, R.id.recycle_view_trafic_info, "field 'recycleViewTraficInfo'");
    view = finder.findRequiredView(source, R.id.filter_tip, "field 'filterTip'");
    target.filterTip = finder.castView(view, R.id.filter_tip, "field 'filterTip'");
    view = finder.findRequiredView(source, R.id.update_date, "field 'updateDate'");
    target.updateDate = finder.castView(view, R.id.update_date, "field 'updateDate'");
    view = finder.findRequiredView(source, R.id.recycler_views, "field 'recyclerViews'");
    target.recyclerViews = finder.castView(view, R.id.recycler_views, "field 'recyclerViews'");
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress_bar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.trafic_content, "field 'contentLayout'");
    target.contentLayout = finder.castView(view, R.id.trafic_content, "field 'contentLayout'");
    // The four transport buttons get no field and share one handler; castParam casts the clicked
    // view to RadioButton before it is passed on, and fails if the view has another type.
    view = finder.findRequiredView(source, R.id.btn_tram, "method 'onClickCheckButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickCheckButton(finder.<RadioButton>castParam(p0, "doClick", 0, "onClickCheckButton", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.btn_rer, "method 'onClickCheckButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickCheckButton(finder.<RadioButton>castParam(p0, "doClick", 0, "onClickCheckButton", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.btn_train, "method 'onClickCheckButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickCheckButton(finder.<RadioButton>castParam(p0, "doClick", 0, "onClickCheckButton", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.btn_metro, "method 'onClickCheckButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickCheckButton(finder.<RadioButton>castParam(p0, "doClick", 0, "onClickCheckButton", 0));
      }
    });
    // This button is wired only for clicks, so it has no field and unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.btn_go_to_appun, "method 'goToAppun'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goToAppun();
      }
    });
  }

  /**
   * Only the seventeen view fields are set to null; the click listeners attached in bind stay on
   * their views.
   */
  @Override public void unbind(T target) {
    target.finalFilterSeparator = null;
    target.buttonCalendar = null;
    target.reloadButton = null;
    target.recycleViewFilterRER = null;
    target.recycleViewFilterTrain = null;
    target.recycleViewFilterTram = null;
    target.recycleViewFilterMetro = null;
    target.listBtn = null;
    target.closeFilters = null;
    target.desactivateAllFilters = null;
    target.activateAllFilters = null;
    target.recycleViewTraficInfo = null;
    target.filterTip = null;
    target.updateDate = null;
    target.recyclerViews = null;
    target.progressBar = null;
    target.contentLayout = null;
  }
}
