/*
 * Declares an empty marker interface with no methods.
 */
package cn.weldetro.model;

public interface JsonConstructor {
}
