package cn.weldetro.model;

public interface UserType {
	/**
	 * Role codes 1 to 3.
	 */
	int SENDER = 1;// 寄件人
	int RECEIVER = 2;// 收件人
	int COURIER = 3;// 快递员
}
