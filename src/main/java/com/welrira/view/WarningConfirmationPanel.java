package com.welrira.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrira.legacy.R;

/**
 * The panel that asks the driver to confirm a reported road warning. It slides in over the view
 * just before it in its parent (replacedView) and stands in for the map buttons while it is
 * shown; back closes it. The confirm and deny buttons report to the listener.
 */
public class WarningConfirmationPanel extends LinearLayout implements View.OnClickListener {

	public enum WarningAction {
		CONFIRMED,
		DENIED
	}

	public interface ActionListener {
		void onAction(WarningAction action);
	}

	public MapButtonsContainer mapButtons;
	public View replacedView;
	public final AnimationHelper animator;
	public boolean active;
	private ActionListener listener;

	public WarningConfirmationPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		animator = new AnimationHelper(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View confirm = findViewById(R.id.confirm);
		View deny = findViewById(R.id.deny);
		if (confirm != null) {
			confirm.setOnClickListener(this);
		}
		if (deny != null) {
			deny.setOnClickListener(this);
		}
	}

	public final void setMapButtonsContainer(MapButtonsContainer mapButtons) {
		this.mapButtons = mapButtons;
		ViewGroup parent = (ViewGroup) getParent();
		int index = parent.indexOfChild(this);
		this.replacedView = index > 0 ? parent.getChildAt(index - 1) : null;
	}

	public final void setListener(ActionListener listener) {
		this.listener = listener;
	}

	public final void setQuestion(String question) {
		TextView questionView = (TextView) findViewById(R.id.question);
		if (questionView != null) {
			questionView.setText(question);
		}
	}

	@Override
	public void onClick(View view) {
		if (listener == null) {
			return;
		}
		if (view.getId() == R.id.confirm) {
			listener.onAction(WarningAction.CONFIRMED);
		} else if (view.getId() == R.id.deny) {
			listener.onAction(WarningAction.DENIED);
		}
	}

	/**
	 * Hides the panel, brings back the view it covered and the map buttons that it hid.
	 */
	public final void dismiss() {
		active = false;
		animator.cancel();
		setVisibility(View.INVISIBLE);
		if (replacedView != null) {
			replacedView.setVisibility(View.VISIBLE);
		}
		if (mapButtons != null && mapButtons.hiddenByPanel) {
			mapButtons.hiddenByPanel = false;
			mapButtons.showButtons(false);
		}
	}

	public final boolean consumeBack() {
		if (!active) {
			return false;
		}
		dismiss();
		return true;
	}
}
