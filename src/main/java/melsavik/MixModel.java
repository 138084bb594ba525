/*
 * Serializable holder for a name, an age and a year-keyed map of preview rows.
 */
package melsavik;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class MixModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private int age;
	/**
	 * LinkedHashMap keeps insertion order, which fixes the order MixCalc walks the years.
	 */
	private LinkedHashMap<Integer, PreviewModel> linkedMap = new LinkedHashMap<Integer, PreviewModel>();

	public MixModel(String name, int age) {
		this.name = name;
		this.age = age;
	}

	public LinkedHashMap<Integer, PreviewModel> getLinkedMap() {
		return linkedMap;
	}
	
	public int getAge() {
		return age;
	}

	public String getName() {
		return name;
	}

}
