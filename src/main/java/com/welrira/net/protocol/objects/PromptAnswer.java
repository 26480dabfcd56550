package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * One button of a server pop-up. buttonType 0 is positive, 1 negative, 2 neutral. The chosen id
 * goes back to the server; action (null when absent or unknown) is run on the client first.
 */
public final class PromptAnswer implements BundleProvider {

	public enum PromptAction {
		SHOW_PROFILE("show.profile"),
		ENABLE_MY_CT("enable.my.ct");

		public final String code;

		PromptAction(String code) {
			this.code = code;
		}

		/**
		 * Null for a null or unknown code.
		 */
		public static PromptAction fromCode(String code) {
			for(PromptAction action : values()) {
				if(action.code.equals(code)) {
					return action;
				}
			}
			return null;
		}
	}

	public final String id;
	public final String label;
	public final int buttonType;
	public final PromptAction action;

	/**
	 * "button.type" must be present.
	 */
	public PromptAnswer(TypedBundle bundle) {

		this.id = bundle.getString("id");
		this.label = bundle.getString("label");
		this.buttonType = bundle.getInteger("button.type");
		this.action = PromptAction.fromCode(bundle.getString("action"));
	}

	@Override
	public final TypedBundle toBundle() {

		TypedBundle bundle = new TypedBundle();
		bundle.put("id", id);
		bundle.put("label", label);
		bundle.put("button.type", buttonType);
		if(action != null) {
			bundle.put("action", action.code);
		}
		return bundle;
	}
}
