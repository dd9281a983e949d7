/*
 * Abstract scroll fragment whose content is a WnRecyclerView, inflated from layoutId when a
 * subclass sets a positive id, otherwise built in code.
 */
package com.misavio.txmls.ui.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.library.scroll.ScrollFragment;
import com.neusoft.app.ui.recycler.WnRecyclerView;

public abstract class StickHeaderPtrListFragment extends
		ScrollFragment<WnRecyclerView> {
	protected int layoutId;

	@Override
	public WnRecyclerView createView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The inflated root must itself be a WnRecyclerView, or the cast fails.
		WnRecyclerView view = layoutId > 0 ? (WnRecyclerView) inflater.inflate(
				layoutId, container, false) : null;
		return view == null ? new WnRecyclerView(getContext()) : view;
	}
}
