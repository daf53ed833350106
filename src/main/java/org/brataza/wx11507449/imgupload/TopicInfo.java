/*
 * Carries one field, the party_id string.
 */
package org.brataza.wx11507449.imgupload;

/** 晒货话题数据 **/
public class TopicInfo {
	public String party_id;
}
