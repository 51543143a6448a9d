/*
 * Adds an opened red packet's code and amount to HttpState; both stay null until their setters are
 * called.
 */
package cn.weldetro.model;

import cn.weldetro.model.base.HttpState;

public class OpenRedPacketResp extends HttpState {

	private String redBagCode;
	private String redBagMoney;

	public void setRedBagCode(String redBagCode) {
		this.redBagCode = redBagCode;
	}

	public void setRedBagMoney(String redBagMoney) {
		this.redBagMoney = redBagMoney;
	}

	public String getRedBagCode() {
		return redBagCode;
	}

	public String getRedBagMoney() {
		return redBagMoney;
	}
}
