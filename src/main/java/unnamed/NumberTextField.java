/*
 * A numeric text field that parses its text as decimal or "0x"-style hex and returns the result as
 * an Integer, or as a Long when useLong is set. When enforceRange is on, the min and max are also
 * pushed into the NumberDocument as long bounds.
 */
package unnamed;

public class NumberTextField extends TextFieldBase {
	
	/**
	 * Chooses Long over Integer as the result type in parseValue.
	 */
	private boolean useLong = false;
	private boolean enforceRange = false;
	
	
	
	public NumberTextField() {
		this(false, null, null);
	}
	
	public NumberTextField(int columns) {
		this(false, null, null);
		setColumns(columns);
	}
	
	public NumberTextField(boolean required, Number min, Number max) {
		this(required, true, min, max);
	}
	
	public NumberTextField(boolean required, boolean enforceRange, boolean nonNegative, Number min, Number max) {
		this(required, enforceRange, min, max);
		setNonNegative(nonNegative);
		// A non-negative field raises min to 0 when no min is given or the given min is negative.
		if (nonNegative && (min == null || min.doubleValue() < 0)) {
			setMin(0);
		}
	}
	
	public NumberTextField(boolean required, boolean enforceRange, Number min, Number max) {
		super(required, new NumberDocument(), min, max);
		this.enforceRange = enforceRange;
		setRange(min, max);
	}
	
	@Override
	public void setRange(Number min, Number max) {
		super.setRange(min, max);
		// Also set the document range so the component won't over type the range
		NumberDocument document = (NumberDocument)getDocument();
		// The document bounds are set only when enforceRange is on, and are truncated to long, so
		// a min of 1.9 becomes 1.
		if (enforceRange) {
			if (min != null) {
				document.setMin(min.longValue());
			}
			if (max != null) {
				document.setMax(max.longValue());
			}
		}
	}

	@Override
	protected Number parseValue(String str) {
		try {
			// Hex input skips its two-character prefix, so "0x1F" gives 31. Decimal input is
			// truncated toward zero, so "12.7" gives 12. Out-of-range doubles saturate when cast
			// to int. Any parse failure returns null.
			double parsed = NumberDocument.isHexString(str) ? Long.parseLong(str.substring(2), 16) : Double.parseDouble(str);
			return useLong ? (Number) Long.valueOf((long)parsed) : Integer.valueOf((int)parsed);
		}
		catch(Exception e) {
			return null;
		}	
	}
	
	/**
	 * Gets the typed value from the text field in the best format
	 * available.
	 * @return Number
	 */
	@Override
	public Object getTextValue() {
		Number value = null;
		if(enteredText != null
				&& enteredText.toString().trim().length() != 0) {
			// Blank or whitespace-only text yields null without parsing.
			value = parseValue(enteredText.toString());
		}
		return value;
	}
	
	@Override
	public boolean isModified() {
		Number orig = (Number)getDefaultValue();
		Number num = null;
		if(enteredText != null
				&& enteredText.toString().trim().length() != 0) {
			num = parseValue(enteredText.toString());
		}
		// The value counts as modified when a non-null original differs from the parsed value, or
		// when there was no original and something was entered. An Integer never equals a Long,
		// even with the same number.
		return (orig != null && !orig.equals(num)) ||
			(orig == null && num != null);
	}

}
