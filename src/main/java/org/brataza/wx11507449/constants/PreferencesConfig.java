/*
 * Defines string key names for a user's name, id, verification and key, with constants only and no
 * logic.
 */
package org.brataza.wx11507449.constants;

public class PreferencesConfig 
{
	/**用户的号码**/
	public static final String USER_NAME="user_name";
	/**用户的ID**/
	public static final String USER_ID = "user_id";
	/**用户的验证**/
	public static final String USER_VERIFICATION="user_verification";
	
	public static final String USER_KEY = "user_key";
	
}
