/*
 * Host side of the example: onCreate builds the SDK with debug on, then opens the store. Its
 * callback logs under the HOST tag the payment type, order id, transaction id and status of a
 * payment, or the type and order id of one that failed.
 */
package ir.elrira.zendetro.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import ir.elrira.zendetro.PaymentCallback;
import ir.elrira.zendetro.Zendetro;

/**
 * The host app's part: initialise the SDK, then open the store and log what it reports.
 */
public class HostActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Zendetro(this).setDebugEnabled(true).build();
        Zendetro.startStore(this, new PaymentCallback() {
            @Override
            public void onSuccess(String paymentType, String orderId, String transactionId, int status) {
                Log.i("HOST", "paid: " + paymentType + " " + orderId + " " + transactionId + " " + status);
            }

            @Override
            public void onFailure(String paymentType, String orderId) {
                Log.i("HOST", "not paid: " + paymentType + " " + orderId);
            }
        });
    }
}
