/*
 * Gson deserializer that builds the status container by hand. It reads status as a string and
 * hands activeRequest to the context only when it is a JSON object.
 */
package com.renlalio.common.model.vpn.ixon.status;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class AdcIxonStatusContainerDeserializer implements JsonDeserializer<AdcIxonStatusContainer> {

	@Override
	public AdcIxonStatusContainer deserialize(JsonElement element, Type type, JsonDeserializationContext context) {

		AdcIxonStatusContainer container = new AdcIxonStatusContainer();
		JsonObject obj = element.getAsJsonObject();

		// Both the status and activeRequest members must be present, because JsonObject.get
		// returns null for a missing member.
		container.setStatus(obj.get("status").getAsString());
		JsonElement request = obj.get("activeRequest");

		// Only a JSON object is read as an active request; any other value means none.
		if (request.isJsonObject()) {
			container.setActiveRequest(context.<AdcIxonActiveRequest>deserialize(request, AdcIxonActiveRequest.class));
		} else {
			container.setActiveRequest(null);
		}
		return container;
	}
}
