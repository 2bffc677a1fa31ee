/*
 * Builds signed requests to a remote user-center service for login, registration, password
 * retrieval and sending email or SMS verification codes. Each public method fills a parameter
 * list, adds a seconds timestamp, the app key and the shared secret pair, and flattens the list
 * through StringableHashMap into a key-sorted "name=value&..." string. It SHA-1 hashes that string
 * into a "sign" parameter and then removes the secret from the list. The request then runs
 * synchronously through HttpJsonUtils2 on a new thread, and the result goes to the optional
 * callback on that same worker thread, not the caller's.
 */
package com.jalribex.teethcare.netbeans;

import com.jalribex.teethcare.utils.HttpJsonUtils2;
import com.jalribex.teethcare.utils.MD5;
import com.jalribex.teethcare.utils.Sha1;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginServerInterface
{
	/**
	 * Base for LOGIN_AUTH only. It reads the same "teethcare.server" property as ROOT_URL, so when
	 * the property is set both bases share that value.
	 */
	public static final String HostIp = System.getProperty("teethcare.server", "http://api.vendor.example");
	public static final String ROOT_URL = System.getProperty("teethcare.server", "https://app.vendor.example") + "/jcloud/usercenter";
	
	public static final String LOGIN = ROOT_URL + "/user/login";
	public static final String REGISTRATION = ROOT_URL + "/user/register";
	public static final String RESET_PASSWORD = ROOT_URL + "/user/retrieve";

	public static final String CHECK_EMAIL = ROOT_URL + "/sms/sendEmail";
	public static final String CHECK_MESSAGE = ROOT_URL + "/sms/send";
	
	public static final String LOGIN_AUTH = HostIp + "/intlsso/user/loginAuth";

	public static final String APP_KEY = "YOUR_APP_KEY";
	public static final String SECRET = "YOUR_APP_SECRET";
	
	/**
	 * One shared instance that every request adds before signing and removes afterwards, so the
	 * secret enters the signature but is not left in the list that is sent.
	 */
	private static NameValuePair pair_secret = new BasicNameValuePair("secret", SECRET);

	/**
	 * bNotPhone selects the account field: true sends userEmail, false sends phone. The password
	 * is hashed with MD5.getMd5_32 before it is added, and the result is delivered as a
	 * LoginHttpReturn.
	 */
	public static void Login(boolean bNotPhone, String user, String password, final LoginCallbackInterface callback)
	{
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (bNotPhone)
		{
			params.add(new BasicNameValuePair("userEmail", user));
		}
		else
		{
			params.add(new BasicNameValuePair("phone", user));
		}
		password = MD5.getMd5_32(password);
		params.add(new BasicNameValuePair("userpwd", password));
		
		String timestamp = "";
        // Seconds since the epoch as a decimal string, using integer division. For example,
        // 12345678 ms becomes "12345".
        timestamp += Calendar.getInstance().getTimeInMillis()/1000;

		params.add(new BasicNameValuePair("timestamp", timestamp));
		params.add(new BasicNameValuePair("appkey", APP_KEY));
		params.add(pair_secret);

		// The map copies every parameter, including the secret. For an email login the signed
		// string is "appkey=..&secret=..&timestamp=..&userEmail=..&userpwd=..", because the keys
		// are ordered case-insensitively.
		StringableHashMap map = new StringableHashMap();
		map.addIn(params);
		String key = map.toString();
		
		key = Sha1.encode(key);
		// The order matters here: sign is computed with the secret present, and the secret is
		// removed only afterwards. Removing it earlier would leave it out of the signature.
		params.add(new BasicNameValuePair("sign", key));
		params.remove(pair_secret);
		
		new Thread()
		{
			@Override
			public void run()
			{
				// This blocks only the worker thread. A null callback means the result is dropped.
				LoginHttpReturn result = HttpJsonUtils2.doPostFormEncoded_Sync(LOGIN, params, LoginHttpReturn.class);
				if(callback != null)
					callback.callback(result);
			}
		}.start();
	}

	/**
	 * Each constant maps to one reqType code in EmailVerficationCode and PhoneVerficationCode.
	 */
	public static enum RequestType
	{
		ChineseRegister, ChineseRetrieve, EnglishRegister, EnglishRetrieve
	}

	/**
	 * Sends a GET to CHECK_EMAIL for the given address. type must not be null, because a switch on
	 * a null enum throws NullPointerException.
	 */
	public static void EmailVerficationCode(final RequestType type, final String user, final DefaultCallbackInterface callback)
	{
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userEmail", user));
		
		String reqType = "";
		// The switch covers all four constants, so a non-null type always replaces the initial
		// reqType.
		switch (type)
		{
		case EnglishRegister:
		{
			reqType = "en_zc";
			break;
		}
		case EnglishRetrieve:
		{
			reqType = "en_zh";
			break;
		}
		case ChineseRegister:
		{
			reqType = "cn_zc";
			break;
		}
		case ChineseRetrieve:
		{
			reqType = "cn_zh";
			break;
		}
		}
		params.add(new BasicNameValuePair("reqType", reqType));
		params.add(new BasicNameValuePair("appkey", APP_KEY));
		
		String timestamp = "";
        timestamp += Calendar.getInstance().getTimeInMillis()/1000;

		params.add(new BasicNameValuePair("timestamp", timestamp));
		params.add(pair_secret);

		StringableHashMap map = new StringableHashMap();
		map.addIn(params);
		String key = map.toString();
		
		key = Sha1.encode(key);
		params.add(new BasicNameValuePair("sign", key));
		params.remove(pair_secret);
		
		new Thread()
		{
			@Override
			public void run()
			{
				// The callback is declared to take HttpReturn, so passing a LoginHttpReturn here
				// means it is accepted as an HttpReturn.
				LoginHttpReturn result = HttpJsonUtils2.doGetHttpRequest_Sync(CHECK_EMAIL, params,LoginHttpReturn.class);
				if(callback != null)
					callback.callback(result);
			}
		}.start();
	}

	/**
	 * Same flow as EmailVerficationCode, but it sends the phone field as a GET to CHECK_MESSAGE.
	 */
	public static void PhoneVerficationCode(final RequestType requestType, final String phone, final DefaultCallbackInterface callback)
	{
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", phone));
		
		String reqType = "";
		switch (requestType)
		{
		case EnglishRegister:
		{
			reqType = "en_zc";
			break;
		}
		case EnglishRetrieve:
		{
			reqType = "en_zh";
			break;
		}
		case ChineseRegister:
		{
			reqType = "cn_zc";
			break;
		}
		case ChineseRetrieve:
		{
			reqType = "cn_zh";
			break;
		}
		}
		
		params.add(new BasicNameValuePair("reqType", reqType));
		params.add(new BasicNameValuePair("appkey", APP_KEY));
		String timestamp = "";
        timestamp += Calendar.getInstance().getTimeInMillis()/1000;

		params.add(new BasicNameValuePair("timestamp", timestamp));
		params.add(pair_secret);

		StringableHashMap map = new StringableHashMap();
		map.addIn(params);
		String key = map.toString();
		key = Sha1.encode(key);
		params.add(new BasicNameValuePair("sign", key));
		params.remove(pair_secret);
		
		new Thread()
		{
			@Override
			public void run()
			{
				LoginHttpReturn result = HttpJsonUtils2.doGetHttpRequest_Sync(CHECK_MESSAGE, params,LoginHttpReturn.class);
				if(callback != null)
					callback.callback(result);
			}
		}.start();
	}

	/**
	 * Sends a POST to REGISTRATION. b_email chooses between userEmail and phone, and the code goes
	 * in smsCode for both kinds of account.
	 */
	public static void Register(boolean b_email, String user, String password, String verficationCode, final DefaultCallbackInterface callback)
	{
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (b_email)
		{
			params.add(new BasicNameValuePair("userEmail", user));
		}
		else
		{
			params.add(new BasicNameValuePair("phone", user));
		}
		
		// The password is MD5-hashed the same way as in Login.
		password = MD5.getMd5_32(password);
		params.add(new BasicNameValuePair("userpwd", password));
		
		params.add(new BasicNameValuePair("smsCode", verficationCode));
		params.add(new BasicNameValuePair("appkey", APP_KEY));

		String timestamp = "";
        timestamp += Calendar.getInstance().getTimeInMillis()/1000;

		params.add(new BasicNameValuePair("timestamp", timestamp));
		params.add(pair_secret);
		StringableHashMap map = new StringableHashMap();
		map.addIn(params);
		String key = map.toString();
		key = Sha1.encode(key);
		params.add(new BasicNameValuePair("sign", key));
		params.remove(pair_secret);

		new Thread()
		{
			@Override
			public void run()
			{
				LoginHttpReturn result = HttpJsonUtils2.doPostFormEncoded_Sync(REGISTRATION, params, LoginHttpReturn.class);
				if(callback != null)
					callback.callback(result);
			}
		}.start();
	}

	/**
	 * Builds the same parameter set as Register, including the MD5-hashed userpwd and smsCode, but
	 * POSTs it to RESET_PASSWORD.
	 */
	public static void Retrieve(boolean b_email, String user, String password, String verficationCode, final DefaultCallbackInterface callback)
	{
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (b_email)
		{
			params.add(new BasicNameValuePair("userEmail", user));
		}
		else
		{
			params.add(new BasicNameValuePair("phone", user));
		}
		password = MD5.getMd5_32(password);
		params.add(new BasicNameValuePair("userpwd", password));
		params.add(new BasicNameValuePair("smsCode", verficationCode));
		params.add(new BasicNameValuePair("appkey", APP_KEY));
		
		String timestamp = "";
        timestamp += Calendar.getInstance().getTimeInMillis()/1000;

		params.add(new BasicNameValuePair("timestamp", timestamp));
		params.add(pair_secret);

		StringableHashMap map = new StringableHashMap();
		map.addIn(params);
		String key = map.toString();
		key = Sha1.encode(key);
		params.add(new BasicNameValuePair("sign", key));
		params.remove(pair_secret);

		new Thread()
		{
			@Override
			public void run()
			{
				LoginHttpReturn result = HttpJsonUtils2.doPostFormEncoded_Sync(RESET_PASSWORD, params, LoginHttpReturn.class);
				if(callback != null)
					callback.callback(result);
			}
		}.start();

	}
	
	public static interface DefaultCallbackInterface
	{
		public void callback(HttpReturn result);
	}
	
	public static interface LoginCallbackInterface
	{
		public void callback(LoginHttpReturn result);
	}

	/**
	 * A HashMap whose toString produces the canonical string that is SHA-1 hashed as the request
	 * signature.
	 */
	public static class StringableHashMap extends HashMap<String, String>
	{
		/**
		 * These are the return values of compare. Only LESS drives selection in toString.
		 */
		private static final int LESS = -1;
		private static final int EQUAL = 0;
		private static final int BIG = 1;

		// Builds "key=value&..." with keys sorted case-insensitively
		@Override
		public String toString()
		{
			// Selection sort: each pass scans every key, skips the ones already emitted and
			// appends the smallest remaining key, which takes O(n²) compares. An empty map emits
			// no pairs.
			StringBuffer bf = new StringBuffer();
			ArrayList<String> keys = new ArrayList<String>();
			// This is used only as a set of keys already written; its values are always null.
			HashMap<String, String> exist = new HashMap<String, String>();
			Iterator<String> iter = super.keySet().iterator();
			while (iter.hasNext())
			{
				keys.add(iter.next());
			}

			for(int i = 0; i < keys.size();)
			{
				String minString = null;

				for(int j = 0; j<keys.size();j++)
				{
					String s = keys.get(j);
					if(minString == null)
					{
						if(exist.containsKey(s))
							continue;
						else
							minString = s;	
					}

					else
					{
						if(exist.containsKey(s))
							continue;
						// Only a strictly LESS result replaces the current minimum, so a key equal
						// to it ignoring case keeps the earlier one.
						if(compare(s,minString) == LESS)
							{
								minString = s;}
					}
				}

				exist.put(minString, null);
				bf.append(minString);
				bf.append("=");
				// StringBuffer.append writes a null value as the text "null".
				bf.append(super.get(minString));
				i++;
				// i counts the pairs written so far, so "&" goes between pairs and never after the
				// last one.
				if(i<size())
				bf.append("&");

				
			}
			return bf.toString();
		}

		/**
		 * Later pairs with a duplicate name overwrite earlier ones, because put replaces the
		 * value. Returns this so calls can be chained.
		 */
		public StringableHashMap addIn(List<NameValuePair> params)
		{
			for (NameValuePair pair : params)
			{
				this.put(pair.getName(), pair.getValue());
			}
			return this;
		}

		/**
		 * Compares character by character after lower-casing. For example, "userEmail" vs
		 * "userpwd" differ at index 4 ('e' < 'p'), giving LESS.
		 */
		private int compare(String a, String minString)
		{
			int min = Math.min(a.length(), minString.length());
			for(int i =0; i<min;i++)
			{
				// 相等
				if(a.toLowerCase().charAt(i) == minString.toLowerCase().charAt(i))
					continue;
				
				if(a.toLowerCase().charAt(i) < minString.toLowerCase().charAt(i))
					return LESS;
				else
					return BIG;			
			}
			// When one string is a prefix of the other, the shorter one is LESS. For example,
			// "phone" vs "phones" gives LESS, and the result is EQUAL only for the same length.
			return a.length() < minString.length() ? LESS : a.length() == minString.length() ? EQUAL : BIG;
		}

	}

}
