// Stands in for the vendored PLA list library's list view (see PLA_AbsListView): c(View) adds a
// header view, d(position, y) moves the list so that position sits y pixels below the top.
package cn.pelderix.meetoftuhao.module.base.view.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PLA_ListView extends PLA_AbsListView {

	public PLA_ListView(Context context) {
		super(context);
	}

	public PLA_ListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void c(View header) {
		addHeaderView(header);
	}

	public void d(int position, int y) {
		setSelectionFromTop(position, y);
	}
}
