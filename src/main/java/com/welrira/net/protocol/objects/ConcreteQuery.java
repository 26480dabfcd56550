package com.welrira.net.protocol.objects;

import com.welrira.datamodel.PointLocation;
import com.welrira.model.storage.TypedBundle;

/**
 * A report of a car park: the point fields without phone, website or email, plus the parking
 * fields. Every field is optional.
 */
public final class ConcreteQuery extends ServiceQuery {

	private final Integer tagId;
	private final Integer rankId;
	private final String tag;
	private final Integer priority;
	private final Boolean isPublic;
	private final Float rating;
	private final Float scoreValue;
	private final Float weight;

	public ConcreteQuery(String name, Integer category, String hours, String description, String city,
			String street, String buildingNumber, PointLocation coordinates, Integer tagId, Integer rankId, String tag,
			Integer priority, Boolean isPublic, Float rating, Float scoreValue, Float weight) {
		super(name, category, hours, null, null, null, description, city, street, buildingNumber, coordinates);
		this.tagId = tagId;
		this.rankId = rankId;
		this.tag = tag;
		this.priority = priority;
		this.isPublic = isPublic;
		this.rating = rating;
		this.scoreValue = scoreValue;
		this.weight = weight;
	}

	@Override
	public final TypedBundle toBundle() {
		TypedBundle bundle = super.toBundle();
		bundle.put("tag.id", (Object) tagId);
		bundle.put("rank.id", (Object) rankId);
		bundle.put("tag", tag);
		bundle.put("priority", (Object) priority);
		bundle.put("is.public", (Object) isPublic);
		bundle.put("rating", (Object) rating);
		bundle.put("score", (Object) scoreValue);
		bundle.put("weight", (Object) weight);
		return bundle;
	}
}
