/*
 * Text constants for boolean values carried as strings.
 */
package cn.weldetro.model;

/** String类型的布尔值 */
public class StrBoolean {

	public static final String TRUE = "true";
	public static final String FALSE = "false";
}
