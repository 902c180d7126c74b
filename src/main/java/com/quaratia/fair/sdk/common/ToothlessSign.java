/*
 * Builds an uppercase MD5 signature from a parameter map. Keys named in a comma-separated ignore
 * list are removed first. The remaining non-null entries are joined in sorted key order as
 * key=value&, and appKey is appended before hashing.
 */
package com.quaratia.fair.sdk.common;

import android.text.TextUtils;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

public class ToothlessSign {

	public static String getSign(Map<String, Object> map, String ignoreKeyStr, String appKey){
		if (map != null && !TextUtils.isEmpty(ignoreKeyStr)){
			String[] ignoreKeys = ignoreKeyStr.split(",");
			for (String key : ignoreKeys){
				// Removal happens on the caller's own map, so the ignored keys are gone from it
				// after the call.
				map.remove(key);
			}
		}
		StringBuffer stringA = new StringBuffer();
		if (map != null) {
			// TreeMap orders entries by key, so {b=2, a=1} with appKey K always hashes the string
			// a=1&b=2&K, whatever order the input had.
			Map<String, Object> treeMap = new TreeMap<>(map);
			Set<Entry<String, Object>> set = treeMap.entrySet();
			for (Entry<String, Object> en : set) {
				//空值不传递，不参与签名组串
				if (en.getKey() != null && en.getValue() != null) {
					stringA.append(en.getKey());
					stringA.append('=');
					stringA.append(en.getValue());
					stringA.append('&');
				}
			}
		}
		stringA.append(appKey);
		String sign = "";
		try {
			sign = MD5Util.md5Encode(stringA.toString()).toUpperCase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sign;
	}
}
