package org.brataza.wx11507449.imgupload;

/** 回复评论数据：comment_name 为 Base64 文本 **/
public class ReplayInfo {
	public String comment_name;
	/**
	 * The topic this reply belongs to, kept as text.
	 */
	public String topic_id;
}
