/*
 * Holds code, result and message as plain public strings, with no logic.
 */
package org.brataza.wx11507449.bean;

public class MusicSceneBean 
{
	public String code;
	public String result;
	public String message;
}
