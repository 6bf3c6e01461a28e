// Stands in for the vendored PLA list library's list view (see PLA_AbsListView): callers add a
// header with addHeaderView and move the list with setSelectionFromTop, as on a ListView.
package cn.pelderix.meetoftuhao.module.base.view.internal;

import android.content.Context;
import android.util.AttributeSet;

public class PLA_ListView extends PLA_AbsListView {

	public PLA_ListView(Context context) {
		super(context);
	}

	public PLA_ListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
