/*
 * Common base for response beans; it adds nothing beyond what it inherits from HttpState.
 */
package cn.weldetro.model.base;

public class BaseBean extends HttpState {

}
