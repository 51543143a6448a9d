/*
 * Four order kind codes, 1 to 4, compared with order_type in order models.
 */
package cn.weldetro.model;

public interface OrderType {
    int SEND = 1;
    int TAKE = 2;
    int BUY = 3;
    int HELP = 4;
}
