/*
 * Holds a private, initially empty list of City objects.
 */
package cn.weldetro.model;

import java.util.ArrayList;

public class CityCollection {
	private ArrayList<City> citeies = new ArrayList<City>();
}
