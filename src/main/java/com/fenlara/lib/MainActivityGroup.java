package com.fenlara.lib;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Keeps the stack of screens shown in the content area: each screen is a child activity of this
 * group, and only the top one's window is shown.
 */
public class MainActivityGroup extends ActivityGroup {

	private FrameLayout content;
	/**
	 * ids and intents run in parallel: the same index is the same screen, and every change touches
	 * both lists.
	 */
	private ArrayList<String> ids = new ArrayList<String>();
	private ArrayList<Intent> intents = new ArrayList<Intent>();
	private int counter = 0;
	private Activity previous = null;
	/**
	 * Set while a child's finish() has just closed a screen, so the back press that caused it
	 * closes nothing more; cleared once the current event is handled.
	 */
	private boolean closedByChild = false;

	protected void setContentArea(FrameLayout content) {
		this.content = content;
	}

	/**
	 * Opens a screen over the current one.
	 */
	protected void startChild(Intent intent) {
		// Recorded before the child is created, so the new screen can read getPrevious in its own
		// onCreate.
		previous = getLocalActivityManager().getCurrentActivity();
		// The counter never goes back, so an id is never reused. The manager then creates a new
		// activity instead of returning one kept under an old id.
		String id = "screen" + (counter++);
		ids.add(id);
		intents.add(intent);
		show(getLocalActivityManager().startActivity(id, intent).getDecorView());
	}

	/**
	 * The screen that was on top before the one now shown (or being created).
	 */
	public Activity getPrevious() {
		return previous;
	}

	/**
	 * Closes every screen.
	 */
	protected void clearStack() {
		LocalActivityManager manager = getLocalActivityManager();
		while (!ids.isEmpty()) {
			// Destroys from the top down, keeping ids and intents in step.
			manager.destroyActivity(ids.remove(ids.size() - 1), true);
			intents.remove(intents.size() - 1);
		}
		previous = null;
		content.removeAllViews();
	}

	/**
	 * Back closes the top screen and shows the one below; at the root nothing closes.
	 */
	@Override
	public void onBackPressed() {
		if (closedByChild)
			return;

		closeTop();
	}

	/**
	 * A child's finish() closes its screen instead of the whole group.
	 */
	@Override
	public void finishFromChild(Activity child) {
		// A finish() from any child but the top one closes nothing. Neither does one at the root,
		// since closeTop refuses to close the last screen.
		if (child == getLocalActivityManager().getCurrentActivity() && closeTop()) {
			closedByChild = true;
			// Reset after the current event is handled, so only the back press that caused the
			// finish is swallowed.
			content.post(new Runnable() {
				@Override
				public void run() {
					closedByChild = false;
				}
			});
		}
	}

	private boolean closeTop() {
		// The root screen is never closed, neither by Back nor by a child's finish().
		if (ids.size() < 2)
			return false;

		LocalActivityManager manager = getLocalActivityManager();
		manager.destroyActivity(ids.remove(ids.size() - 1), true);
		intents.remove(intents.size() - 1);

		int top = ids.size() - 1;
		// The screen under the new top, or null when only the root is left.
		previous = ids.size() > 1 ? manager.getActivity(ids.get(top - 1)) : null;
		// Its views are back in the window before it resumes, so that what it changes then (a
		// list's rows) is laid out again
		show(manager.getActivity(ids.get(top)).getWindow().getDecorView());
		// The id is still registered, so this resumes the existing activity with its saved intent
		// rather than creating one.
		manager.startActivity(ids.get(top), intents.get(top));
		return true;
	}

	private void show(View view) {
		content.removeAllViews();
		// A view that still has a parent can't be added again, so it is detached first.
		if (view.getParent() != null)
			((ViewGroup) view.getParent()).removeView(view);
		content.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}
}
