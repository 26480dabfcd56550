package com.welrira.net.protocol.objects;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * A service the user can buy (or, as a subscription's "unsubscribe" entry, cancel): how it is
 * shown in the offer list and on its details screen, the texts for the purchase outcome, and how
 * it is paid. The way of payment is the first one present of googlePlayProduct (store billing),
 * welriRaPayment (paid through the server) and messages (premium SMS, none when absent). Every
 * section and text is optional; a missing "ack.required" counts as false.
 */
public final class ServicePackage implements BundleProvider {

	public final String id;
	public final String name;
	public final String title;
	public final String subtitle;
	public final String label;
	public final String note;
	public final Integer iconId;
	public final String description;
	public final String detailedDescription;
	public final String price;
	public final String paymentHint;
	public final String buyButtonText;
	public final boolean ackRequired;
	public final String ackText;
	public final String ackPrompt;
	public final ConsumerInfo consumerInfo;
	public final EulaInfo eulaInfo;
	public final GiodoInfo giodoInfo;
	public final FeaturesInfo features;
	public final String message;
	public final String successMessage;
	public final String failureMessage;
	public final String errorMessage;
	public final String unknownSmsStatusDescription;
	public final ProductInfo googlePlayProduct;
	public final String welriRaPayment;
	public final SmsMessageSpec[] messages;
	public final ChoiceOption adwordsConversion;

	public ServicePackage(TypedBundle bundle) {

		this.id = bundle.getString("id");
		this.name = bundle.getString("name");
		this.title = bundle.getString("title");
		this.subtitle = bundle.getString("subtitle");
		this.label = bundle.getString("label");
		this.note = bundle.getString("note");
		this.iconId = bundle.getInteger("icon.id");
		this.description = bundle.getString("desc");
		this.detailedDescription = bundle.getString("detailed.desc");
		this.price = bundle.getString("price");
		this.paymentHint = bundle.getString("payment.hint");
		this.buyButtonText = bundle.getString("buy.button.text");
		Boolean ackRequired = bundle.getBoolean("ack.required");
		this.ackRequired = ackRequired != null && ackRequired;
		this.ackText = bundle.getString("ack.text");
		this.ackPrompt = bundle.getString("ack.prompt");
		this.consumerInfo = ConsumerInfo.fromStorage(bundle.getBundle("consumer.info"));
		this.eulaInfo = EulaInfo.fromStorage(bundle.getBundle("eula.info"));
		this.giodoInfo = GiodoInfo.fromStorage(bundle.getBundle("giodo.info"));
		this.features = FeaturesInfo.fromStorage(bundle.getBundle("features"));
		this.message = bundle.getString("message");
		this.successMessage = bundle.getString("success.msg");
		this.failureMessage = bundle.getString("failure.msg");
		this.errorMessage = bundle.getString("error.msg");
		this.unknownSmsStatusDescription = bundle.getString("unknown.sms.status.desc");
		this.googlePlayProduct = ProductInfo.fromStorage(bundle.getBundle("gp.product"));
		this.welriRaPayment = bundle.getString("welrira.payment");
		TypedBundle[] sms = bundle.getBundleArray("sms.messages");
		this.messages = new SmsMessageSpec[sms != null ? sms.length : 0];
		for(int i = 0; i < messages.length; i++) {
			messages[i] = new SmsMessageSpec(sms[i]);
		}
		TypedBundle conversion = bundle.getBundle("adwords.conversion");
		this.adwordsConversion = conversion != null ? new ChoiceOption(conversion) : null;
	}

	@Override
	public final TypedBundle toBundle() {

		TypedBundle bundle = new TypedBundle();
		bundle.put("id", id);
		bundle.put("name", name);
		bundle.put("title", title);
		bundle.put("subtitle", subtitle);
		bundle.put("label", label);
		bundle.put("note", note);
		bundle.put("icon.id", iconId);
		bundle.put("desc", description);
		bundle.put("detailed.desc", detailedDescription);
		bundle.put("price", price);
		bundle.put("payment.hint", paymentHint);
		bundle.put("buy.button.text", buyButtonText);
		bundle.put("ack.required", ackRequired);
		bundle.put("ack.text", ackText);
		bundle.put("ack.prompt", ackPrompt);
		bundle.put("consumer.info", consumerInfo);
		bundle.put("eula.info", eulaInfo);
		bundle.put("giodo.info", giodoInfo);
		bundle.put("features", features);
		bundle.put("message", message);
		bundle.put("success.msg", successMessage);
		bundle.put("failure.msg", failureMessage);
		bundle.put("error.msg", errorMessage);
		bundle.put("unknown.sms.status.desc", unknownSmsStatusDescription);
		bundle.put("gp.product", googlePlayProduct);
		bundle.put("welrira.payment", welriRaPayment);
		bundle.put("sms.messages", messages);
		bundle.put("adwords.conversion", adwordsConversion);
		return bundle;
	}

	/**
	 * Null for a null chunk.
	 */
	public static ServicePackage fromChunk(StorageHolder chunk) {

		return chunk != null ? new ServicePackage(chunk.getBundle()) : null;
	}
}
