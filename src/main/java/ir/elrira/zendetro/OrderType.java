/*
 * String constants that name the two order kinds, recharge and bill.
 */
package ir.elrira.zendetro;

public interface OrderType {
    public static final String RECHARGE = "charge";
    public static final String BILL = "bill";
}
