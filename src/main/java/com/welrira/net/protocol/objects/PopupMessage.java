package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * A message the server pushes in a status reply, shown with its answer buttons on screens whose
 * priority is not above the message's. A missing priority counts as 0, missing answers as none.
 */
public final class PopupMessage implements BundleProvider {

	public final String id;
	public final String text;
	public final int priority;
	public final PromptAnswer[] answers;

	public PopupMessage(TypedBundle bundle) {

		this.id = bundle.getString("id");
		this.text = bundle.getString("text");
		Integer priority = bundle.getInteger("priority");
		this.priority = priority != null ? priority : 0;
		TypedBundle[] items = bundle.getBundleArray("answers");
		this.answers = new PromptAnswer[items != null ? items.length : 0];
		for(int i = 0; i < answers.length; i++) {
			answers[i] = new PromptAnswer(items[i]);
		}
	}

	@Override
	public final TypedBundle toBundle() {

		TypedBundle bundle = new TypedBundle();
		bundle.put("id", id);
		bundle.put("text", text);
		bundle.put("priority", priority);
		bundle.put("answers", answers);
		return bundle;
	}
}
