/*
 * Holds a repetition count exposed as an XML element; the no-argument constructor starts it at 1.
 */
package com.renlalio.core.xml;

import javax.xml.bind.annotation.XmlElement;

public class AdcXmlNull {

	private int count;
	
	public AdcXmlNull() {
		count = 1;
	}
	
	public AdcXmlNull(int n) {
		count = n;
	}
	
	@XmlElement
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
