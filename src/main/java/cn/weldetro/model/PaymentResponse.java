package cn.weldetro.model;

/**
 * 支付 response
 *
 */
public class PaymentResponse {
}
