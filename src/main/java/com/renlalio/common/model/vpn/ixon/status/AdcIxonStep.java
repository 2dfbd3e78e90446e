/*
 * Models one named step of a request. Its status message maps to a fixed Result whose label is an
 * HTML fragment for display.
 */
package com.renlalio.common.model.vpn.ixon.status;

public class AdcIxonStep {

	public enum Result {
		PENDING("Operation is pending.", "<span style='color:blue'>Pending</span>"),
		SUCCESS("Operation completed successfully.", "<span style='color:green'>Succeeded</span>"),
		CONNECTED("Operation is active.", "<span style='color:green'>Connected</span>"),
		NA("Operation is not applicable.", "<span style='color:gray'>N/A</span>"),
		UNKNOWN("Operation status unknown.", "<span style='color:gray'>Unknown</span>"),
		FAILED("", "<span style='color:red'>Failed</span>");

		public String key;
		public String label;

		Result(String key, String label) {
			this.key = key;
			this.label = label;
		}

		/**
		 * Linear search comparing the exact message text; e.g. "Operation is active." yields
		 * CONNECTED, and a null key matches nothing.
		 */
		public static Result get(String key) {
			for (Result result : values()) {
				if (result.key.equals(key)) {
					return result;
				}
			}
			// Unmatched messages count as failures.
			return FAILED;
		}

		/**
		 * PENDING, UNKNOWN and FAILED count as incomplete.
		 */
		public boolean isComplete() {
			return this == SUCCESS || this == CONNECTED || this == NA;
		}
	}

	private String name;
	private String description;
	private AdcIxonStatus status;

	public AdcIxonStep() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public AdcIxonStatus getStatus() {
		return status;
	}

	public void setStatus(AdcIxonStatus status) {
		this.status = status;
	}

	/**
	 * Requires a non-null status; the status message, not the step name, selects the result.
	 */
	public Result getResult() {
		return Result.get(getStatus().getMessage());
	}

	@Override
	public String toString() {
		// Output starts with a space, e.g. " Connect: <span style='color:green'>Connected</span>".
		StringBuffer buf = new StringBuffer(" ");
		Result result = getResult();
		buf.append(name);
		buf.append(": ").append(result.label);
		return buf.toString();
	}
}
