/*
 * HashMap of string pairs whose toString renders the entries as key=value pairs joined by "&". The
 * keys are sorted in ascending order without regard to case, so the output does not depend on hash
 * iteration order. addIn copies NameValuePair entries into the map and returns the map itself for
 * chaining.
 */
package com.jalribex.teethcare.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class StringableHashMap extends HashMap<String, String> {
	private static final int LESS = -1;
	private static final int EQUAL = 0;
	private static final int BIG = 1;

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		List<String> list = new ArrayList<String>();
		@SuppressWarnings("rawtypes")
		Iterator iterator = super.keySet().iterator();
		// Used only as a set of keys already written; the null values carry no meaning.
		Map<String, Object> map = new HashMap<String, Object>();
		while (iterator.hasNext()) {
			list.add((String) iterator.next());
		}
		// Selection sort: each outer pass picks the smallest key not yet written, so n keys take
		// n² comparisons.
		for (int i = 0; i < list.size(); i++) {
			String smaller = null;
			for (int j = 0; j < list.size(); j++) {
				String current = list.get(j);
				if (smaller == null) {
					if (!map.containsKey(current)) {
						smaller = current;
					}
				} else {
					// Keys that compare EQUAL, differing only in case, keep the one earlier in the
					// list; the other is picked on the next pass.
					if (!map.containsKey(current)&&compare(current, smaller) == LESS) {
						smaller = current;
					}
				}
			}
			map.put(smaller, null);
			buffer.append(smaller);
			buffer.append("=");
			buffer.append(super.get(smaller));
			// "&" goes only between entries: {b=2, a=1} renders as "a=1&b=2", and a null value
			// appears as "null".
			if(i+1<size()){
				buffer.append("&");	
			}
		}
		// Every rendered string is also logged at error level under the tag "abc".
		Log.e("abc",buffer.toString());
		return buffer.toString();
	}
	
	/**
	 * A later pair with the same name overwrites an earlier one.
	 */
	public StringableHashMap addIn(List<NameValuePair> list){
		for(NameValuePair pair:list){
			put(pair.getName(), pair.getValue());
		}
		return this;
	}

	/**
	 * Compares ignoring case; a key that is a prefix of another comes first, so "ab" vs "abc" gives LESS.
	 */
	private int compare(String str1, String str2) {
		for (int i = 0; i < Math.min(str1.length(), str2.length()); i++) {
			if(str1.toLowerCase().charAt(i)==str2.toLowerCase().charAt(i)){
				continue;
			}else if(str1.toLowerCase().charAt(i)<str2.toLowerCase().charAt(i)){
				return LESS;
			}
			return BIG;
		}
		return str1.length() < str2.length() ? LESS : str1.length() == str2.length() ? EQUAL : BIG;
	}
}
