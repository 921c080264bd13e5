/*
 * Reads the stored location from the coordinates preferences into a new CoordinatesBean. Any
 * missing key becomes an empty string, so the result is never null.
 */
package com.talnotec.pinduiwapp.custom;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 定位信息存于 SharedPreferences "coordinates"
 */
public class CoordinatesSPTask {

	public static CoordinatesBean getCoordinatesBean() {
		SharedPreferences sp = MyApplication.getInstance().getSharedPreferences("coordinates", Context.MODE_PRIVATE);
		return new CoordinatesBean(sp.getString("longitude", ""), sp.getString("latitude", ""),
				sp.getString("province", ""), sp.getString("city", ""), sp.getString("district", ""));
	}
}
