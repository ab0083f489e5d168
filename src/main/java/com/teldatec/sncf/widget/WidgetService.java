/*
 * Supplies the widget's stack collection by creating a WidgetViewFactory with the intent that
 * carries the widget id.
 */
package com.teldatec.sncf.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetViewFactory(getApplicationContext(), intent);
    }
}
